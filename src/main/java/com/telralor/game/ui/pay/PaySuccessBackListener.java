/*
 * Back-press hook for the success fragment. While the fragment is visible, back acts like tapping
 * its home-page view and is consumed; while it is hidden, the press is passed on.
 */
package com.telralor.game.ui.pay;

class PaySuccessBackListener implements PayGoodsActivity.BackPressHandler {

    final PaySuccessFragment fragment;

    PaySuccessBackListener(PaySuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleBackPress() {
        if (fragment.isHidden()) {
            return false;
        }

        fragment.onViewClicked(fragment.toBuyHomePageView);
        return true;
    }
}
