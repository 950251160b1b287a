/*
 * Applies a user-info reply to an AccountManager and reports the outcome. On status 1 the user
 * info is parsed in place and a new UserProfile replaces the old one. Then either or both of the
 * result and form callbacks are told.
 */
package com.telralor.game.core.user;

import com.telralor.game.GameApp;
import com.telralor.game.core.FormCallback;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user-info reply into the manager's user info and profile, then reports to whichever
 * callback was given.
 */
class UserInfoCallback implements ApiConfig.ApiCallback {
    final AccountManager manager;
    final ApiConfig.ApiResultCallback resultCallback;
    final FormCallback formCallback;

    UserInfoCallback(AccountManager manager, ApiConfig.ApiResultCallback resultCallback, FormCallback formCallback) {
        this.manager = manager;
        this.resultCallback = resultCallback;
        this.formCallback = formCallback;
    }

    @Override
    public void onSuccess(String body) {
        // If the body is not JSON, status stays 0 and the outcome is reported as a failure.
        int status = 0;
        String msg = "";
        try {
            JSONObject entry = new JSONObject(body);
            status = JsonUtils.getIntOr(entry, "status", 0);
            msg = JsonUtils.getString(entry, "msg");
            if (status == 1) {
                // Parsing goes through the app's manager from GameApp but writes into this
                // manager's userInfo object. The profile is built from the whole reply object.
                GameApp.getAccountManager(manager.context).parseUserInfo(entry, manager.userInfo);
                manager.userProfile = new UserProfile(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        report(status, msg);
    }

    @Override
    public void onFailure(int code, String msg) {
        // The failure code is passed on as the status, so formCallback gets false unless the code
        // happens to be 1.
        report(code, msg);
    }

    private void report(int status, String msg) {
        // When both callbacks are given, resultCallback is called first.
        if (resultCallback != null) {
            resultCallback.onResult(status, msg);
        }
        if (formCallback != null && formCallback.isValid()) {
            formCallback.onLoaded(status == 1);
        }
    }
}
