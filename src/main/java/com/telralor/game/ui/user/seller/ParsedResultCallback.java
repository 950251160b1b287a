/*
 * Bridges a user detail request to a UserDetailCallback. The reply is parsed by
 * UserDetailFetcher.parseUserDetail; a non-null UserInfo is reported as success. A null parse or a
 * request failure is reported as false with null.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.core.net.ApiConfig.ApiCallback;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.user.seller.UserDetailFetcher.UserDetailCallback;

final class ParsedResultCallback implements ApiCallback {

    private final FragmentRoot root;
    private final UserDetailCallback callback;

    public ParsedResultCallback(FragmentRoot root, UserDetailCallback callback) {
        this.root = root;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String content) {

        // When the root is inactive, a success reply produces no callback at all.
        if (!root.isActive()) {
            return;
        }

        UserInfo userInfo = UserDetailFetcher.parseUserDetail(content);
        if (userInfo != null) {
            callback.onResult(true, userInfo);
        } else {
            callback.onResult(false, null);
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {

        // This path has no root check, so it reports even after the root turns inactive; a null
        // callback is skipped here.
        if (callback != null) {
            callback.onResult(false, null);
        }
    }
}
