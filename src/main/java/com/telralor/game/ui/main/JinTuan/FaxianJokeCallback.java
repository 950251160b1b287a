/*
 * Receives the result of FaxianJokeView's first joke request and passes a successful response body
 * to parseJokes, but only while the owning fragment reports itself active.
 */
package com.telralor.game.ui.main.JinTuan;

import com.telralor.game.core.net.ApiConfig;

class FaxianJokeCallback implements ApiConfig.ApiCallback{
    final FaxianJokeView owner;

    FaxianJokeCallback(FaxianJokeView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String respond) {
        // A response that arrives after the fragment stops being active is dropped, so no views
        // are touched.
        if (owner.parentFragment.isActive()) {
            owner.parseJokes(respond);
        }
    }

    @Override
    public void onFailure(int code, String status) {
        // Only ends the loading (isActive); the failure is otherwise ignored.
        owner.parentFragment.isActive();
    }
}
