package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;

/**
 * Fills the edit control paired with a tapped help button.
 */
class TimeEquipHelpClickListener implements View.OnClickListener {
    final TimeEquipProductFragment fragment;

    TimeEquipHelpClickListener(TimeEquipProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(View view) {
		// helpButtonIds and editCtrlIds are parallel arrays; index i links a button to its edit
		// control.
		for (int i = 0; i < this.fragment.helpButtonIds.length; ++i) {
			if (this.fragment.helpButtonIds[i] != view.getId()) {
				continue;
			}
			
			String text = this.fragment.getHelpText(view.getId());
			// A null or empty help text shows a toast instead of clearing the field.
			if (text != null && !text.equals("")) {
				EditDelCtrl ctrl = (EditDelCtrl)this.fragment.rootView.findViewById(this.fragment.editCtrlIds[i]);
				ctrl.setText(text);
			} else {
				ToastUtil.showToast(this.fragment.getActivity(), "抱歉, 没有辅助信息:(");
			}
			break;
		}
	}
}
