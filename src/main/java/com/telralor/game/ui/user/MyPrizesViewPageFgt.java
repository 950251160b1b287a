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
    final MyPrizesView[] pages = new MyPrizesView[2];
    int currentPage = 0;
    TextView[] tabs;
    ViewPager pager;

    public MyPrizesViewPageFgt() {
        super(LOGGER);
    }

    static void selectPage(MyPrizesViewPageFgt fragment, int position) {
        fragment.currentPage = position;
        for (int i = 0; i < fragment.tabs.length; i++) {
            fragment.tabs[i].setSelected(i == position);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_view_page_fgt, container, false);
        tabs = new TextView[] {(TextView) rootView.findViewById(R.id.tab_first), (TextView) rootView.findViewById(R.id.tab_second)};
        tabs[0].setText("未领取");
        tabs[1].setText("已领取");
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
        }
        pager = (ViewPager) rootView.findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                pages[position] = MyPrizesView.newPage(position);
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
