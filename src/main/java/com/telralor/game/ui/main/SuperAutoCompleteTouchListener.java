/*
 * Reopens the whole suggestion list when a finger lifts off the field while no dropdown is
 * recorded as open.
 */
package com.telralor.game.ui.main;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the field shows every suggestion when the list is closed; the touch still reaches the
 * field.
 */
class SuperAutoCompleteTouchListener implements View.OnTouchListener {
    final SuperAutoComplete view;

    SuperAutoCompleteTouchListener(SuperAutoComplete view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && view.adapter != null && !view.dropDownShown) {
            // Clearing the filter text first makes the adapter list every entry instead of only
            // those matching the current text.
            view.adapter.setFilterText("");
            view.showDropDown();
            view.dropDownShown = true;
        }
        return false;
    }
}
