/*
 * When back is pressed on the publish success page, finishes the hosting activity and returns true
 * in every case.
 */
package com.telralor.game.ui.user.seller.sellgoods;

/**
 * Back on the success page leaves the publish wizard, as "back to sell home" does.
 */
class PublishSuccessBackHandler implements CreateSellerProductActivity.BackPressedInterceptor {
    final PublishSuccessFragment fragment;

    PublishSuccessBackHandler(PublishSuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean interceptBack() {
        fragment.getActivity().finish();
        return true;
    }
}
