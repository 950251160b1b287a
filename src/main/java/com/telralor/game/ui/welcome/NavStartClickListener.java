/*
 * Click listener for the start button on the last guide page; a click calls goToMain on
 * WelcomeNavFragment, which opens MainActivity.
 */
package com.telralor.game.ui.welcome;

import android.view.View;

class NavStartClickListener implements View.OnClickListener {
    final WelcomeNavFragment fragment;

    NavStartClickListener(WelcomeNavFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.goToMain();
    }
}
