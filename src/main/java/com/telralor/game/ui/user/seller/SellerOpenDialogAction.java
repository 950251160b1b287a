/*
 * Login-completion action in the open-seller flow. Once the login request loads as active, it
 * builds a confirm dialog whose text and confirm behavior depend on whether the user profile is
 * complete. The dialog's SellerOpenDialogCallback reaches back to this object for the root,
 * session and caller callback.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

import com.telralor.game.core.FormCallback;
import com.telralor.game.core.user.AccountManager;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.ConfirmDialog;

    final class SellerOpenDialogAction implements FormCallback {
        final FragmentRoot root;
        final AccountManager session;
        final SellerOpenCheckUtil.SellerOpenCallback callback;
        final View anchorView;

        SellerOpenDialogAction(FragmentRoot root,  AccountManager sessionMgr, SellerOpenCheckUtil.SellerOpenCallback callback, View anchorView) {
            this.root = root;
            this.session = sessionMgr;
            this.callback = callback;
            this.anchorView = anchorView;
        }

        @Override
        public boolean isValid() {
            return root.isActive();
        }

        @Override
        public void onLoaded(boolean bAvtive) {
            if (bAvtive) {
                String content = "确定开通卖家";
                boolean bComplete = true;
                // The do/while(false) runs once. An incomplete profile switches the text and marks
                // that confirm must open profile editing instead of upgrading.
                do {
                    if (!session.getUserInfo().isComplete()) {
                        bComplete = false;
                        content = "开通卖家，请先完善用户信息";
                        break;
                    }
                } while (false);

                ConfirmDialog dialog = new ConfirmDialog(root.getActivity(), content, new SellerOpenDialogCallback(this, !bComplete));
                // Without an anchor the dialog is built but never shown, so the caller's callback
                // is never notified; the same holds when bAvtive is false.
                if (anchorView != null) {
                    dialog.show(anchorView);
                }
            }
        }

        @Override
        public void onUpdated(boolean arg0) {

        }
    }
