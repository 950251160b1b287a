/*
 * Confirm button handler for the single-prize dialog; a tap just closes the dialog.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

class LuckyPrizeConfirmListener implements View.OnClickListener {
    final LuckyPrizeDetailDialog dialog;

    LuckyPrizeConfirmListener(LuckyPrizeDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.close();
    }
}
