package com.telralor.game.ui.user.player;

import android.view.View;

import java.util.List;

/**
 * Opens the more menu of {@link PlayerOrderDetailFgt} with the given items.
 */
class ListClickListener implements View.OnClickListener {
    final PlayerOrderDetailFgt fragment;
    final List items;

    ListClickListener(PlayerOrderDetailFgt fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        // The stored items are passed on with the clicked view.
        fragment.showMoreMenu(items, v);
    }
}
