/*
 * Form callback for the account management screen. Click listeners are wired once loading
 * finishes, whatever the result, and update results are ignored.
 */
package com.telralor.game.ui.user;

import com.telralor.game.core.FormCallback;

class PersonalInfoManageCallback implements FormCallback {
    final PersonalInfoManageFgt fragment;

    PersonalInfoManageCallback(PersonalInfoManageFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isValid() {
        return this.fragment.isActive();
    }

    @Override
    public void onLoaded(boolean result) {
        fragment.initClickListeners();
    }

    @Override
    public void onUpdated(boolean result) {
    }
}
