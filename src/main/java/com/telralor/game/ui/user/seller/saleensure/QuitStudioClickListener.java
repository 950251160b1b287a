/*
 * Click handler for leaving a studio that shows a ConfirmDialog naming the studio and, on confirm,
 * hands off to QuitConfirmCallback, which reads the fragment and member held here.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.view.View;

import com.telralor.game.core.user.UserInfo;
import com.telralor.game.ui.common.ConfirmDialog;

/**
 * 退出工作室点击监听器
 */
class QuitStudioClickListener implements View.OnClickListener {
    final StudioMemberFgt studioMemberFgt;
    final UserInfo member;

    QuitStudioClickListener(StudioMemberFgt fragment, UserInfo member) {
        this.studioMemberFgt = fragment;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        // The studio name in the prompt comes from the UserInfo given at construction.
        ConfirmDialog cf = new ConfirmDialog(studioMemberFgt.getActivity(), "确定要退出" + member.getStudioName() + "工作室", new QuitConfirmCallback(this));
        cf.show(studioMemberFgt.rootView);
    }
}
