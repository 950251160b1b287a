/*
 * Handles clicks in a group row, keeping its two buttons mutually exclusive and moving the row
 * title's tag to whichever side is on, so the fragment records at most one index per ticked pair.
 */
package com.telralor.game.ui.main.WP;

import android.view.View;
import android.widget.TextView;

import com.telralor.game.wow.R;

class CusWPGroupClickListener implements View.OnClickListener {
    final CusWPFragment fragment;

    CusWPGroupClickListener(CusWPFragment panel) {
        this.fragment = panel;
    }

    @Override
    public void onClick(View view) {
        View parent;
        // The code takes the title's parent, or a button's grandparent, as the row that holds all
        // three views.
        if (view.getId() == R.id.maintitle) {
            parent = (View) view.getParent();
        } else {
            parent = (View) ((View) view.getParent()).getParent();
        }
        TextView left = (TextView) parent.findViewById(R.id.btn_left);
        TextView right = (TextView) parent.findViewById(R.id.btn_right);
        TextView dele = (TextView) parent.findViewById(R.id.maintitle);
        boolean wasSelected = view.isSelected();
        boolean selected = !wasSelected;
        view.setSelected(selected);
        // both is true when neither side button is on, and is computed after the clicked view was
        // toggled.
        boolean both = !left.isSelected() && !right.isSelected();
        // Keep one side of the pair selected; the title carries the tag of that side.
        if (view == dele) {
            if (selected && both) {
                left.setSelected(true);
                both = false;
            }
        } else if (!both) {
            if (view == left) {
                right.setSelected(!selected);
            } else {
                left.setSelected(!selected);
            }
        }
        // Example: left on, right clicked: right turns on and left off, the old left index is
        // cleared and the title takes right's tag, checked. When no side is on the title is
        // unchecked under its current tag.
        if (both) {
            this.fragment.setCheckState(dele, false);
        } else {
            this.fragment.putSelection((Integer) dele.getTag(), false);
            dele.setTag(left.isSelected() ? left.getTag() : right.getTag());
            this.fragment.setCheckState(dele, selected);
        }
    }
}
