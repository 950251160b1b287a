/*
 * Handles the deliver reply: a result of 1 moves on to the fragment's photo evidence dialog, and
 * any other value shows a failure toast instead.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig.ApiResultCallback;

class DeliverResultCallback implements ApiResultCallback {
    private final DeliverOrderAction owner;

    public DeliverResultCallback(DeliverOrderAction owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int result, String des) {

        if (result == 1) {
            owner.fgt.showPhotoEvidenceDialog();
        } else {
            ToastUtil.show(owner.fgt.getActivity(), "发货失败", 2000);
        }
    }
}
