/*
 * Receives the answer to the is_invited check from StudioInviteHelper.checkInvite. When the status
 * is OK, it opens the invite dialog with the studio_name read from the body.
 */
package com.telralor.game.ui.user.seller.saleensure;

import org.json.JSONException;
import org.json.JSONObject;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

class InviteCheckCallback implements ApiConfig.ApiCallback {
    final StudioInviteHelper helper;

    InviteCheckCallback(StudioInviteHelper hp) { helper = hp; }

    @Override
    public void onSuccess(String body) {
        if(helper.fragment.isActive()) {
            try {
                JSONObject json = new JSONObject(body);
                // With a non-OK status no dialog opens and no message is shown.
                if(AppUtils.isStatusOk(json, null)) {
                    String studioName = JsonUtils.getString(json, "studio_name");
                    helper.showInviteDialog(studioName);
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, so the user sees nothing.
                e.printStackTrace();
            }
        }
    }

    /**
     * A network failure is ignored: no dialog opens and no message is shown.
     */
    @Override
    public void onFailure(int statusCode, String error_msg) {

    }
}
