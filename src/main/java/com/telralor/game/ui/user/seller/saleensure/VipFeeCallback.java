/*
 * Delivers the get_vip_fee response to VipItemDetailFgt.parseVipFee while the fragment is active.
 */
package com.telralor.game.ui.user.seller.saleensure;

import com.telralor.game.core.net.ApiConfig;

class VipFeeCallback implements ApiConfig.ApiCallback {
    final VipItemDetailFgt fragment;

    VipFeeCallback(VipItemDetailFgt fgt) {
        fragment = fgt;
    }

    @Override
    public void onSuccess(String body) {
        if (fragment.isActive()) {
            fragment.parseVipFee(body);
        }
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        // On failure the fee is never parsed, so a VIP user's page never reaches bindViews.
        fragment.isActive();
    }
}
