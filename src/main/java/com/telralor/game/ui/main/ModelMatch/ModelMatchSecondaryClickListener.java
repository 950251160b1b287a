/*
 * Click handler that likes its captured item straight away through the adapter, with no
 * confirmation popup, passing along the label the adapter works with.
 */
package com.telralor.game.ui.main.ModelMatch;

import android.view.View;
import android.widget.TextView;

class ModelMatchSecondaryClickListener implements View.OnClickListener {
    final ModelMatchFgt.ModelMatchAdapter adapter;
    final ModelMatchFgt.ModelMatchItem item;
    final TextView textView;

    ModelMatchSecondaryClickListener(ModelMatchFgt.ModelMatchAdapter adapter, ModelMatchFgt.ModelMatchItem item, TextView view) {
        this.adapter = adapter;
        this.item = item;
        this.textView = view;
    }

    @Override
    public void onClick(View view) {
        adapter.likeItem(item, textView);
    }
}
