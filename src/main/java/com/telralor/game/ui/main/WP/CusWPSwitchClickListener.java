/*
 * Keeps the two switch buttons exclusive: the clicked one is selected and the other cleared, which
 * decides the catalog group collectSelected reads from.
 */
package com.telralor.game.ui.main.WP;

import android.view.View;

class CusWPSwitchClickListener implements View.OnClickListener {
    final CusWPFragment fragment;

    CusWPSwitchClickListener(CusWPFragment panel) {
        this.fragment = panel;
    }

    @Override
    public void onClick(View view) {
        view.setSelected(true);
        if (view == this.fragment.rightButton) {
            this.fragment.leftButton.setSelected(false);
        } else {
            this.fragment.rightButton.setSelected(false);
        }
    }
}
