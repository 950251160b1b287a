/*
 * Handles the server's reply to a LoginRequest. A "status" of 1 is success: the user info is
 * parsed into the shop manager's UserInfo, and the login is saved with auto-login on and the
 * current time. The account is then stored in the list, the state becomes LOGIN, and a user-info
 * refresh starts that continues through RefreshCallback. Any other status, or a body that is not
 * valid JSON, sets LOGOUT and reports code 4 with the server's message or a fixed one.
 */
package com.telralor.game.e.login;

import android.content.Intent;

import com.telralor.game.GameApp;
import com.telralor.game.Service.OrderDeliverHintService;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.user.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler implements ApiConfig.ApiCallback {
    final LoginManager.LoginRequest request;

    LoginResponseHandler(LoginManager.LoginRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(String resp) {
        try {
            JSONObject entry = new JSONObject(resp);
            // A failure body without "msg" throws and ends in the catch below, which reports the
            // fixed parse-error message instead.
            if (entry.getInt("status") != 1) {
                this.request.loginManager.loginState = LoginManager.LoginState.LOGOUT;
                String resMsg = entry.getString("msg");
                request.notifyResult(false, 4, resMsg);
            } else {
                UserInfo userInfo = GameApp.getShopManager(this.request.loginManager.context).getUserInfo();

                this.request.loginManager.parseUserInfo(entry, userInfo);
                // The credentials are taken from the request and must be set before
                // saveUserAccount reads them from userInfo.
                userInfo.setAccountId(this.request.accountId);
                userInfo.setPassword(this.request.password);

                LoginInfo info = new LoginInfo();
                info.setAutoLogin(true);
                info.setAccountId(this.request.accountId);
                info.setPassword(this.request.password);
                info.setLastLoginTime(System.currentTimeMillis());
                info.setSessionId(userInfo.getSessionId());
                this.request.loginManager.saveLoginInfo(info);
                this.request.loginManager.saveUserAccount(userInfo); // 保存成功登陆的账号到账号列表中

                this.request.loginManager.loginState = LoginManager.LoginState.LOGIN;
                GameApp.getShopManager(this.request.loginManager.getContext()).refreshUserInfo(new RefreshCallback(this));
                // The hint service starts only when the user info asks for it.
                if (userInfo.needsDeliverHint()) {
                    GameApp.getInstance().startService(new Intent(GameApp.getInstance(), OrderDeliverHintService.class));
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
            this.request.loginManager.loginState = LoginManager.LoginState.LOGOUT;
            request.notifyResult(false, 4, "数据解析错误");
        }
    }

    @Override
    public void onFailure(int resultCode, String resultMsg) {
        // A failure with result code 1 is ignored entirely: no logout and no callback. Any other
        // code clears the stored login and passes the code and message to the callback.
        if (resultCode != 1) {
            this.request.loginManager.onLogout(false);
            request.notifyResult(false, resultCode, resultMsg);
        }
    }
}
