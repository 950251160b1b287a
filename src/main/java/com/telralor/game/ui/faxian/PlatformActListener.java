/*
 * Receives the activity manager's load result for the panel. It counts as valid only while the
 * owning fragment is active, and on load it hides the loading indicator and rebuilds the activity
 * view.
 */
package com.telralor.game.ui.faxian;

import com.telralor.game.logic.act.ActManager;

class PlatformActListener implements ActManager.ActManagerListener {
    final PlatformActPanel panel;

    PlatformActListener(PlatformActPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean isValid() {
        return panel.ownerFragment.isActive();
    }

    @Override
    public void onLoaded() {
        panel.ownerFragment.showLoading(false, false);
        panel.refreshActView();
    }
}
