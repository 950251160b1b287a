/*
 * Receives the server-list result for the role creation form and changes the form only while the
 * fragment is still active, so a response that arrives after the view is gone touches nothing.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.logic.http.HttpListener;
import com.telralor.game.wow.R;

/**
 * Handles the server-list response for CreateRoleFragment and drops it if the fragment's UI is
 * gone.
 */
class CreateRoleServerListCallback implements HttpListener {
    final CreateRoleFragment fragment;

    CreateRoleServerListCallback(CreateRoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        // Lets the HTTP layer ask whether the result is still wanted, mirroring the fragment's own
        // state.
        return this.fragment.isActive();
    }

    @Override
    public void onResult(Object result, boolean ok) {
        // Checked again on delivery because the fragment can close between the request and the
        // result.
        if (this.fragment.isActive() == false) {
            return;
        }
        // Only a loaded list binds the region and server pickers; a failure shows an error toast.
        if (ok) {
            this.fragment.sellerRequester.bindInputs(this.fragment.rootView, R.id.role_game_region, R.id.role_game_server);
        } else {
            ToastUtil.show(this.fragment.getActivity(), "无法获取服务器列表!");
        }
        // Options are refreshed in both cases so dependent fields follow the picker state.
        this.fragment.refreshAllOptions();

    }
}
