/*
 * Lets the seller put goods into a discount zone and shows their original price. setTypeAndPrice
 * loads a saved offer and checks the panel when that offer's type is non-zero. getDiscountType
 * turns the checked state back into a type, and getOriginalPrice reads the price text that the
 * setter wrote.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

/**
 * Panel of the new-user offer "新宠1元享": when checked, the goods go into the 1-yuan zone
 * (discount type 1, so the price must be 1 yuan) and the original price is shown beside it.
 */
public class DiscountPanel extends ExpandablePanel {

	/** Discount type of the saved offer shown in this panel. */
	private int savedType;

	public DiscountPanel(View fragmentView) {
		View v = fragmentView.findViewById(R.id.discount_panel);
		LinearLayout ctrlPanel = (LinearLayout) v.findViewById(R.id.discount_ctrl_ll);
		LinearLayout clientPanel = (LinearLayout) v.findViewById(R.id.discount_info_ll);

		// The panel root and its control and info layouts go to the base class; the price lookups
		// below search the inherited view field.
		super.bindViews(v, ctrlPanel, clientPanel);
	}

	/** Shows a saved offer: its type decides whether the panel is checked. */
	public void setTypeAndPrice(int type, float originalPrice) {
		TextView v = (TextView) this.view.findViewById(R.id.discount_original_price);
		// A price of 0 or less shows an empty text, so getOriginalPrice then returns "".
		v.setText(originalPrice > 0 ? NumberUtils.formatPrice(originalPrice) : "");
		savedType = type;
		setExpanded(type != 0);
	}

	/** While checked, the saved offer's type, or 1 (the 1-yuan zone) for a new one; 0 for no offer. */
	public int getDiscountType() {
		if (!isExpanded()) {
			return 0;
		}
		// Example: a saved type of 2 while checked gives 2; a new offer (saved 0) that is checked
		// gives 1; unchecked gives 0 whatever was saved.
		return savedType != 0 ? savedType : 1;
	}

	public String getOriginalPrice() {
		TextView v = (TextView) this.view.findViewById(R.id.discount_original_price);
		return v.getText().toString();
	}
}
