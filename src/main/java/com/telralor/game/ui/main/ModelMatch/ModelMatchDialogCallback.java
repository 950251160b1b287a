/*
 * Bridges the like confirmation popup to the adapter: confirming runs likeItem for the captured
 * item and label, while cancelling does nothing.
 */
package com.telralor.game.ui.main.ModelMatch;

import android.widget.TextView;

class ModelMatchDialogCallback implements LikeConfirmPopup.ConfirmListener {
    /**
     * Item and label are fixed at construction, one callback per confirmation.
     */
    final ModelMatchFgt.ModelMatchAdapter adapter;
    final ModelMatchFgt.ModelMatchItem item;
    final TextView textView;

    ModelMatchDialogCallback(ModelMatchFgt.ModelMatchAdapter adapter, ModelMatchFgt.ModelMatchItem item, TextView view) {
        this.adapter = adapter;
        this.item = item;
        this.textView = view;
    }

    @Override
    public void onConfirm() {
        adapter.likeItem(item, textView);
    }

    @Override
    public void onCancel() {
    }
}
