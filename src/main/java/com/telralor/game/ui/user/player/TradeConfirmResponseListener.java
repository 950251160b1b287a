package com.telralor.game.ui.user.player;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

/**
 * Reports a successful trade confirmation and leaves the detail page.
 */
class TradeConfirmResponseListener implements ApiConfig.ApiResultCallback {
    final TradeConfirmClickListener clickListener;

    TradeConfirmResponseListener(TradeConfirmClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(int result, String errno_msg) {
        // Failures return without a message, so the failure text below is never shown.
        if (result != 1) {
            return;
        }
        String msg = result == 1 ? "确认交易成功" : "确认交易失败";
        ToastUtil.show(clickListener.fragment.getActivity(), msg);
        // Any list is reloaded before going back, so it shows the updated state.
        if (clickListener.fragment.listFragment != null) {
            clickListener.fragment.listFragment.reloadOrders(-1);
        }
        clickListener.fragment.getActivity().onBackPressed();
    }
}
