/*
 * Supplies a plain ListView as the refreshable view of PullToRefreshBase, so PullRefreshHelper's
 * ListView cast and divider setting apply to it. Both constructors defer to the base.
 */
package com.telralor.game.ui.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView; declared in layouts, handed to a PullRefreshHelper.
 */
public class PullToRefreshListView extends PullToRefreshBase {

    public PullToRefreshListView(Context context) {
        super(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected AbsListView createListView(Context context) {
        return new ListView(context);
    }
}
