/*
 * Tells PublishShouGouBaseFgt that its data request has finished.
 */
package com.telralor.game.ui.user.shoujin;

import com.telralor.game.data.ResponseListener;

class PublishShouGouBaseListener implements ResponseListener {
    final PublishShouGouBaseFgt fragment;

    PublishShouGouBaseListener(PublishShouGouBaseFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        // Responses are delivered only while the fragment is active.
        return fragment.isActive();
    }

    @Override
    public void onResponse(Object sender, String result, boolean success) {
        // onDataLoaded is called on both success and failure, and the result text is not passed
        // on.
        fragment.onDataLoaded();
    }
}
