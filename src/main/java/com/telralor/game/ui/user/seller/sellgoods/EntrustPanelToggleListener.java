/*
 * Reacts to a toggled expandable panel of the custom package form. The dock state sets both the
 * form helper's insurance flag and the time-limit panel, so once the helper exists, insurance is
 * on exactly when the time-limit panel is collapsed.
 */
package com.telralor.game.ui.user.seller.sellgoods;

/**
 * Keeps the seller form and the time-limit panel in step with a panel that has been toggled.
 */
class EntrustPanelToggleListener implements ExpandablePanel.ExpandablePanelListener {

    final CustomTaoCanProductFragment fragment;

    EntrustPanelToggleListener(CustomTaoCanProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToggled(Object from, boolean atDock) {
        // The form helper may not exist yet, so the null check keeps early toggles from failing.
        if (fragment.sellerFormHelper != null) {
            // atDock is passed on unchanged: docked means the form is with insurance.
            fragment.sellerFormHelper.setWithInsurance(atDock);
        }

        // The time-limit panel is expanded exactly when the toggled panel has left its dock.
        if (!atDock) {
            fragment.timeLimitPanel.setExpanded(true);
        } else {
            fragment.timeLimitPanel.setExpanded(false);
        }
    }

}
