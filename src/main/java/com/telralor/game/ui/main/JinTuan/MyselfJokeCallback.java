/*
 * Receives the result of MyselfTuanView.loadJokes and passes a successful body to parseJokes, but
 * only while the owning fragment reports itself active.
 */
package com.telralor.game.ui.main.JinTuan;

import com.telralor.game.core.net.ApiConfig;

class MyselfJokeCallback implements ApiConfig.ApiCallback{
    final MyselfTuanView owner;

    MyselfJokeCallback(MyselfTuanView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String respond) {
        // A response that arrives after the fragment stops being active is dropped without
        // touching any views.
        if (owner.parentFragment.isActive()) {
            owner.parseJokes(respond);
        }
    }

    @Override
    public void onFailure(int code, String status) {
        // Only ends the loading (isActive); the failure has no other effect.
        owner.parentFragment.isActive();
    }
}
