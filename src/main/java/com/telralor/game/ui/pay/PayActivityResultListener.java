/*
 * Forwards activity results with request code 10 to the pay fragment while it is shown, and
 * returns true to mark them consumed. Any other result returns false so other listeners can handle
 * it.
 */
package com.telralor.game.ui.pay;

import android.content.Intent;

class PayActivityResultListener implements  PayGoodsActivity.ActivityResultListener {

    final PayGoodsFragment fragment;

    PayActivityResultListener(PayGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        final int REQ_CODE = 10;
        if (!fragment.isHidden() && requestCode == REQ_CODE) {
            fragment.onActivityResult(requestCode, resultCode, data);
            return true;
        }
        return false;
    }
}
