/*
 * Handles the message list reply. Once the fragment is inactive, both outcomes return at once;
 * otherwise the loading overlay and the pull-to-refresh spinner stop, and on success the body is
 * parsed into messages.
 */
package com.telralor.game.ui.user;

import com.telralor.game.core.net.ApiConfig;

class PersonalMsgListCallback implements ApiConfig.ApiCallback {
    final PersonalMsgFgt fragment;

    PersonalMsgListCallback(PersonalMsgFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int code, String resultMsg) {
        if (!this.fragment.isActive()) {
            return;
        }

        // The pull-to-refresh spinner and the loading overlay are stopped on failure as well as on
        // success.
        this.fragment.showLoading(false, false);
        // refreshView can be null, so completion is signalled only when it exists.
        if (this.fragment.refreshView != null) {
            this.fragment.refreshView.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(String resultMsg) {
        if (!this.fragment.isActive()) {
            return;
        }

        this.fragment.showLoading(false, false);
        if (this.fragment.refreshView != null) {
            this.fragment.refreshView.onRefreshComplete();
        }

        // Parsing happens last, after both indicators have been reset.
        this.fragment.parseMessages(resultMsg);
    }
}
