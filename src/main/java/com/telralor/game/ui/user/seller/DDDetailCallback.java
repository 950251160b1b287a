/*
 * Handles the reply to a DD detail request for a SellerDDDetailFragment. On success, and only
 * while the fragment is still active, it fills and wires up the detail screen.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.user.player.DdHelper;

class DDDetailCallback implements ApiConfig.ApiCallback {
    final SellerDDDetailFragment fragment;

    DDDetailCallback(SellerDDDetailFragment sellerddfragment) {
        fragment = sellerddfragment;
    }

    @Override
    public void onSuccess(String content) {
        // The active check keeps a late reply from touching a fragment that is gone. Items are
        // parsed before the list is built and listeners bound, and the DdHelper refresh runs last,
        // using rootView and order.
        if (fragment.isActive()) {
            fragment.parseItems(content);
            fragment.setupList();
            fragment.bindListeners();

            DdHelper ddh = new DdHelper(fragment, fragment.rootView, fragment.order);
            ddh.refresh();
        }
    }

    @Override
    public void onFailure(int errCode, String msg) {
        fragment.isActive();
    }
}
