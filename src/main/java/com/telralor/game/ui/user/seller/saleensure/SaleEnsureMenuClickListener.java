/*
 * A single click handler shared by SaleEnsureFgt's menu rows. It tells rows apart by comparing the
 * clicked view with the fragment's layout fields, then gates each target by the user's studio role
 * and VIP state.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.view.View;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.util.FragmentNavigator;

class SaleEnsureMenuClickListener implements View.OnClickListener {
    final SaleEnsureFgt fragment;

    SaleEnsureMenuClickListener(SaleEnsureFgt fgt) {
        fragment = fgt;
    }

    @Override
    public void onClick(View v) {
        UserInfo userInfo = GameApp.getShopManager(fragment.getActivity()).getUserInfo();
        // 角色：2为工作室成员，1可进入工作室管理
        if(v == fragment.sellerOpenVipLayout) {
            if(userInfo.getRoleInStudio() != 2) {
                OpenVipFgt openVipFgt = new OpenVipFgt();
                FragmentNavigator.addFragment(fragment, openVipFgt, FragmentNavigator.ANIM_NONE, false);
            } else {
                ToastUtil.show(fragment.getActivity(), "您已是工作室成员，不能购买VIP");
            }
        } else if(v == fragment.studioMageLayout && userInfo.getRoleInStudio() == 2) {
            StudioMemberFgt studioMember = new StudioMemberFgt();
            FragmentNavigator.addFragment(fragment, studioMember, FragmentNavigator.ANIM_NONE, false);
        } else if(v == fragment.buySaleEnsureLayout) {
            BuySaleEnsureFgt buySaleEnsureFgt = new BuySaleEnsureFgt();
            FragmentNavigator.addFragment(fragment, buySaleEnsureFgt, FragmentNavigator.ANIM_NONE, false);
        } else if(userInfo.isVip()) {
            if(v == fragment.studioMageLayout && userInfo.getRoleInStudio() == 1) {
                StudioMageFgt studioMageFgt = new StudioMageFgt();
                FragmentNavigator.addFragment(fragment, studioMageFgt, FragmentNavigator.ANIM_NONE, false);
            }
        } else {
            ToastUtil.show(fragment.getActivity(), "请先开通VIP");
        }
    }
}
