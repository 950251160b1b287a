/*
 * On each change, passes the length of the boosting requirements, counted in Java chars, to the
 * time-equip fragment, which refreshes that hint from it.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import com.telralor.game.chongnengbase.ui.EditDelCtrl;

/**
 * Keeps the remaining-characters hint of the boosting requirements up to date.
 */
class RequireChangeListener implements EditDelCtrl.EditDelListener {
    final TimeEquipProductFragment fragment;

    RequireChangeListener(TimeEquipProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String text) {
        fragment.updateRequireHint(text.length());
    }
}
