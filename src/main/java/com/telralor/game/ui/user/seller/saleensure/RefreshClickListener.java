/*
 * Calls updateStudioName on the fragment given at construction each time the attached view is
 * clicked.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.view.View;

/**
 * 更新工作室名点击监听器
 */
class RefreshClickListener implements View.OnClickListener {
    final StudioMageFgt studioFgt;

    RefreshClickListener(StudioMageFgt fragment) {
        this.studioFgt = fragment;
    }

    @Override
    public void onClick(View v) {
        studioFgt.updateStudioName();
    }
}
