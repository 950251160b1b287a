/*
 * Hosts two MyPrizesView pages in a ViewPager and owns the title bar that those pages skip.
 * Position 0 shows unclaimed prizes and position 1 claimed ones, matching the tab labels. The
 * pager adapter records each live page in pages, so the title button's listener can reach the page
 * being shown. currentPage follows the page change listener through selectPage.
 */
package com.telralor.game.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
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
 * "我的奖品" in two pages, unclaimed and claimed prizes (MyPrizesView pages); the title button
 * reloads the page shown.
 */
public class MyPrizesViewPageFgt extends FragmentRoot {
    private static final Logger LOGGER = Logger.getLogger(MyPrizesViewPageFgt.class);

    View rootView;
    /**
     * The index equals both the pager position and the state argument passed to
     * MyPrizesView.newPage.
     */
    final MyPrizesView[] pages = new MyPrizesView[2];
    /**
     * Kept across view recreation, so createView restores the last chosen tab.
     */
    int currentPage = 0;
    TextView[] tabs;
    ViewPager pager;

    public MyPrizesViewPageFgt() {
        super(LOGGER);
    }

    static void selectPage(MyPrizesViewPageFgt fragment, int position) {
        fragment.currentPage = position;
        MyDiscountCardsViewPageFgt.selectTab(fragment.tabs, position);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_view_page_fgt, container, false);
        pager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabs = MyDiscountCardsViewPageFgt.bindTabs(rootView, pager, "未领取", "已领取");
        pager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                pages[position] = MyPrizesView.newPage(position);
                return pages[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter reuses a fragment already held by the fragment manager
                // without calling getItem. The array is therefore also set here, so it keeps
                // pointing at the page really shown.
                pages[position] = (MyPrizesView) super.instantiateItem(container, position);
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.setOnPageChangeListener(new MyPrizesPageChangeListener(this));
        setupTitleBar();
        selectPage(this, currentPage);
        return rootView;
    }

    @Override
    public void onRefresh(int reason) {
        setupTitleBar();
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("我的奖品");
        titleBar.setRightButton(R.drawable.title_refresh, new MyPrizesPageClickListener(this));
    }
}
