/*
 * Listener for the pay password popup. The popup checks input through validatePassword, and a
 * successful result requests payment with the method fixed when this listener was built.
 */
package com.telralor.game.ui.pay;

import com.telralor.game.GameApp;
import com.telralor.game.core.pay.PayInfo;
import com.telralor.game.ui.user.seller.PasswordConfirmPopup;
import com.telralor.game.util.AppUtils;

class PayPasswordCallback implements PasswordConfirmPopup.PasswordConfirmListener {

    final PayGoodsFragment fragment;
    final PayInfo.PayMethod payType;

    PayPasswordCallback(PayGoodsFragment fragment, PayInfo.PayMethod payType) {
        this.fragment = fragment;
        this.payType = payType;
    }

    @Override
    public void onResult(boolean bSucc, int trydCount) {
        // A failed result and a cancel do nothing here, and the try count is not used.
        if (bSucc) {
            fragment.requestPayment(payType);
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public boolean validatePassword(String password) {
        // Only encrypted forms are compared: the input goes through AppUtils.encryptWithKey and is
        // matched against the current user's stored pay password.
        String encoded = AppUtils.encryptWithKey(password);
        return encoded.equals(GameApp.getShopManager(null).getUserInfo().getPayPassword());
    }
}
