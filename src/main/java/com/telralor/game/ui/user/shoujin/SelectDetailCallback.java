/*
 * Receives the detail list request for SelectDetailForShouJinFgt and either parses the body or
 * refreshes the list.
 */
package com.telralor.game.ui.user.shoujin;

import com.telralor.game.core.net.ApiConfig;

class SelectDetailCallback implements ApiConfig.ApiCallback {
    final SelectDetailForShouJinFgt fragment;

    SelectDetailCallback(SelectDetailForShouJinFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String body) {
        // The body is parsed only while the fragment is active, since parsing updates its views.
        if (!fragment.isActive()) {
            return;
        }

        fragment.parseItems(body);
    }

    @Override
    public void onFailure(int code, String msg) {
        if (fragment.isActive()) {
            // On failure nothing is parsed, so the refresh shows whatever items the fragment
            // already holds.
            fragment.refreshList(); // an empty list shows its error panel
        }
    }
}
