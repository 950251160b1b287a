/*
 * One listener per avatar cell, each holding the position of its own cell.
 */
package com.telralor.game.ui.user;

import android.view.View;

class PersonalHeadSetItemClickListener implements View.OnClickListener {
    final PersonalHeadSetFgt.HeadAdapter adapterHolder;
    final int position;

    PersonalHeadSetItemClickListener(PersonalHeadSetFgt.HeadAdapter adapter, int position) {
        this.adapterHolder = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The index has to be stored before notifyDataSetChanged, so that the redraw shows the new
        // selection.
        adapterHolder.fragment.selectedIndex = position;
        adapterHolder.fragment.headAdapter.notifyDataSetChanged();
    }
}
