/*
 * Confirm button handler for the multi-prize dialog; like the close button, a tap only closes the
 * dialog.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

class MultiDialogConfirmListener implements View.OnClickListener {
    final LuckyPrizeMultiDialog dialog;

    MultiDialogConfirmListener(LuckyPrizeMultiDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.close();
    }
}
