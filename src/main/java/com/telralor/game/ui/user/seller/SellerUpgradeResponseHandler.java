/*
 * Handles the reply to the open-seller request, reaching back through the dialog callback to its
 * action's root, session and caller callback. Result 1 shows a success toast, marks the account's
 * user info as opened and reports true. Any other result shows a failure toast and reports false.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.user.AccountManager;

    class SellerUpgradeResponseHandler implements ApiConfig.ApiResultCallback {

        final SellerOpenDialogCallback parentCallback;

        SellerUpgradeResponseHandler(SellerOpenDialogCallback parent) {
            parentCallback = parent;
        }

        @Override
        public void onResult(int result, String sMessage) {
            if (result == 1) {
                ToastUtil.show(parentCallback.parentAction.root.getActivity(), "成功开通");
                AccountManager shopManager = parentCallback.parentAction.session;
                shopManager.getUserInfo().markOpened();
                SellerOpenCheckUtil.notifySellerResult(parentCallback.parentAction.callback, true);
            }
            else {
                ToastUtil.show(parentCallback.parentAction.root.getActivity(), "开通失败");
                SellerOpenCheckUtil.notifySellerResult(parentCallback.parentAction.callback, false);
            }
        }
    }
