/*
 * Forwards a click to GameAccidDetailFgt.saveBuyerAccount, which handles saving the buyer account
 * itself.
 */
package com.telralor.game.ui.user.player;

import android.view.View;

class GameAccidDetailClickListener implements View.OnClickListener {
    final GameAccidDetailFgt fragment;

    GameAccidDetailClickListener(GameAccidDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.saveBuyerAccount();
    }
}
