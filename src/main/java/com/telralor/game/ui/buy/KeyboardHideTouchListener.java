/*
 * Hides the soft keyboard whenever the touched view gets a touch event.
 */
package com.telralor.game.ui.buy;

import android.view.MotionEvent;
import android.view.View;

import com.telralor.game.util.InputMethodHelper;

class KeyboardHideTouchListener implements View.OnTouchListener {
    final Buy_WP_CDKey_Fragment fragment;

    KeyboardHideTouchListener(Buy_WP_CDKey_Fragment owner) {
        this.fragment = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
        InputMethodHelper.setSoftInputVisible(v, false);
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }
}
