/*
 * Receives the result of a CD-key lookup for CDKeyDetailFgt: the loading indicator is turned off
 * in every case, then either the key is shown or a toast reports the failure.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.cdkey.CdkeyOrder;
import com.telralor.game.cdkey.CdkeyRecords.Cdkey;
import com.telralor.game.chongnengbase.ToastUtil;

class CDKeyDetailCallback implements CdkeyOrder.Callback {
    final CDKeyDetailFgt fragment;

    CDKeyDetailCallback(CDKeyDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return this.fragment.isActive();
    }

    @Override
    public void onResult(boolean ok, Cdkey cdKey, String msg) {
        this.fragment.showLoading(false, false);
        if (ok == false) {
            // An empty message falls back to a fixed failure text, so the toast is never blank.
            ToastUtil.show(this.fragment.getActivity(), msg.equals("") ? "获取信息失败" : msg);
        } else {
            this.fragment.showCdKey(cdKey);
        }
    }
}
