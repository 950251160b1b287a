/*
 * Checks a customer-service contact account typed by the user. The account is read from the
 * fragment's text field and an empty value is rejected with a toast; otherwise it is sent to the
 * server, and ConfirmWaiterQueryCallback handles the reply.
 */
package com.telralor.game.ui.user;

import android.view.View;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class ConfirmWaiterClickListener implements View.OnClickListener {
    final ConfirmWaiterFgt fragment;

    ConfirmWaiterClickListener(ConfirmWaiterFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String waiterQQ = ((TextView) this.fragment.rootView.findViewById(R.id.waiter_touch_account)).getText().toString();
        // An empty field stops here, before the loading indicator is shown, so there is nothing to
        // clear.
        if (waiterQQ.isEmpty()) {
            ToastUtil.show(this.fragment.getActivity(), "请输入客服联系账号");
            return;
        }

        // Shown before the request; ConfirmWaiterQueryCallback hides it on failure and on success.
        this.fragment.showLoading(true, false);
        String requestUrl = ApiConfig.BASE_URL + "/mall/index.php/common/get_qq";
        List params = new ArrayList<>();
        // The account goes in a single form parameter named "qq".
        params.add(new BasicNameValuePair("qq", waiterQQ));

        GameApp.getHttpClient(this.fragment.getActivity()).request(requestUrl, null, params, Boolean.valueOf(true),new ConfirmWaiterQueryCallback(this));
    }
}
