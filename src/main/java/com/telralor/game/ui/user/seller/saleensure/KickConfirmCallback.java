/*
 * Runs once the user confirms kicking a member: it posts the member's uuid and studio_uuid to the
 * shot_off_studio_member endpoint and hands the reply to a KickResultCallback that holds this
 * object. The member and the fragment are both reached through the click listener that built this
 * callback.
 */
package com.telralor.game.ui.user.seller.saleensure;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 踢工作室确认回调
 */
class KickConfirmCallback implements ConfirmDialog.ConfirmCallback {
    final KickMemberClickListener kickClickListener;

    KickConfirmCallback(KickMemberClickListener holder) {
        this.kickClickListener = holder;
    }

    @Override
    public void onConfirm() {
        // The endpoint path is appended to ApiConfig.BASE_URL, so the host comes from that one
        // setting.
        String url = ApiConfig.BASE_URL + "/mall/index.php/mallvip/shot_off_studio_member";
        List<NameValuePair> lstPair = new ArrayList<>();
        lstPair.add(new BasicNameValuePair("uuid", kickClickListener.member.uuid));
        lstPair.add(new BasicNameValuePair("studio_uuid", kickClickListener.member.studioUuid));
        // The fragment's activity is reached through the listener's adapter.
        GameApp.getHttpClient(kickClickListener.kickMemberHolder.studioFgt.getActivity())
            .post(url, lstPair, true, new KickResultCallback(this));
    }

    /**
     * Cancelling sends nothing and leaves the list unchanged.
     */
    @Override
    public void onCancel() {
    }
}
