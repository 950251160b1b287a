/*
 * Passes the VIP list response to OpenVipFgt.parseVipList while the fragment is active.
 */
package com.telralor.game.ui.user.seller.saleensure;

import com.telralor.game.core.net.ApiConfig;

// 获取VIP列表
class OpenVipCallback implements ApiConfig.ApiCallback {
    final OpenVipFgt fragment;

    OpenVipCallback(OpenVipFgt fgt) {
        fragment = fgt;
    }

    @Override
    public void onSuccess(String body) {
        if (fragment.isActive()) {
            fragment.parseVipList(body);
        }
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        // On failure nothing is parsed or shown.
        fragment.isActive();
    }
}
