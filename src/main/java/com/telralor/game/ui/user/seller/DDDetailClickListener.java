/*
 * Forwards every click on its view to the fragment's submitProgress, whichever view was clicked.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

class DDDetailClickListener implements android.view.View.OnClickListener {
    final SellerDDDetailFragment fragment;

    DDDetailClickListener(SellerDDDetailFragment sellerddfragment) {
        fragment = sellerddfragment;
    }

    @Override
    public void onClick(View view) {
        fragment.submitProgress();
    }
}
