/*
 * Holds the fragment, root view and order for one order's CD-key section. bindClick needs a view
 * that contains look_cdkey_info_ll, because the listener is attached to that row. The click path
 * ends in openCDKeyDetail, which pushes a CDKeyDetailFgt for this order's number with no
 * animation.
 */
package com.telralor.game.ui.user.player;

import android.view.View;
import android.widget.LinearLayout;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

public class CDKeyInfoHolder {

	FragmentRoot fragment;
	View view;
	OrderInfo orderInfo;

	public CDKeyInfoHolder(FragmentRoot frt, View rootView, OrderInfo info) {
		fragment = frt;
		view = rootView;
		orderInfo = info;
	}

	public void bindClick() {
		LinearLayout cdkeyInfoLayout = (LinearLayout) view.findViewById(R.id.look_cdkey_info_ll);

		cdkeyInfoLayout.setOnClickListener(new CDKeyInfoClickListener(this));
	}

	void openCDKeyDetail(boolean isPay) {
		CDKeyDetailFgt cdKeyFgt = new CDKeyDetailFgt();
		cdKeyFgt.setOrderNo(orderInfo.orderNo);
		FragmentNavigator.addFragment(fragment, cdKeyFgt, FragmentNavigator.ANIM_NONE, false);
	}
}
