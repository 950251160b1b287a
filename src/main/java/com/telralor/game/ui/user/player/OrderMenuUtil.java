/*
 * Builds an order's menu titles from its side, identity, distributeType and state, then shows them
 * in a ListView inside a focusable popup. The listener receives the tapped title and its position,
 * and both match the list that getMenuItems returned, so callers can switch on either one.
 */
package com.telralor.game.ui.user.player;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu of an order detail page: which entries an order offers, and the popup list that
 * shows them.
 */
public class OrderMenuUtil {

    public interface MenuItemListener {
        void onMenuItemClick(String title, int position);
    }

    /**
     * A seller's order (side 2) offers a message to the buyer, and while it is the
     * owner's own undistributed order waiting to be sent, handing it to a studio member or to
     * another user. A buyer's order offers a message to the seller, and deleting it while unpaid.
     */
    public static List<String> getMenuItems(OrderInfo order) {
        List<String> items = new ArrayList<String>();
        // Any side other than 2 is treated as the buyer's.
        if (order.side == 2) {
            items.add("给买家留言");
            if (order.identity == OrderInfo.OrderIdentity.EnIdentity_Owner_Normal
                    && order.distributeType == 0 && order.state == 1) {
                items.add("分派给工作室员工");
                items.add("外派给他人");
            }
        } else {
            // The delete entry comes first, so for a state-0 order the message entry sits at
            // position 1 instead of 0.
            if (order.state == 0) {
                items.add("删除订单");
            }
            items.add("给卖家留言");
        }
        return items;
    }

    /** Shows the entries in a popup list under the anchor; a tap closes it and tells the listener. */
    public static void showMenu(Activity activity, View anchor, final List<String> items,
            final MenuItemListener listener) {
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        list.setBackgroundColor(0xFFFFFFFF);
        // The width is half the screen's pixel width, e.g. 540 on a 1080-pixel screen; the last
        // argument makes the popup focusable so back closes it.
        final PopupWindow popup = new PopupWindow(list, anchor.getResources().getDisplayMetrics().widthPixels / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background is set together with outside-touchable so that a touch outside
        // dismisses the popup.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the listener runs, so a listener that opens
                // another screen or popup doesn't leave this one showing.
                popup.dismiss();
                listener.onMenuItemClick(items.get(position), position);
            }
        });
        popup.showAsDropDown(anchor);
    }
}
