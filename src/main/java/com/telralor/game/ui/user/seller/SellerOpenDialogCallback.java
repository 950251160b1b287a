/*
 * Confirm-dialog callback for opening seller status. With an incomplete profile, confirm starts
 * the profile editor for a result with an openseller flag in the intent. With a complete profile,
 * it posts the upgrade request, whose reply handler reports back through the parent action. Cancel
 * reports false to the caller's callback.
 */
package com.telralor.game.ui.user.seller;

import android.content.Intent;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.ui.common.ConfirmDialog;
import com.telralor.game.ui.user.PersonalBasicsInfoEditFgt;

    class SellerOpenDialogCallback implements ConfirmDialog.ConfirmCallback {

        final SellerOpenDialogAction parentAction;
        final boolean needsProfileEdit;

        SellerOpenDialogCallback(SellerOpenDialogAction parent, boolean needsEdit) {
            parentAction = parent;
            this.needsProfileEdit = needsEdit;
        }

        public void onConfirm() {
            if (needsProfileEdit) {
                Intent intent = new Intent();
                intent.putExtra("openseller", true);
                // The profile branch does not notify the caller's callback here.
                CommonFragmentActivity.startFragmentForResult(parentAction.root.getActivity(), parentAction.root, 0,
                        PersonalBasicsInfoEditFgt.class.getName(), intent);

            } else {
                String url = ApiConfig.BASE_URL + "/mall/index.php/seller/seller/uptoseller";
                // The request is posted with no parameter list, and the reply is handled by
                // SellerUpgradeResponseHandler.
                GameApp.getHttpClient(null).post(url, null, true, new SellerUpgradeResponseHandler(this));
            }
        }

        public void onCancel() {
            SellerOpenCheckUtil.notifySellerResult(parentAction.callback, false);
        }
    }
