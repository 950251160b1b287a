/*
 * Hides the soft keyboard for the touched view on every touch. Returning false leaves the event
 * unconsumed, so the view's own touch handling still runs.
 */
package com.telralor.game.ui.user.seller;

import android.view.MotionEvent;
import android.view.View;

import com.telralor.game.util.InputMethodHelper;

class DDDetailTouchListener implements View.OnTouchListener {
    final SellerDDDetailFragment fragment;

    DDDetailTouchListener(SellerDDDetailFragment sellerddfragment) {
        fragment = sellerddfragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {

        InputMethodHelper.setSoftInputVisible(view, false);

        return false;
    }
}
