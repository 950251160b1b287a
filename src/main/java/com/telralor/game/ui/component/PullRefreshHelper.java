/*
 * Turns the two pull callbacks of a PullToRefreshBase into one onRefresh(RefreshMode) call. The
 * constructor registers this object as the view's listener. onPullDownToRefresh and
 * onPullUpToRefresh record the mode before calling onRefresh. The subclass must call
 * onRefreshComplete to reset the mode and hide the bar, and until then the view tracks no new
 * pulls or load-mores. The other setters pass straight through to the pull view or its inner list.
 */
package com.telralor.game.ui.component;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

/**
 * Binds a pull-to-refresh list: a pull down (RefreshMode.Up) or a load-more at the end
 * (RefreshMode.Down) calls onRefresh, and getMode() tells which until onRefreshComplete().
 */
public abstract class PullRefreshHelper implements PullToRefreshBase.OnRefreshListener2 {

    public enum RefreshMode {
        None, Up, Down
    }

    protected final PullToRefreshBase pullView;
    /**
     * None except between a refresh callback and onRefreshComplete().
     */
    private RefreshMode mode = RefreshMode.None;

    public PullRefreshHelper(PullToRefreshListView view) {
        this(view, PullToRefreshBase.Mode.BOTH);
    }

    public PullRefreshHelper(PullToRefreshBase view, PullToRefreshBase.Mode pullMode) {
        pullView = view;
        view.setMode(pullMode);
        view.setOnRefreshListener(this);
    }

    /** Load the list again (Up: from the start) or load more (Down); end with onRefreshComplete(). */
    public abstract void onRefresh(RefreshMode mode);

    @Override
    public void onPullDownToRefresh(PullToRefreshBase view) {
        // Set before onRefresh so that a subclass can read getMode() inside the callback as well
        // as later.
        mode = RefreshMode.Up;
        onRefresh(mode);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase view) {
        mode = RefreshMode.Down;
        onRefresh(mode);
    }

    public void onRefreshComplete() {
        // Resets the mode and lets the view accept new pulls and auto loads again.
        mode = RefreshMode.None;
        pullView.onRefreshComplete();
    }

    public RefreshMode getMode() {
        return mode;
    }

    public boolean isRefreshing() {
        return pullView.isRefreshing();
    }

    public void setMode(PullToRefreshBase.Mode pullMode) {
        pullView.setMode(pullMode);
    }

    public void setPullEnabled(boolean enabled) {
        // Disabling also stops load-more at the end, because DISABLED fails the canPullEnd() check
        // that auto load needs.
        pullView.setMode(enabled ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.DISABLED);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        // Keeps the current start permission and changes only the end one. For example, BOTH with
        // enabled false becomes Mode.of(true, false), which is PULL_FROM_START.
        pullView.setMode(PullToRefreshBase.Mode.of(pullView.getMode().canPullStart(), enabled));
    }

    public void setAutoLoad(boolean autoLoad) {
        pullView.setAutoLoad(autoLoad);
    }

    public void setShowIndicator(boolean show) {
        pullView.setShowIndicator(show);
    }

    public void setVisibility(int visibility) {
        pullView.setVisibility(visibility);
    }

    public void setAdapter(ListAdapter adapter) {
        pullView.getRefreshableView().setAdapter(adapter);
    }

    /** Scrolls the list to the given item. */
    public void setStartIndex(int index) {
        pullView.getRefreshableView().setSelection(index);
    }

    public ListView getListView() {
        return (ListView) pullView.getRefreshableView();
    }

    public void setDividerHeight(int height) {
        getListView().setDividerHeight(height);
    }
}
