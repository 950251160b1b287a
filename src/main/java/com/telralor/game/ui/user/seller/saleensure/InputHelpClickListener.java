/*
 * Handles the confirm button of the add-member form: on click it reads the user id typed into the
 * add_member_userid field and either shows an input-error toast or hands the id to the fragment's
 * joinStudio.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.view.View;
import android.widget.TextView;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.wow.R;

/**
 * 确定按钮点击监听器
 */
class InputHelpClickListener implements View.OnClickListener {
    final StudioMageFgt studioFgt;

    InputHelpClickListener(StudioMageFgt fragment) {
        this.studioFgt = fragment;
    }

    @Override
    public void onClick(View v) {
        TextView userIdEdit = (TextView) studioFgt.rootView.findViewById(R.id.add_member_userid);
        String userId = userIdEdit.getText().toString();
        // Only an empty string is refused here, so an id made of spaces still goes to joinStudio.
        if (userId.isEmpty()) {
            ToastUtil.show(studioFgt.getActivity(), "输入有误！");
        } else {
            studioFgt.joinStudio(userId);
        }
    }
}
