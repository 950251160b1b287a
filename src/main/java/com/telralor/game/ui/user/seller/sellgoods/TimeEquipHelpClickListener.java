/*
 * Handles a tap on a help button. It asks the fragment for that button's helper text and writes
 * the text into the linked edit control.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;

class TimeEquipHelpClickListener implements View.OnClickListener {
    final TimeEquipProductFragment fragment;

    TimeEquipHelpClickListener(TimeEquipProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(View view) {
		// inputHelpIds and editIds are parallel arrays; index i links a button to its edit
		// control.
		for (int i = 0; i < this.fragment.inputHelpIds.length; ++i) {
			// A view whose id is not in inputHelpIds matches no entry, so nothing happens.
			if (this.fragment.inputHelpIds[i] != view.getId()) {
				continue;
			}
			
			String text = this.fragment.getInputHelpText(view.getId());
			// Null or empty helper text leaves the field unchanged and shows a toast instead.
			if (text != null && !text.equals("")) {
				EditDelCtrl ctrl = (EditDelCtrl)this.fragment.rootView.findViewById(this.fragment.editIds[i]);
				ctrl.setText(text);
			} else {
				ToastUtil.show(this.fragment.getActivity(), "抱歉, 没有辅助信息:(");
			}
			// Only the first matching id is handled.
			break;
		}
	}
}
