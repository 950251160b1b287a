/*
 * Handles taps on the game list of SelectGameForShouJinFgt. The fragment's type field picks the
 * path: type 0 pushes a detail fragment for the chosen game's version, and any other type reloads
 * the same fragment in place.
 */
package com.telralor.game.ui.user.shoujin;

import android.view.View;
import android.widget.AdapterView;

import com.telralor.game.util.FragmentNavigator;

class GameItemClickListener implements AdapterView.OnItemClickListener {
    final SelectGameForShouJinFgt fragment;

    GameItemClickListener(SelectGameForShouJinFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both branches read games[position], so the list rows must line up one-to-one with the
        // fragment's games array.
        if (fragment.type == 0) {
            SelectDetailForShouJinFgt fgt = new SelectDetailForShouJinFgt(fragment.games[position].getVersion());
            // The detail fragment is added on top of the current one with no animation, so back
            // navigation returns here.
            FragmentNavigator.addFragment(fragment, fgt, FragmentNavigator.ANIM_NONE, false);
        } else {
            fragment.loadGame(fragment.games[position].getVersion());
        }
    }
}
