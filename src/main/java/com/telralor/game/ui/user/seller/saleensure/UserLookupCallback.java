/*
 * Receives the member list reply and, while the fragment is active, passes the raw content to
 * parseMemberList; a failure produces no toast or change on screen.
 */
package com.telralor.game.ui.user.seller.saleensure;

import com.telralor.game.core.net.ApiConfig;

class UserLookupCallback implements ApiConfig.ApiCallback {
    final StudioMageFgt studioFgt;

    UserLookupCallback(StudioMageFgt fragment) {
        this.studioFgt = fragment;
    }

    @Override
    public void onSuccess(String content) {
        if (studioFgt.isActive()) {
            studioFgt.parseMemberList(content);
        }
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        studioFgt.isActive();
    }
}
