/*
 * Dispatches taps in the order detail menu by comparing the item title text; the index is not
 * consulted, so titles must match the menu strings exactly.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.util.FragmentNavigator;

/**
 * Handles the entries of the order detail menu.
 */
class OrderActionMenuListener implements OrderMenuUtil.MenuItemListener {
    final PlayerOrderDetailFgt fragment;

    OrderActionMenuListener(PlayerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemClick(String itemTitle, int itemIndex) {
        if (itemTitle.equals("删除订单")) {
            fragment.showDeleteDialog();
        } else if (itemTitle.equals("给卖家留言")) {
            // SendMsgFgt gets 1 and the current order and is added over the detail page without
            // animation; any other title does nothing.
            SendMsgFgt fgt = new SendMsgFgt(1, fragment.order);
            FragmentNavigator.addFragment(fragment, fgt, FragmentNavigator.ANIM_NONE, false);
        }
    }
}
