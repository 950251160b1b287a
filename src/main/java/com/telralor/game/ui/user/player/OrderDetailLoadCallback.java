package com.telralor.game.ui.user.player;

import com.telralor.game.core.net.ApiConfig;

/**
 * Handles the response of the order detail request.
 */
class OrderDetailLoadCallback implements ApiConfig.ApiCallback {
    final PlayerOrderDetailFgt fragment;
    final boolean refresh;

    OrderDetailLoadCallback(PlayerOrderDetailFgt fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    /**
     * Parses the response, then loads the pictures or, when refreshing, shows the detail.
     */
    @Override
    public void onSuccess(String response) {
        // A response that arrives after the fragment is gone is dropped.
        if (fragment.isActive() == false) {
            return;
        }
        fragment.handleResponse(response);

        // A first load continues with the pictures; a refresh shows the detail right away without
        // reloading the pictures.
        if (refresh == false) {
            fragment.loadPicture();
        } else {
            fragment.showLoading(false, false);
        }
    }

    /**
     * Only checks the fragment state on errors.
     */
    @Override
    public void onFailure(int code, String msg) {
        // Errors show nothing but end the loading (isActive); its result is not used.
        fragment.isActive();
    }
}
