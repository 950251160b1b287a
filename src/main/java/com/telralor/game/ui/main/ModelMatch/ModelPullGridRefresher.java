/*
 * Pull helper for the match grid that turns each pull on the grid into a ModelMatchFgt.loadPage
 * call carrying the pull's mode.
 */
package com.telralor.game.ui.main.ModelMatch;

import com.telralor.game.ui.component.GridPullHelper;
import com.telralor.game.ui.component.PullRefreshHelper.RefreshMode;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshGridView;

class ModelPullGridRefresher extends GridPullHelper {
	final ModelMatchFgt fragment;
	
	ModelPullGridRefresher(ModelMatchFgt fragment, PullToRefreshGridView pullGrid) {
		super(pullGrid);
		this.fragment = fragment;
	}
	
    @Override
    public void onRefresh(RefreshMode mode) {
    	fragment.loadPage(mode);
    }
}
