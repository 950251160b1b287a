package com.telralor.game.ui.user;

import com.telralor.game.data.ResponseListener;

/**
 * On success, body holds the response body, which is parsed as order tips. The loading
 * indicator is cleared in all cases.
 */
class PersonalPageRequestCallback implements ResponseListener {
    final PersonalPageFragment fragment;

    PersonalPageRequestCallback(PersonalPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return this.fragment.isActive();
    }

    @Override
    public void onResponse(Object data, String body, boolean isSuccess) {
        this.fragment.showLoading(false, false);
        if (isSuccess) {
            this.fragment.parseOrderTips(body);
        }
    }
}
