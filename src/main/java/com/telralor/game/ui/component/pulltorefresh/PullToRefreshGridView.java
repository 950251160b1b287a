/*
 * Supplies a two-column GridView as the refreshable view of PullToRefreshBase. Both constructors
 * defer to the base, which calls createListView while it builds itself.
 */
package com.telralor.game.ui.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A pull-to-refresh GridView of two columns; declared in layouts, handed to a GridPullHelper.
 */
public class PullToRefreshGridView extends PullToRefreshBase {

    public PullToRefreshGridView(Context context) {
        super(context, null);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected AbsListView createListView(Context context) {
        GridView grid = new GridView(context);
        grid.setNumColumns(2);
        return grid;
    }
}
