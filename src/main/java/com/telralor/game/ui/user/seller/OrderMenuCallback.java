/*
 * Handles a pick from the order detail's more menu by matching the item's title. The buyer message
 * title opens SendMsgFgt for the order. Two other known titles open either the studio member
 * distribution screen or the subcontract screen. Each screen is added with ANIM_NONE and false,
 * and the last two require a VIP seller.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.ui.user.player.OrderMenuUtil;
import com.telralor.game.ui.user.player.SendMsgFgt;
import com.telralor.game.ui.user.seller.ordermage.DistributeOrderToStudioMemberFgt;
import com.telralor.game.ui.user.seller.ordermage.SubcontractOrderFgt;
import com.telralor.game.util.FragmentNavigator;

class OrderMenuCallback implements OrderMenuUtil.MenuItemListener {

    private final SellerOrderDetailFgt fgt;

    public OrderMenuCallback(SellerOrderDetailFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onMenuItemClick(String title, int position) {

        if (title.equals("给买家留言")) {
            SendMsgFgt send = new SendMsgFgt(2, fgt.order);
            FragmentNavigator.addFragment(fgt, send, FragmentNavigator.ANIM_NONE, false);
        } else {
            UserInfo userInfo = GameApp.getShopManager(fgt.getActivity()).getUserInfo();
            // Every title other than the message one reaches this gate, so a non-VIP user gets the
            // VIP toast and nothing opens. For a VIP user, a title that matches neither branch
            // below also does nothing.
            if (userInfo.isVip() == false) {
                ToastUtil.show(fgt.getActivity(), "此功能需要开通VIP卖家,请先开通");
                return;
            }

            if (title.equals("分派给工作室员工")) {
                DistributeOrderToStudioMemberFgt memberFgt = new DistributeOrderToStudioMemberFgt(fgt.order);
                FragmentNavigator.addFragment(fgt, memberFgt, FragmentNavigator.ANIM_NONE, false);
            } else if (title.equals("外派给他人")) {
                SubcontractOrderFgt subcontractOrderFgt = new SubcontractOrderFgt(fgt.order);
                FragmentNavigator.addFragment(fgt, subcontractOrderFgt, FragmentNavigator.ANIM_NONE, false);
            }
        }
    }

}
