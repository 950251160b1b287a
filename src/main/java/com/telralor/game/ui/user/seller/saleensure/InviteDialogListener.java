/*
 * Maps the invite dialog's two buttons to StudioInviteHelper.respondInvitation: confirm sends
 * acceptance (true) and cancel sends a refusal (false), so cancel is a request, not a no-op.
 */
package com.telralor.game.ui.user.seller.saleensure;

import com.telralor.game.ui.common.ConfirmDialog;

class InviteDialogListener implements ConfirmDialog.ConfirmCallback {

    final StudioInviteHelper helper;

    InviteDialogListener(StudioInviteHelper hp) {
        helper = hp;
    }

    @Override
    public void onConfirm() {
        helper.respondInvitation(true);
    }

    @Override
    public void onCancel() {
        helper.respondInvitation(false);
    }
}
