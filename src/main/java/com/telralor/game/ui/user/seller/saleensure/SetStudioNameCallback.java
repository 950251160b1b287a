/*
 * Handles the reply to a studio-name change: on success it stores the new name in the shop
 * manager's user info, hides the set-name button and locks the name field. The name and field are
 * captured when the request is made, so the callback does not read them back from the screen.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.wow.R;

/**
 * 工作室名称设置回调
 */
class SetStudioNameCallback implements ApiConfig.ApiResultCallback {
    final StudioMageFgt studioFgt;
    final String studioName;
    final EditText nameEdit;

    SetStudioNameCallback(StudioMageFgt fragment, String name, EditText edit) {
        this.studioFgt = fragment;
        this.studioName = name;
        this.nameEdit = edit;
    }

    @Override
    public void onResult(int errcode, String errmsg) {
        // Replies that arrive while isActive reports false are ignored entirely, including the
        // stored name.
        if (studioFgt.isActive()) {
            if (errcode == 1) {
                ToastUtil.show(studioFgt.getActivity(), "设置成功");
                // The locally cached user info takes the name that was sent, so later screens see
                // it without reloading.
                GameApp.getShopManager(studioFgt.getActivity()).getUserInfo().setStudioName(studioName);
                Button btn = (Button) studioFgt.rootView.findViewById(R.id.set_studio_name_btn);
                // Hiding the button and disabling the field leaves the name read-only on this
                // screen after it is set.
                btn.setVisibility(View.GONE);
                nameEdit.setEnabled(false);
            } else {
                ToastUtil.show(studioFgt.getActivity(), errmsg);
            }
        }
    }
}
