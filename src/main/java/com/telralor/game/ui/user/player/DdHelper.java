package com.telralor.game.ui.user.player;

import android.view.View;
import android.widget.TextView;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.wow.R;

/**
 * The boosting (代练) progress section of an order detail: how many of the order's boosting items
 * are finished, e.g. "已完成 2/5 项".
 */
public class DdHelper {
    final FragmentRoot root;
    final View view;
    final OrderInfo order;

    public DdHelper(FragmentRoot root, View view, OrderInfo order) {
        this.root = root;
        this.view = view;
        this.order = order;
    }

    /** Shows the section with the current progress. */
    public void show() {
        View section = view.findViewById(R.id.dd_progress_ll);
        if (section != null) {
            section.setVisibility(order.ddItems.isEmpty() ? View.GONE : View.VISIBLE);
        }
        refresh();
    }

    /** The buyer's view: the progress matters only once the order is paid and not yet done. */
    public void showProgress() {
        if (order.state == 1 || order.state == 2) {
            show();
        }
    }

    /** Recounts the finished items, e.g. after the seller updated the progress. */
    public void refresh() {
        TextView text = (TextView) view.findViewById(R.id.dd_progress_tv);
        if (text == null) {
            return;
        }
        int finished = 0;
        int total = 0;
        for (OrderInfo.DdOrderItem item : order.ddItems) {
            if (item.titleFlag == 1) { // a title row is no item
                continue;
            }
            total++;
            if (item.finished == 1) {
                finished++;
            }
        }
        text.setText(String.format("已完成 %d/%d 项", finished, total));
    }
}
