/*
 * Links the entrust panel of a CustomTaoCanProductFragment to another panel's toggles: each toggle
 * sets the entrust panel's expanded state to the opposite of atDock, and the from argument is
 * never read.
 */
package com.telralor.game.ui.user.seller.sellgoods;

/**
 * Mirrors the dock state of a toggled panel onto the entrust panel.
 */
class TimeLimitPanelToggleListener implements ExpandablePanel.ExpandablePanelListener {

    final CustomTaoCanProductFragment fragment;

    TimeLimitPanelToggleListener(CustomTaoCanProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToggled(Object from, boolean atDock) {
        // Leaving the dock expands the entrust panel, and returning to it collapses the panel.
        if (!atDock) {
            fragment.taocanEntrustPanel.setExpanded(true);
        } else {
            fragment.taocanEntrustPanel.setExpanded(false);
        }
    }

}
