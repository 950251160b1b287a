/*
 * Runs the logout once the user confirms. It sends a logout request without waiting for the reply,
 * clears the local account and shop data, and finishes the activity with result code 5651;
 * cancelling does nothing.
 */
package com.telralor.game.ui.user;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.common.ConfirmDialog;

class PersonalInfoManageLogoutCallback implements ConfirmDialog.ConfirmCallback {
    final PersonalInfoManageFgt fragment;

    PersonalInfoManageLogoutCallback(PersonalInfoManageFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {

        String url = ApiConfig.BASE_URL + "/mall/index.php/user/logout";

        // The request goes out first, while getActivity still returns the activity that the HTTP
        // client is taken from.
        GameApp.getHttpClient(fragment.getActivity()).request(url, null,
                Boolean.valueOf(true), new PersonalInfoManageLogoutRequestCallback(this));

        GameApp.getAccountManager(fragment.getActivity()).logout();
        GameApp.getShopManager(fragment.getActivity()).clear();

        // Local state is already cleared by this point, and the activity's caller receives 5651 as
        // the result code.
        fragment.getActivity().setResult(5651);
        fragment.getActivity().finish();
    }

    @Override
    public void onCancel() {
    }
}
