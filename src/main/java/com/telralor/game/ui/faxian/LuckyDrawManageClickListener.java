/*
 * With the credit panel expanded, a click calls requestLuckyDraw(true); with the register panel
 * expanded nothing happens; with neither, a toast is shown.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

import com.telralor.game.chongnengbase.ToastUtil;

class LuckyDrawManageClickListener implements View.OnClickListener {
	final LuckyDrawManageFrag frag;
	
	LuckyDrawManageClickListener(LuckyDrawManageFrag frag) {
		this.frag = frag;
	}
	
	@Override
	public void onClick(View v) {
		if ( frag.creditPanel.isExpanded() ) {
			frag.requestLuckyDraw(true);
		} else if ( frag.registerPanel.isExpanded() ) {
		} else {
			ToastUtil.show(frag.getActivity(), "请选择一种类型");
		}
	}
}
