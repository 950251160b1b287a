/*
 * Receives the account-check reply and writes the verdict into the fragment's result text view, in
 * light blue for a confirmed account and in red for a rejected one.
 */
package com.telralor.game.ui.user;

import android.widget.TextView;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;
import com.telralor.game.wow.R;

import org.json.JSONException;
import org.json.JSONObject;

class ConfirmWaiterQueryCallback implements ApiConfig.ApiCallback {
    final ConfirmWaiterClickListener parent;

    ConfirmWaiterQueryCallback(ConfirmWaiterClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(int code, String resultMsg) {
        // A failure hides the loading indicator without touching the result text, so an earlier
        // verdict stays visible.
        this.parent.fragment.showLoading(false, false);
    }

    @Override
    public void onSuccess(String resultMsg) {
        boolean activeFlag = this.parent.fragment.isActive();
        try {
            // Once the fragment is no longer active, a success does nothing at all, not even hide
            // the loading indicator.
            if (activeFlag) {
                // Hidden before parsing, so a body that is not valid JSON still clears the
                // indicator; the JSONException is then caught and the result text keeps its
                // earlier content.
                this.parent.fragment.showLoading(false, false);
                JSONObject object = new JSONObject(resultMsg);
                // The verdict comes only from AppUtils.isStatusOk on the parsed object and the raw
                // body.
                boolean result = AppUtils.isStatusOk(object, resultMsg);
                TextView textView = (TextView) this.parent.fragment.rootView.findViewById(R.id.confirm_result_tv);
                if (result) {
                    textView.setTextColor(textView.getResources().getColor(R.color.lightblue));
                    textView.setText("是我们平台可爱的客服，请放心交谈");
                } else {
                    textView.setTextColor(textView.getResources().getColor(R.color.red));
                    textView.setText("不是平台客服，是大骗子，赶紧T了他!!");
                }
            }
        }catch (JSONException e){

        }
    }
}
