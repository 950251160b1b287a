/*
 * Connects the title bar's search button to showMatchResult, which does nothing until data has
 * loaded.
 */
package com.telralor.game.ui.main.levelup;

import android.view.View;

class LevelupResultClickListener implements View.OnClickListener {
    final LevelupFragment fragment;

    LevelupResultClickListener(LevelupFragment levelupFragment) {
        this.fragment = levelupFragment;
    }

    @Override
    public void onClick(View arg0) {
        this.fragment.showMatchResult();
    }
}
