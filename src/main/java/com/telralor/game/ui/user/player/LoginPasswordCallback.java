package com.telralor.game.ui.user.player;

import com.telralor.game.GameApp;
import com.telralor.game.ui.user.seller.PasswordConfirmPopup;
import com.telralor.game.util.AppUtils;

/**
 * Checks the typed login password against the shop's stored password, after both have gone through
 * the same encryption.
 */
class LoginPasswordCallback implements PasswordConfirmPopup.PasswordConfirmListener {

	final CDKeyInfoClickListener listener;

	LoginPasswordCallback(CDKeyInfoClickListener lis) {
		listener = lis;
	}

	@Override
	public boolean validatePassword(String value) {
		value = AppUtils.encryptWithKey(value);
		// The user info keeps the log-in password as typed, so it is hashed the same way here.
		return value.equals(AppUtils.encryptWithKey(GameApp.getShopManager(null).getUserInfo().getPassword()));
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onResult(boolean ret, int tag) {
		// A cancel or a failed check opens nothing.
		if (ret) {
			listener.holder.openCDKeyDetail(true);
		}
	}

}
