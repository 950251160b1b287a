/*
 * Receives account data for the entrust screen. On success, and only while the fragment is active,
 * the content is parsed by GameAccount.parseAccount with true and handed to fillAccount.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.e.seller.GameAccount;
import com.telralor.game.core.net.ApiConfig.ApiCallback;

class EntrustResultCallback implements ApiCallback {

    private final SellerEntrustTradeFgt fgt;

    public EntrustResultCallback(SellerEntrustTradeFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onSuccess(String content) {
        if (fgt.isActive()) {
            GameAccount account = GameAccount.parseAccount(content, true);
            fgt.fillAccount(account);
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        if (fgt.isActive()) {
        }
    }
}
