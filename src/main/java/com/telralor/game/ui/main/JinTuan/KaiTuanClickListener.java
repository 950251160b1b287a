/*
 * Opens a KaiTuanFgt when the layout MyselfTuanView attached it to is tapped, passes it the
 * owner's gameData, and adds it through FragmentNavigator with no animation.
 */
package com.telralor.game.ui.main.JinTuan;

import android.view.View;

import com.telralor.game.util.FragmentNavigator;

class KaiTuanClickListener implements View.OnClickListener {
    final MyselfTuanView owner;

    KaiTuanClickListener(MyselfTuanView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // 我要开团
        KaiTuanFgt kaiTuanFgt = new KaiTuanFgt();
        kaiTuanFgt.setDataSource(owner.gameData);
        FragmentNavigator.addFragment(owner.parentFragment, kaiTuanFgt, FragmentNavigator.ANIM_NONE, false);
    }
}
