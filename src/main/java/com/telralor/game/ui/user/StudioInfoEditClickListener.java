/*
 * Submits the studio name exactly as it is typed in the edit text at the moment of the click, read
 * as a plain string.
 */
package com.telralor.game.ui.user;

import android.view.View;

class StudioInfoEditClickListener implements View.OnClickListener {
    final StudioInfoEditFge fragment;

    StudioInfoEditClickListener(StudioInfoEditFge fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.submitStudioName(this.fragment.nameEditText.getText().toString());
    }
}
