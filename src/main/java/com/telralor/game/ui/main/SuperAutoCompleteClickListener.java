/*
 * On a click, opens the field's dropdown and records it as shown. This happens only once an
 * adapter has been set on the field; before that the click does nothing.
 */
package com.telralor.game.ui.main;

import android.view.View;

/**
 * A tap on the field opens the suggestions once they exist.
 */
class SuperAutoCompleteClickListener implements View.OnClickListener {
    final SuperAutoComplete view;

    SuperAutoCompleteClickListener(SuperAutoComplete view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.adapter != null) {
            view.showDropDown();
            view.dropDownShown = true;
        }
    }
}
