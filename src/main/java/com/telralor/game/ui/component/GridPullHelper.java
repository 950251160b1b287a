/*
 * Binds a two-column pull-to-refresh grid with both pulls enabled, reusing PullRefreshHelper's
 * mode tracking and handing out the GridView the grid view creates.
 */
package com.telralor.game.ui.component;

import android.widget.GridView;

import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshGridView;

/**
 * PullRefreshHelper for a pull-to-refresh grid.
 */
public abstract class GridPullHelper extends PullRefreshHelper {

    public GridPullHelper(PullToRefreshGridView view) {
        super(view, PullToRefreshBase.Mode.BOTH);
    }

    public GridView getGridView() {
        return (GridView) pullView.getRefreshableView();
    }
}
