/*
 * Handles the server list request for the entrust screen, and only while the fragment is active.
 * Success binds the region and server inputs in the root view through accountLoader. Failure shows
 * a toast.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.logic.http.HttpListener;
import com.telralor.game.wow.R;

class ServerListCallback implements HttpListener {

    private final SellerEntrustTradeFgt fgt;

    public ServerListCallback(SellerEntrustTradeFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public boolean isActive() {
        return fgt.isActive();
    }

    @Override
    public void onResult(Object data, boolean requestResult) {
        if (fgt.isActive()) {
            if (requestResult) {
                fgt.accountLoader.bindInputs(fgt.rootView, R.id.game_region, R.id.game_server);
            } else {
                ToastUtil.show(fgt.getActivity(), "无法获取服务器列表!");
            }
        }
    }
}
