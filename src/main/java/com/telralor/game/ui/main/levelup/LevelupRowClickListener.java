/*
 * Toggles a group row's checkbox when the row itself is tapped. bindRow set the row view's id to
 * its list position, and this listener reads the position from it.
 */
package com.telralor.game.ui.main.levelup;

import android.view.View;
import android.widget.TextView;

import com.telralor.game.wow.R;

class LevelupRowClickListener implements View.OnClickListener {
    final LevelupFragment.LevelupAdapter adapter;

    LevelupRowClickListener(LevelupFragment.LevelupAdapter levelupAdapter) {
        this.adapter = levelupAdapter;
    }

    @Override
    public void onClick(View vpps) {
        int positionId = vpps.getId();
        TextView view_btnLeft = (TextView) vpps.findViewById(R.id.btn_left);
        TextView view_btnRight = (TextView) vpps.findViewById(R.id.btn_right);
        TextView text_title = (TextView) vpps.findViewById(R.id.maintitle);
        // Checking a row that has no option selects the left one. Unchecking keeps the stored
        // option.
        this.adapter.updateRow(positionId, text_title, view_btnLeft, view_btnRight, !this.adapter.isChecked(positionId));
    }
}
