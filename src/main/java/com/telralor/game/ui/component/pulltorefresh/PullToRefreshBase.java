/*
 * A vertical layout of header bar, list and footer bar that turns drags on the list into refresh
 * requests. dispatchTouchEvent sees every touch before the list does. A downward drag while the
 * list is at its top, or an upward drag while it is at its end, is measured into pull and shown as
 * a hint. Releasing past threshold calls startRefresh. onScrollStateChanged can also start a
 * load-more when the list settles on its last item. startRefresh sets refreshing, which blocks new
 * pulls and auto loads until onRefreshComplete clears it.
 */
package com.telralor.game.ui.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telralor.game.wow.R;

/**
 * A list (or grid) with a header and a footer bar. Pulling the list down at its top refreshes it,
 * pulling it up at its end, or scrolling to its end, loads more. The bar stays shown until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase extends LinearLayout implements AbsListView.OnScrollListener {

    /** Which pulls are allowed; the order makes ordinal() = (start ? 1 : 0) + (end ? 2 : 0). */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        public boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }

        /**
         * Indexes values() by the ordinal rule above, so for example of(false, true) is 0 + 2,
         * which is PULL_FROM_END. Reordering the constants would break it.
         */
        public static Mode of(boolean start, boolean end) {
            return values()[(start ? 1 : 0) + (end ? 2 : 0)];
        }
    }

    public interface OnRefreshListener2 {
        void onPullDownToRefresh(PullToRefreshBase view);

        void onPullUpToRefresh(PullToRefreshBase view);
    }

    private final LinearLayout header;
    private final LinearLayout footer;
    private final AbsListView listView;
    /**
     * The pull distance in pixels that counts as a refresh: 60 dp, for example 120 px at density
     * 2.
     */
    private final int threshold;
    private Mode mode = Mode.BOTH;
    private OnRefreshListener2 listener;
    /**
     * True from startRefresh until onRefreshComplete. While true, touches pass through untracked
     * and reaching the end loads nothing.
     */
    private boolean refreshing;
    private boolean autoLoad = true;
    private boolean showIndicator = true;
    private float downY;
    /**
     * Pull distance in pixels. It is positive for a downward pull at the start, negative for an
     * upward pull at the end, and 0 otherwise.
     */
    private int pull;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Must be set before the bars are made, because createBar takes their padding from it
        // (threshold / 5, for example 24 px at 120).
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = createBar(context);
        // createListView runs from this constructor, before any subclass field initialisers, so an
        // override must not depend on them.
        listView = createListView(context);
        footer = createBar(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the list whatever height the shown bars leave.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.setOnScrollListener(this);
    }

    protected abstract AbsListView createListView(Context context);

    public AbsListView getRefreshableView() {
        return listView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        this.listener = listener;
    }

    /** Whether scrolling to the end loads more by itself; a pull up at the end always does. */
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /** Whether the "pull" hint shows while the list is dragged. */
    public void setShowIndicator(boolean show) {
        this.showIndicator = show;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        hideBars();
    }

    private void hideBars() {
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        pull = 0;
        // The other bar is hidden so that only one of refresh or load-more shows at a time.
        if (fromStart) {
            footer.setVisibility(GONE);
            showBar(header, R.string.ptr_refreshing, true);
        } else {
            header.setVisibility(GONE);
            showBar(footer, R.string.ptr_loading, true);
        }
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While refreshing or disabled, touches go on to the list without being measured.
        if (!refreshing && mode != Mode.DISABLED) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    pull = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - downY;
                    // A downward drag counts only while the list cannot scroll further up. For
                    // example, with threshold 120 a dy of 80 shows the pull hint and a dy of 130
                    // shows the release hint.
                    if (dy > 0 && mode.canPullStart() && isAtStart()) {
                        pull = (int) dy;
                        if (showIndicator) {
                            showBar(header, pull >= threshold ? R.string.ptr_release : R.string.ptr_pull_to_refresh, false);
                        }
                    } else if (dy < 0 && mode.canPullEnd() && isAtEnd()) {
                        // Negative here, so the footer hint compares -pull with threshold.
                        pull = (int) dy;
                        if (showIndicator) {
                            showBar(footer, -pull >= threshold ? R.string.ptr_release_load : R.string.ptr_pull_to_load, false);
                        }
                    } else {
                        // the pull is counted from where the list reached its edge
                        downY = ev.getY();
                        pull = 0;
                        hideBars();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    // Only a real lift starts a refresh. A cancel, or a release short of
                    // threshold, just hides the hint. For example, a pull of -150 with threshold
                    // 120 loads more.
                    if (up && pull >= threshold) {
                        startRefresh(true);
                    } else if (up && -pull >= threshold) {
                        startRefresh(false);
                    } else {
                        hideBars();
                    }
                    pull = 0;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Settling on the last item starts load-more without a pull when autoLoad is on.
        // getCount() > 0 stops an empty list from matching, since count - 1 would then be -1.
        if (scrollState == SCROLL_STATE_IDLE && autoLoad && !refreshing && mode.canPullEnd()
                && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
            startRefresh(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private boolean isAtStart() {
        // At the start means the first item is shown and its top is not above the top padding.
        // With no children only the position test applies.
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    private boolean isAtEnd() {
        int children = listView.getChildCount();
        // At the end means the last item is shown and its bottom is inside the bottom padding.
        // With no children only the position test applies.
        return listView.getLastVisiblePosition() >= listView.getCount() - 1
                && (children == 0 || listView.getChildAt(children - 1).getBottom()
                        <= listView.getHeight() - listView.getPaddingBottom());
    }

    /**
     * Child 0 is the spinner and child 1 the text, and showBar depends on that order. Each bar
     * starts hidden.
     */
    private LinearLayout createBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        int pad = threshold / 5;
        bar.setPadding(pad, pad, pad, pad);
        bar.setBackgroundColor(getResources().getColor(R.color.ptr_bar_bg));
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        bar.addView(progress);
        TextView text = new TextView(context);
        text.setTextColor(getResources().getColor(R.color.ptr_bar_text));
        text.setPadding(pad, 0, 0, 0);
        bar.addView(text);
        bar.setVisibility(GONE);
        return bar;
    }

    private void showBar(LinearLayout bar, int textId, boolean progress) {
        // progress true shows the spinner while a refresh runs; false shows only the hint text.
        bar.getChildAt(0).setVisibility(progress ? View.VISIBLE : View.GONE);
        ((TextView) bar.getChildAt(1)).setText(textId);
        bar.setVisibility(VISIBLE);
    }
}
