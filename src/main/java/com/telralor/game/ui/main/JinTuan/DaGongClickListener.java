/*
 * Click listener that keeps its owning MyselfTuanView; its onClick body is empty, so clicks on the
 * view it is attached to have no effect.
 */
package com.telralor.game.ui.main.JinTuan;

import android.view.View;

class DaGongClickListener implements View.OnClickListener {
    final MyselfTuanView owner;

    DaGongClickListener(MyselfTuanView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
