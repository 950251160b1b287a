/*
 * Makes the hardware back button act like the "back to sell home" link while the success screen is
 * showing.
 */
package com.telralor.game.ui.user.shoujin;

import com.telralor.game.ui.user.seller.sellgoods.CreateSellerProductActivity;

class SellSuccessCheckListener implements CreateSellerProductActivity.BackPressedInterceptor {
    final SellSuccessFgt fragment;

    SellSuccessCheckListener(SellSuccessFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean interceptBack() {
        // While the fragment is not hidden, back is handled here and true stops the activity's own
        // handling. Once it is hidden, false lets normal back run.
        if (!fragment.isHidden()) {
            fragment.handleNavClick(fragment.toSellHomeView);
            return true;
        }
        return false;
    }
}
