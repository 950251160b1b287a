/*
 * A BaseAdapter over a caller-supplied list. Each row is inflated once from the given layout, and
 * its ViewHolder is kept in the row's tag and reused when the list recycles the row. Subclasses
 * fill rows in bindView.
 */
package com.telralor.game.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items, each row inflated from one layout and filled by bindView.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> items;
    private final int itemLayoutId;

    public CommonAdapter(Context context, List<T> items, int itemLayoutId) {
        this.context = context;
        // The caller's list is kept by reference, so changes made through it show up here; null
        // becomes a new empty list.
        this.items = items != null ? items : new ArrayList<T>();
        this.itemLayoutId = itemLayoutId;
    }

    public abstract void bindView(int position, ViewHolder holder, T item);

    /**
     * addItem and removeItem change the list without notifying, so callers must call
     * notifyDataSetChanged afterwards.
     */
    public void addItem(int index, T item) {
        items.add(index, item);
    }

    public void removeItem(int index) {
        items.remove(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id changes when rows are added or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row's ViewHolder constructor stores itself in the row's tag, which the else branch
        // reads back.
        if (convertView == null) {
            holder = new ViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
        } else {
            // A recycled view must come from this adapter, whose rows carry a ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is set before bindView, so click handlers in the row can read the current
        // position from the holder.
        holder.setPosition(position);
        bindView(position, holder, items.get(position));
        return holder.getItemView();
    }
}
