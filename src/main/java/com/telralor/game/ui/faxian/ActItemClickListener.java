/*
 * Routes a tap on an activity list row to the panel: the row position is read back from the view
 * tag that the adapter sets on each bind, and the matching command is handled.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

import com.telralor.game.logic.act.ActCommand;

class ActItemClickListener implements View.OnClickListener {
    final PlatformActPanel.ActItemAdapter adapter;

    ActItemClickListener(PlatformActPanel.ActItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int pos = ((Integer)view.getTag()).intValue();
        ActCommand command = adapter.getCommand(pos);

        adapter.panel.handleCommand(command);
    }
}
