/*
 * Opens ImageShareActivity from the fragment for the panel's order. The order number goes under
 * the exact extra key "orederno", so a receiver finds it only by that key.
 */
package com.telralor.game.ui.user.player;

import android.content.Intent;
import android.view.View;

import com.telralor.game.ui.imageshare.ImageShareActivity;

class ShareOrderImageListener implements View.OnClickListener {
    final RefundPanel owner;

    ShareOrderImageListener(RefundPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.fragment.getActivity(), ImageShareActivity.class);
        intent.putExtra("orederno", owner.order.orderNo);
        owner.fragment.startActivity(intent);
    }
}
