/*
 * Handles the accept or decline reply. A result other than 1 shows the server's description as a
 * toast. A result of 1 shows a success toast, asks the order list to refresh, then leaves the
 * detail screen.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig.ApiResultCallback;

class SubcontractAcceptCallback implements ApiResultCallback {
    private final SubcontractAcceptAction action;

    public SubcontractAcceptCallback(SubcontractAcceptAction action) {
        this.action = action;
    }

    @Override
    public void onResult(int result, String des) {

        if (result != 1) {
            ToastUtil.show(action.fgt.getActivity(), des);
        } else {
            ToastUtil.show(action.fgt.getActivity(), "操作成功");
            action.fgt.orderListFragment.onRefreshRequested(true);
            // Leaving the screen is skipped when the fragment has no activity.
            if (action.fgt.getActivity() != null) {
                action.fgt.getActivity().onBackPressed();
            }
        }
    }
}
