/*
 * Reports the result of a DD progress update while the fragment is active. A result of 1 marks the
 * selected entries finished and shows a success toast; any other value only shows a failure toast.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

class DDUpdateCallback implements ApiConfig.ApiResultCallback {
    final SellerDDDetailFragment fragment;

    DDUpdateCallback(SellerDDDetailFragment sellerddfragment) {
        fragment = sellerddfragment;
    }

    @Override
    public void onResult(int result, String msg) {
        if (fragment.isActive()) {
            String note;
            if (result == 1) {
                note = "更新成功";
                fragment.markSelectedFinished();
            } else {
                note = "更新失败";
            }
            ToastUtil.show(fragment.getActivity(), note);
        }
    }
}
