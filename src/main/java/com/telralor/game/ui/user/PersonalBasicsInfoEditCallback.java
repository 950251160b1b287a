/*
 * Links form loading and saving to the edit fragment. isValid follows the fragment's active state,
 * a load result fills the form, and a save result goes to onSaveResult.
 */
package com.telralor.game.ui.user;

import com.telralor.game.core.FormCallback;

class PersonalBasicsInfoEditCallback implements FormCallback {
    final PersonalBasicsInfoEditFgt fragment;

    PersonalBasicsInfoEditCallback(PersonalBasicsInfoEditFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isValid() {
        return fragment.isActive();
    }

    @Override
    public void onLoaded(boolean result) {
        fragment.fillForm(result);
    }

    @Override
    public void onUpdated(boolean result) {
        fragment.onSaveResult(result);
    }
}
