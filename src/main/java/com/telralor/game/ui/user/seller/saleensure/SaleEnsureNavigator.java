/*
 * Confirm-dialog callback that opens a new SaleEnsureFgt on top of the given fragment when the
 * user confirms.
 */
package com.telralor.game.ui.user.seller.saleensure;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.ConfirmDialog;
import com.telralor.game.util.FragmentNavigator;

final class SaleEnsureNavigator implements ConfirmDialog.ConfirmCallback {
    final FragmentRoot fragment;

    SaleEnsureNavigator(FragmentRoot fgt) {
        fragment = fgt;
    }

    @Override
    public void onConfirm() {
        SaleEnsureFgt saleEnsureFgt = new SaleEnsureFgt();
        FragmentNavigator.addFragment(fragment, saleEnsureFgt, FragmentNavigator.ANIM_NONE, false);
    }

    /**
     * Cancel does nothing: no page opens and no request is sent.
     */
    @Override
    public void onCancel() {
    }
}
