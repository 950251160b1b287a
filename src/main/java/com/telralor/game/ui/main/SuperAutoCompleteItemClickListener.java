/*
 * When a suggestion row is picked, passes its position to selectItem and clears dropDownShown, so
 * the next touch on the field opens the full list again.
 */
package com.telralor.game.ui.main;

import android.view.View;
import android.widget.AdapterView;

/**
 * Puts the chosen suggestion's output text into the field.
 */
class SuperAutoCompleteItemClickListener implements AdapterView.OnItemClickListener {
    final SuperAutoComplete view;

    SuperAutoCompleteItemClickListener(SuperAutoComplete view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        view.selectItem(position);
        view.dropDownShown = false;
    }
}
