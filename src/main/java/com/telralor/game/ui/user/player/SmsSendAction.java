/*
 * Runs after the SMS confirm dialog. Confirming posts type, order number and a sign built from
 * both to the order SMS endpoint, and SmsSendCallback handles the reply. Cancelling reports false
 * to the optional callback. SmsSendCallback reads these fields back to show toasts and record the
 * sent flag.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 确认框确认后发送短信的回调。 */
final class SmsSendAction implements ConfirmDialog.ConfirmCallback {
    final int type;
    final String orderno;
    final FragmentRoot root;
    final OrderMsgHelper.SmsResultCallback callback;

    SmsSendAction(int type, String orderno, FragmentRoot root, OrderMsgHelper.SmsResultCallback callback) {
        this.type = type;
        this.orderno = orderno;
        this.root = root;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        String url = ApiConfig.BASE_URL + "/mall/index.php/order/order_sms_tips";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        params.add(new BasicNameValuePair("orderno", orderno));
        // The sign is derived from the same type and order number sent above, so the three
        // parameters must stay in step.
        params.add(new BasicNameValuePair("sign", OrderMsgHelper.buildSign(type, orderno)));
        GameApp.getHttpClient(root.getActivity()).request(url, params, true, new SmsSendCallback(this));
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
