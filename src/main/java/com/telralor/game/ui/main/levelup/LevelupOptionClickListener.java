/*
 * Handles taps on a group row's left or right option button. Tapping a selected button clears the
 * row's option, and tapping an unselected one picks it (left 0, right 1). The row's check then
 * follows whether an option remains.
 */
package com.telralor.game.ui.main.levelup;

import android.view.View;
import android.widget.TextView;

import com.telralor.game.wow.R;

class LevelupOptionClickListener implements View.OnClickListener {
    final LevelupFragment.LevelupAdapter adapter;

    LevelupOptionClickListener(LevelupFragment.LevelupAdapter levelupAdapter) {
        this.adapter = levelupAdapter;
    }

    @Override
    public void onClick(View view) {
        View vpps = (View) view.getParent();
        TextView view_btnLeft = (TextView) vpps.findViewById(R.id.btn_left);
        TextView view_btnRight = (TextView) vpps.findViewById(R.id.btn_right);
        // The buttons sit in a container whose parent is the row view. bindRow set that row's id
        // to its list position.
        int positionId = ((View) vpps.getParent()).getId();
        TextView text_title = (TextView) ((View) vpps.getParent()).findViewById(R.id.maintitle);
        boolean checked = ((TextView) view).isSelected();
        boolean select = view.getId() == R.id.btn_left;
        ((TextView) view).setSelected(!checked);
        if (checked) {
            this.adapter.setSelection(positionId, -1);
        } else {
            this.adapter.setSelection(positionId, !select ? 1 : 0);
        }
        // Example: tapping an unselected left button stores 0 and checks the row. Tapping it again
        // stores -1 and unchecks the row.
        this.adapter.updateRow(positionId, text_title, view_btnLeft, view_btnRight, this.adapter.getSelection(positionId) != -1);
    }
}
