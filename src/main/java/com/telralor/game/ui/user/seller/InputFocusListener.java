/*
 * When the secondary input gains focus, asks its SuggestionInput to rebuild the secondary choices
 * from the primary input's current text.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

class InputFocusListener implements View.OnFocusChangeListener {
    final SuggestionInput owner;

    InputFocusListener(SuggestionInput owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean bFocused) {
        if (bFocused) {
            owner.updateSuggestions(owner.secondaryInput, owner.primaryInput);
        }
    }
}
