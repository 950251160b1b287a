/*
 * Click handler on a member row that asks for confirmation before kicking that member, showing a
 * ConfirmDialog whose confirm path runs through KickConfirmCallback.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.view.View;

import com.telralor.game.ui.common.ConfirmDialog;

/**
 * 踢工作室成员点击监听器
 */
class KickMemberClickListener implements View.OnClickListener {
    final StudioMageFgt.MemberAdapter kickMemberHolder;
    final StudioMageFgt.StudioMember member;

    KickMemberClickListener(StudioMageFgt.MemberAdapter holder, StudioMageFgt.StudioMember member) {
        this.kickMemberHolder = holder;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        // The prompt names the member by webname, and the callback keeps this listener so it can
        // read the member and adapter later.
        ConfirmDialog cf = new ConfirmDialog(kickMemberHolder.studioFgt.getActivity(), "确定要把" + member.webname + "踢出工作室", new KickConfirmCallback(this));
        cf.show(kickMemberHolder.studioFgt.rootView);
    }
}
