/*
 * Handles RecommendShopFragment's title-bar reload button by calling reload, which fetches the
 * shop list again.
 */
package com.telralor.game.ui.personalshop;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final RecommendShopFragment owner;

    ReloadClickListener(RecommendShopFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        // 重新加载数据
        owner.reload();
    }
}
