/*
 * Handles the reply to a refund agree or reject request. Code 1 toasts success, then role 2 gets
 * the proof button and any other role has the whole control bar hidden; other codes only toast
 * failure. It does not check whether the fragment is still active.
 */
package com.telralor.game.ui.user.player;

import android.view.View;
import android.widget.LinearLayout;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.wow.R;

class RefundStatusCallback implements ApiConfig.ApiResultCallback {
    final ConfirmRefundAction owner;

    RefundStatusCallback(ConfirmRefundAction owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int code, String content) {
        if (code == 1) {
            ToastUtil.show(owner.owner.fragment.getActivity(), "操作成功");
            if (owner.role == 2) {
                owner.owner.showProofButton();
            } else {
                LinearLayout ctrlLayout1 = (LinearLayout)owner.owner.contentView.findViewById(R.id.order_control_bar);
                ctrlLayout1.setVisibility(View.GONE);
            }
        } else {
            ToastUtil.show(owner.owner.fragment.getActivity(), "操作失败");
        }
    }
}
