/*
 * Shows the seller detail when the seller check reports a seller; a negative result leaves
 * visibility as it was rather than hiding it.
 */
package com.telralor.game.ui.user;

import com.telralor.game.ui.user.seller.SellerOpenCheckUtil;

class PersonalPageSellerCallback implements SellerOpenCheckUtil.SellerOpenCallback {
    final PersonalPageFragment fragment;

    PersonalPageSellerCallback(PersonalPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSellerCheck(boolean hasSeller) {
        if (hasSeller) {
            this.fragment.setSellerDetailVisible(true);
        }
    }
}
