/*
 * Reply handler for the seller order list load. While the fragment is active, a success parses the
 * list, marks the fragment loaded and refreshes the current pageType; a failure does nothing
 * further.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.core.net.ApiConfig.ApiCallback;

class OrderLoadCallback implements ApiCallback {

    private final SellerDDFragment fragment;

    public OrderLoadCallback(SellerDDFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String content) {

        if (!fragment.isActive()) {
            return;
        }
        fragment.parseList(content);
        // loaded is set after parseList and before onRefresh runs.
        fragment.loaded = true;
        fragment.onRefresh(fragment.pageType);
    }

    @Override
    public void onFailure(int errorCode, String msg) {

        if (!fragment.isActive()) {
            return;
        }

    }
}
