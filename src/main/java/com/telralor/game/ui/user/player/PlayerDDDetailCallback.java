package com.telralor.game.ui.user.player;

import com.telralor.game.core.net.ApiConfig;

/**
 * Handles the response of the DD detail request of {@link PlayerDDDetailFragment}.
 */
class PlayerDDDetailCallback implements ApiConfig.ApiCallback {
    final PlayerDDDetailFragment fragment;

    PlayerDDDetailCallback(PlayerDDDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Parses the response and shows the items while the fragment is still active.
     */
    @Override
    public void onSuccess(String rawResponse) {
        // A response that arrives after the fragment is inactive is dropped, so no views are
        // touched.
        if (fragment.isActive() == false) {
            return;
        }
        fragment.parseDdItems(rawResponse);
        fragment.showItems();
    }

    /**
     * Only checks the fragment state on errors.
     */
    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // Errors show nothing but end the loading (isActive); its result is not used.
        fragment.isActive();
    }
}
