/*
 * Handles the reply to a refund application from ApplyRefundFgt, and ignores it once the fragment
 * is no longer active.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

class ApplyRefundCallback implements ApiConfig.ApiResultCallback {
    final ApplyRefundFgt fragment;

    ApplyRefundCallback(ApplyRefundFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int code, String content) {
        if (!fragment.isActive()) {
            return;
        }
        // Code 1 is success; any other code shows the server content as the toast.
        if (code != 1) {
            ToastUtil.show(fragment.getActivity(), content);
        } else {
            ToastUtil.show(fragment.getActivity(), "申请成功,我们会及时处理！");
            // The listener is optional; the back navigation happens either way.
            if (fragment.refundListener != null) {
                fragment.refundListener.onSubmitted(true);
            }
            fragment.getActivity().onBackPressed();
        }
    }
}
