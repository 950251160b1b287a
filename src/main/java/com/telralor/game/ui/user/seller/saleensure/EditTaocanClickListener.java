/*
 * Forwards each click on the view it is attached to into refreshMembers on the fragment passed at
 * construction.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.view.View;

class EditTaocanClickListener implements View.OnClickListener {
    final StudioMageFgt studioFgt;

    EditTaocanClickListener(StudioMageFgt fragment) {
        this.studioFgt = fragment;
    }

    @Override
    public void onClick(View v) {
        studioFgt.refreshMembers();
    }
}
