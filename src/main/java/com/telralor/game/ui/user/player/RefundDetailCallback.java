package com.telralor.game.ui.user.player;

import com.telralor.game.core.net.ApiConfig;

/**
 * The reply is dropped when isActive returns false. Errors only end loading and show nothing
 * to the user.
 */
class RefundDetailCallback implements ApiConfig.ApiCallback {
    final RefundPanel owner;

    RefundDetailCallback(RefundPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String content) {
        if (!owner.fragment.isActive()) {
            return;
        }
        owner.showRefundDetail(content);
    }

    @Override
    public void onFailure(int code, String content) {
        if (!owner.fragment.isActive()) {
            return;
        }
    }
}
