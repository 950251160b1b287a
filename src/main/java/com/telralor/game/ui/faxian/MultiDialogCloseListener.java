/*
 * Close button handler for the multi-prize dialog; a tap closes the dialog with no other effect.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

class MultiDialogCloseListener implements View.OnClickListener {
    final LuckyPrizeMultiDialog dialog;

    MultiDialogCloseListener(LuckyPrizeMultiDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.close();
    }
}
