/*
 * Does the same launch as ShareOrderImageListener: ImageShareActivity from the fragment, with the
 * order number under the "orederno" extra. showProofButton attaches it.
 */
package com.telralor.game.ui.user.player;

import android.content.Intent;
import android.view.View;

import com.telralor.game.ui.imageshare.ImageShareActivity;

class ShareProofListener implements View.OnClickListener {
    final RefundPanel owner;

    ShareProofListener(RefundPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.fragment.getActivity(), ImageShareActivity.class);
        intent.putExtra("orederno", owner.order.orderNo);
        owner.fragment.startActivity(intent);
    }
}
