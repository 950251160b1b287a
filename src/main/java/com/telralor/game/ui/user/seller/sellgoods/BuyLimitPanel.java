/*
 * Buy-limit section of the sell form, built on ExpandablePanel. The constructor binds the panel
 * root, its header row and its info area. setCounts writes the two count fields, and the getters
 * read them back as ints. isValid checks both fields only while the panel is expanded. A blank
 * field and a value of zero or less both count as not set.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

public class BuyLimitPanel extends ExpandablePanel {

	public BuyLimitPanel(View fragmentView) {
		View v = fragmentView.findViewById(R.id.buy_limit_panel);
		LinearLayout ctrlPanel = (LinearLayout)v.findViewById(R.id.buy_limit_ctrl_ll);
		LinearLayout clientPanel = (LinearLayout)v.findViewById(R.id.buy_limit_info_ll);
		
		super.bindViews(v, ctrlPanel, clientPanel);
	}
	
	public void setCounts(int orderCount, int qty) {
		TextView v = (TextView)this.view.findViewById(R.id.buylimit_order_count);
		// A count of zero or less is shown as an empty field, so the matching getter later returns
		// 0 for it.
		v.setText(orderCount > 0 ? "" + orderCount : "");
		
		v = (TextView)this.view.findViewById(R.id.buylimit_qty);
		v.setText(qty > 0 ? "" + qty : "");
	}
	
	public int getOrderCount() {
		Integer retObj = this.readCount(R.id.buylimit_order_count);
		return (retObj != null) ? retObj.intValue() : 0;
	}

	public int getQty() {
		Integer retObj = this.readCount(R.id.buylimit_qty);
		return (retObj != null) ? retObj.intValue() : 0;
	}

	private Integer readCount(int ctrlId) {
		TextView v = (TextView)this.view.findViewById(ctrlId);
		String str =v.getText().toString(); 
		// Empty text returns null, which lets isValid tell a blank field apart from a typed value;
		// any other text goes through NumberUtils.parseInt.
		return (str.length() == 0) ? null : Integer.valueOf(NumberUtils.parseInt(str));
	}

	public boolean isValid() {
		// A collapsed panel always passes. When expanded, both counts must be filled in and
		// greater than zero.
		if (this.isExpanded()) {
			Integer value = this.readCount(R.id.buylimit_order_count);
			if (value == null || value.intValue() <= 0) {
				return false;
			}
			value = this.readCount(R.id.buylimit_qty);
			if (value == null || value.intValue() <= 0) {
				return false;
			}
		}
		
		return true;
	}
}
