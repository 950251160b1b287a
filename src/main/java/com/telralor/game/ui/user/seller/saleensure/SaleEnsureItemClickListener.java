/*
 * Chooses per tap between the guarantee detail page and an upgrade toast, reading the user's VIP
 * level from the shop manager's UserInfo at click time.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.view.View;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.util.FragmentNavigator;

// item点击
// VIP等级足够时进入BuySaleEnsureDetailFgt页面
class SaleEnsureItemClickListener implements View.OnClickListener {
    final BuySaleEnsureFgt.SaleEnsureItem item;
    final BuySaleEnsureFgt.SaleEnsureAdapter adapter;

    SaleEnsureItemClickListener(BuySaleEnsureFgt.SaleEnsureAdapter a, BuySaleEnsureFgt.SaleEnsureItem i) {
        adapter = a;
        item = i;
    }

    @Override
    public void onClick(View view) {
            UserInfo userInfo = GameApp.getShopManager(adapter.fragment.getActivity()).getUserInfo();
            // An equal or higher level passes. With an item vipLevel of 2, users at level 2 or 3
            // open the detail page and a level-1 user gets the toast; the VIP tier list applies
            // the opposite rule and blocks only higher levels.
            if(userInfo.getVipLevel() >= item.vipLevel) {
                BuySaleEnsureDetailFgt buySaleEnsureDetailFgt = new BuySaleEnsureDetailFgt(item);
                FragmentNavigator.addFragment(adapter.fragment, buySaleEnsureDetailFgt, FragmentNavigator.ANIM_NONE, false);
            } else {
                ToastUtil.show(adapter.fragment.getActivity(), "VIP等级不够，请先升级VIP等级");
            }
    }
}
