/*
 * Form callback for the basic info edit fragment. isValid reports isActive, onLoaded passes its
 * result to fillForm, and onUpdated passes its result to onSaveResult.
 */
package com.telralor.game.ui.user;

import com.telralor.game.core.FormCallback;

class PersonalBasicsInfoEditDelegate implements FormCallback {
    final PersonalBasicsInfoEditFgt fragment;

    PersonalBasicsInfoEditDelegate(PersonalBasicsInfoEditFgt fragment) {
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
