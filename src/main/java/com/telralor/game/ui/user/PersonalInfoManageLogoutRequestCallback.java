/*
 * Receives the server's logout reply and ignores it, since the local logout in onConfirm does not
 * wait for it.
 */
package com.telralor.game.ui.user;

import com.telralor.game.core.net.ApiConfig;

class PersonalInfoManageLogoutRequestCallback implements ApiConfig.ApiResultCallback {
    final PersonalInfoManageLogoutCallback parent;

    PersonalInfoManageLogoutRequestCallback(PersonalInfoManageLogoutCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int code, String resultMsg) {

    }
}
