/*
 * Shared click handler for the main page entry buttons. It casts the clicked view to TipsTextView,
 * so it must only be attached to such views, and leaves the decision to handleEntryClick.
 */
package com.telralor.game.ui.main;

import android.view.View;

import com.telralor.game.chongnengbase.ui.TipsTextView;

class MainPageEntryClickListener implements View.OnClickListener {
    final MainPageFragment fragment;

    MainPageEntryClickListener(MainPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.handleEntryClick((TipsTextView) view);
    }
}
