/*
 * On each change, passes the length of the boosting content, counted in Java chars, to the
 * time-equip fragment, which refreshes its remaining-characters hint from it.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import com.telralor.game.chongnengbase.ui.EditDelCtrl;

/**
 * Keeps the remaining-characters hint of the boosting content up to date.
 */
class ContentChangeListener implements EditDelCtrl.EditDelListener {
    final TimeEquipProductFragment fragment;

    ContentChangeListener(TimeEquipProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String text) {
        fragment.updateContentHint(text.length());
    }
}
