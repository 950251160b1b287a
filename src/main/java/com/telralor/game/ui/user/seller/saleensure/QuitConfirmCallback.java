/*
 * Runs when the user confirms leaving a studio: it posts the studio_uuid and uuid taken from the
 * UserInfo held by the quit click listener to the quit_studio endpoint, handing the reply to an
 * ExitCallback built with this object.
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
 * 退出确认回调
 */
class QuitConfirmCallback implements ConfirmDialog.ConfirmCallback {
    final QuitStudioClickListener quitClickListener;

    QuitConfirmCallback(QuitStudioClickListener holder) {
        this.quitClickListener = holder;
    }

    @Override
    public void onConfirm() {
        // The path is appended to ApiConfig.BASE_URL like the other studio endpoints.
        String url = ApiConfig.BASE_URL + "/mall/index.php/mallvip/quit_studio";
        List<NameValuePair> lstPair = new ArrayList<>();
        // Both values come from the member UserInfo passed to the listener, not from any field
        // typed by the user.
        lstPair.add(new BasicNameValuePair("studio_uuid", quitClickListener.member.getStudioUuid()));
        lstPair.add(new BasicNameValuePair("uuid", quitClickListener.member.getUuid()));
        GameApp.getHttpClient(quitClickListener.studioMemberFgt.getActivity())
            .post(url, lstPair, true, new ExitCallback(this));
    }

    /**
     * Cancelling makes no request.
     */
    @Override
    public void onCancel() {
    }
}
