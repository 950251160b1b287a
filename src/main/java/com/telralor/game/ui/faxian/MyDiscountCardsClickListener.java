/*
 * Click handler that starts CommonFragmentActivity showing MyDiscountCardsViewPageFgt. It names
 * the page by its class name and starts from the fragment's activity.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.ui.user.MyDiscountCardsViewPageFgt;

/**
 * Opens the user's discount card pages when tapped.
 */
class MyDiscountCardsClickListener implements View.OnClickListener {
    final CouponClaimFragment fragment;

    MyDiscountCardsClickListener(CouponClaimFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        CommonFragmentActivity.start(fragment.getActivity(), MyDiscountCardsViewPageFgt.class.getName());
    }
}
