/*
 * After every edit, passes the full text of the watched field to the normal item form's sale type
 * helper, which recomputes the fees from it. Parsing the text, empty input included, is left to
 * updateFees.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes the service fee rows whenever the item's unit price changes.
 */
class GameNameWatcher implements TextWatcher {
    final NormalWPProductFragment fragment;

    GameNameWatcher(NormalWPProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.saleTypeHelper.updateFees(s.toString());
    }
}
