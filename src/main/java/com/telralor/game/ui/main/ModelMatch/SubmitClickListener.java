/*
 * Click handler for the registration form's submit button; it runs the fragment's submit, which
 * validates and sends the entry.
 */
package com.telralor.game.ui.main.ModelMatch;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
    final JoinModelMatchFgt fragment;
    
    SubmitClickListener(JoinModelMatchFgt fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        fragment.submit();
    }
}
