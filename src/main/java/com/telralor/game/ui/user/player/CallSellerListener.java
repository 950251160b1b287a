/*
 * Click handler that dials the seller's phone from the order it holds, using the stored context;
 * the number is read at click time.
 */
package com.telralor.game.ui.user.player;

import android.content.Context;
import android.view.View;

import com.telralor.game.util.AppUtils;

final class CallSellerListener implements View.OnClickListener {
    final Context context;
    final OrderInfo order;

    CallSellerListener(Context ctx, OrderInfo itemInfo) {
        context = ctx;
        order = itemInfo;
    }

    @Override
    public void onClick(View v) {
        AppUtils.dial(context, order.sellerPhone);
    }
}
