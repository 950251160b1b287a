/*
 * Caches the child views of one list row by id and records the row's current position for
 * CommonAdapter.
 */
package com.telralor.game.ui.common.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * The views of one list row, found once by id and kept in the row's tag.
 */
public class ViewHolder {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<View>();
    private int position;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
        // The tag lets CommonAdapter recover this holder from a recycled row.
        itemView.setTag(this);
    }

    public View getItemView() {
        return itemView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A null lookup is not kept, so an id missing from the row is searched again on each call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Package-private: CommonAdapter sets it on each getView.
     */
    void setPosition(int position) {
        this.position = position;
    }
}
