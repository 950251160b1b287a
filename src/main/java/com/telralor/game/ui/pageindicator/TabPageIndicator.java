/*
 * Builds one equal-width TextView tab per adapter page in setViewPager and keeps their highlight
 * in step with the pager. The indicator installs itself as the pager's page-change listener, so
 * clients register theirs through setOnPageChangeListener and receive every callback forwarded.
 * Tabs are built only in setViewPager, so it must be called after the pager has its adapter, and
 * again if the page count changes.
 */
package com.telralor.game.ui.pageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.wow.R;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's getPageTitle. The current
 * page's tab is highlighted, a tap on a tab shows its page, and the pager's page changes are
 * passed on to the listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private final LinearLayout tabs;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the tab row to the full width, so the weight-1 tabs share
        // it when they fit.
        setFillViewport(true);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Replaces any listener already set on the pager; a client's listener is reached through
        // listener instead.
        pager.setOnPageChangeListener(this);
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gets no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            // The tag holds the page index that onClick reads back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        selectTab(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        // Skips the pager call when it is already on that page. Otherwise the pager's
        // onPageSelected also calls selectTab, so the same tab is highlighted twice.
        if (pager != null && pager.getCurrentItem() != item) {
            pager.setCurrentItem(item);
        }
        selectTab(item);
    }

    private void selectTab(int item) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            tab.setTextColor(getResources().getColor(selected ? R.color.tab_indicator_selected_text : R.color.tab_indicator_text));
            tab.setBackgroundColor(getResources().getColor(selected ? R.color.tab_indicator_selected_bg : R.color.tab_indicator_bg));
            if (selected) {
                // Centres the selected tab. With a 400-pixel-wide strip and a 100-pixel tab
                // starting at 300, it scrolls to 300 - (400 - 100) / 2 = 150.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void onClick(View tab) {
        setCurrentItem((Integer) tab.getTag());
    }

    @Override
    public void onPageSelected(int position) {
        // The highlight is updated before the call is forwarded, so the listener sees the new tab
        // already selected.
        selectTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
