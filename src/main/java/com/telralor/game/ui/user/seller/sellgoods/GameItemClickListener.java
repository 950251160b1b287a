/*
 * Starts loading the goods of the tapped game in the game picker. The tapped row's position is
 * used as an index into the fragment's games array.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;
import android.widget.AdapterView;

/**
 * Loads the tapped game of the picker and goes on to its item types.
 */
class GameItemClickListener implements AdapterView.OnItemClickListener {
    final SelectGameForProductFragment fragment;

    GameItemClickListener(SelectGameForProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as the array index, so the list rows must map one to one
        // onto the entries of games.
        fragment.loadGoods(fragment.games[position].fileName);
    }
}
