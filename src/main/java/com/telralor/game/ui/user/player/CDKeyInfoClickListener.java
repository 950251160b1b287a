/*
 * Handles a tap on the CD-key info row. An unpaid order (state 0) only gets a toast. Any other
 * state opens a login-password popup anchored on the holder's view, and its LoginPasswordCallback
 * opens the CD-key detail after the password matches.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.ui.user.seller.PasswordConfirmPopup;

class CDKeyInfoClickListener implements View.OnClickListener {

	final CDKeyInfoHolder holder;

	CDKeyInfoClickListener(CDKeyInfoHolder hd) {
		holder = hd;
	}

	@Override
	public void onClick(View view) {
		if (holder.orderInfo.state == 0) {
			ToastUtil.show(holder.fragment.getActivity(), "您还未付款,不能查看CDKey!");
		} else {
			PasswordConfirmPopup popup = new PasswordConfirmPopup(holder.fragment.getActivity(), new LoginPasswordCallback(this));
			popup.setPasswordHint("请输入登录密码");
			popup.checkPassword("TryLoginPasswrod", 5);
			popup.show(holder.view, true);
		}

	}

}
