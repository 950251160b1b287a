/*
 * On each change, passes the length of the CD key description, counted in Java chars, to the CD
 * key form, which refreshes its remaining-characters hint from it.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import com.telralor.game.chongnengbase.ui.EditDelCtrl;

/**
 * Keeps the remaining-characters hint of the CD key description up to date.
 */
class SellCDKeyContentListener implements EditDelCtrl.EditDelListener {
    final SellCDKeyProductFragment fragment;

    SellCDKeyContentListener(SellCDKeyProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String text) {
        fragment.updateContentHint(text.length());
    }
}
