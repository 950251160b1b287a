/*
 * Handles the entrust submit reply, and only while the fragment is still active. Code 1 shows a
 * success toast and leaves the screen through onBackPressed; any other code shows a failure toast
 * with the server's description appended.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig.ApiResultCallback;

class EntrustCallback implements ApiResultCallback {

    private final SellerEntrustTradeFgt fgt;

    public EntrustCallback(SellerEntrustTradeFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public void onResult(int code, String des) {

        if (fgt.isActive()) {
            if (code == 1) {
                ToastUtil.show(fgt.getActivity(), "委托成功", 2000);
                fgt.getActivity().onBackPressed();
            } else {
                ToastUtil.show(fgt.getActivity(), "委托失败：" + des, 2000);
            }
        }
    }
}
