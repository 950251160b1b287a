/*
 * Hosts two DiscountCardListFgt pages inside a ViewPager without a FragmentManager: the adapter
 * builds each page by calling its createView directly and adds its rootView to the pager.
 * currentPage tracks the selected position; selectPage updates it, marks the matching tab and
 * starts loading that page if it already exists. bindTabs and selectTab are static and take the
 * views as arguments, so they don't depend on this fragment's fields.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

/**
 * "我的优惠券": a pager of two DiscountCardListFgt pages (usable cards, used or expired cards);
 * the title button reloads the page shown.
 */
public class MyDiscountCardsViewPageFgt extends FragmentRoot {
    private static final Logger LOGGER = Logger.getLogger(MyDiscountCardsViewPageFgt.class);

    View rootView;
    /**
     * Filled lazily by the adapter; a null slot means the pager hasn't built that page yet.
     */
    final DiscountCardListFgt[] pages = new DiscountCardListFgt[2];
    int currentPage = 0;
    TextView[] tabs;
    ViewPager pager;

    public MyDiscountCardsViewPageFgt() {
        super(LOGGER);
    }

    static void selectPage(MyDiscountCardsViewPageFgt fragment, int position) {
        // When the page at position hasn't been built yet nothing loads here; instantiateItem
        // starts the load for currentPage when it builds that page, so currentPage must be set
        // first.
        fragment.currentPage = position;
        selectTab(fragment.tabs, position);
        if (fragment.pages[position] != null) {
            fragment.pages[position].startLoad();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_view_page_fgt, container, false);
        pager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabs = bindTabs(rootView, pager, "可使用", "已使用/已过期");
        pager.setAdapter(new CardPagerAdapter(inflater));
        pager.setOnPageChangeListener(new MyDiscountCardsPageChangeListener(this));
        setupTitleBar();
        selectPage(this, currentPage);
        return rootView;
    }

    /** The two labelled tabs above the pager (my_view_page_fgt); a tap shows its page. */
    static TextView[] bindTabs(View rootView, final ViewPager pager, String first, String second) {
        TextView[] tabs = {(TextView) rootView.findViewById(R.id.tab_first), (TextView) rootView.findViewById(R.id.tab_second)};
        tabs[0].setText(first);
        tabs[1].setText(second);
        // index is a final copy of i so each anonymous listener keeps its own tab position.
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
        }
        return tabs;
    }

    static void selectTab(TextView[] tabs, int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Exactly one tab is selected when position is 0 or 1; any other value clears both.
            tabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onRefresh(int reason) {
        setupTitleBar();
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("我的优惠券");
        titleBar.setRightButton(R.drawable.title_refresh, new MyDiscountCardsPageClickListener(this));
    }

    private class CardPagerAdapter extends PagerAdapter {
        final LayoutInflater inflater;

        CardPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page is created once and reused: on later calls, after destroyItem, only its
            // existing rootView is added back and the view is not rebuilt.
            if (pages[position] == null) {
                pages[position] = new DiscountCardListFgt(MyDiscountCardsViewPageFgt.this, position);
                // The page's view is built directly, with no saved state, so its rootView exists
                // before it is added below.
                pages[position].createView(inflater, container, null);
                if (position == currentPage) {
                    pages[position].startLoad();
                }
            }
            container.addView(pages[position].rootView);
            return pages[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the page object stays in pages for reuse.
            container.removeView(((DiscountCardListFgt) object).rootView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches by identity against the page's rootView, the same view instantiateItem
            // added.
            return ((DiscountCardListFgt) object).rootView == view;
        }
    }
}
