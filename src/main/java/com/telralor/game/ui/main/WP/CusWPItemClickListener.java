/*
 * Toggles a standalone option: each click flips the button's selected state through setCheckState,
 * which also records the tick under the button's index.
 */
package com.telralor.game.ui.main.WP;

import android.view.View;
import android.widget.TextView;

class CusWPItemClickListener implements View.OnClickListener {
    final CusWPFragment fragment;

    CusWPItemClickListener(CusWPFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        TextView textView = (TextView) view;
        this.fragment.setCheckState(textView, !textView.isSelected());
    }
}
