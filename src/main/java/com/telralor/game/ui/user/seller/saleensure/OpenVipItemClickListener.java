/*
 * Opens VipItemDetailFgt for a tapped VIP tier unless the user's current VIP level is above that
 * tier.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.view.View;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.util.FragmentNavigator;

// 点击VIP List
class OpenVipItemClickListener implements View.OnClickListener {
    final OpenVipFgt.VipAdapter adapter;
    final OpenVipFgt.VipItem item;

    OpenVipItemClickListener(OpenVipFgt.VipAdapter a, OpenVipFgt.VipItem i) {
        adapter = a;
        item = i;
    }

    @Override
    public void onClick(View view) {
        UserInfo userInfo = GameApp.getShopManager(adapter.fragment.getActivity()).getUserInfo();
        // Only a strictly greater level blocks. A level-3 user tapping level 2 gets the toast,
        // while tapping level 3 or 4 opens the detail page.
        if (userInfo.getVipLevel() > item.level) {
            ToastUtil.show(adapter.fragment.getActivity(), "不能购买低级VIP");
        } else {
            // The detail fragment receives the item itself, so it shows and charges this exact
            // tier.
            VipItemDetailFgt fgt = new VipItemDetailFgt(item);
            FragmentNavigator.addFragment(adapter.fragment, fgt, FragmentNavigator.ANIM_NONE, false);
        }
    }
}
