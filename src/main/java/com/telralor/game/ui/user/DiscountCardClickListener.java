/*
 * Turns a click on a discount-card row into a card click on the list fragment. The card is found
 * by the position stored in the row's tag.
 */
package com.telralor.game.ui.user;

import android.view.View;

import com.telralor.game.logic.user.CouponItem;

class DiscountCardClickListener implements View.OnClickListener {
    final DiscountCardListFgt fragment;

    DiscountCardClickListener(DiscountCardListFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The adapter's bindView sets this Integer tag, so only rows it has bound can be clicked
        // here.
        int position = ((Integer)view.getTag()).intValue();
        CouponItem card = this.fragment.cardList.getItem(position);
        DiscountCardListFgt.handleCardClick(this.fragment, card);
    }
}
