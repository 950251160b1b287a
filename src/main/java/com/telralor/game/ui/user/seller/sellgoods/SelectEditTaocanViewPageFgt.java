/*
 * Hosts a two-tab pager for editing a package: tab 0 is a TaocanGamePage and tab 1 a
 * TaocanEditView. The adapter creates pages lazily and stores each in pages by position, then
 * clears the slot when the page is destroyed. Each page is initialised at creation with the title,
 * subtitle and callback, so setArgs must be called before createView. selectPage records the
 * current tab and calls onShow on its page if that page exists.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.pageindicator.TabPageIndicator;
import com.telralor.game.wow.R;

public class SelectEditTaocanViewPageFgt extends FragmentRoot {

    View rootView;
    String title = "";
    String subtitle = "";
    SelectEditTaocanViewPageFgt.OnTaocanChosenListener callback;

    /**
     * One slot per tab, two in all, matching pageTitles. A slot is null before its page is created
     * and after it is destroyed.
     */
    SelectEditTaocanViewPageFgt.TaocanPage[] pages = new SelectEditTaocanViewPageFgt.TaocanPage[2];
    /**
     * Stays -1 until the first page is instantiated, which the adapter uses to select that page
     * once.
     */
    int currentPage = -1;
    private static final String[] pageTitles = new String[]{"使用已有", "新建"};

    public interface TaocanPage {
        public void init(String title, String subTitle, SelectEditTaocanViewPageFgt.OnTaocanChosenListener callback);
        public View createView(FragmentRoot root, LayoutInflater inflater);
        public void onShow();
        public void onHide();
    }

    public interface OnTaocanChosenListener {
        public void onTaocanChosen(String name, String taocanId);
    }

    public void setArgs(String title, String subtitle, SelectEditTaocanViewPageFgt.OnTaocanChosenListener callback) {
        this.title = title;
        this.subtitle = subtitle;
        this.callback = callback;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_viewpage, container, false);

        showTitleDialog();
        setupPager();
        
        return rootView;
    }

    private void showTitleDialog() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("编辑套餐");
        titleBar.setRightButton(R.drawable.default_ptr_rotate, new TaocanConfirmClickListener(this));
    }

    @Override
    public void onRefresh(int status) {
        showTitleDialog();
    }
    
    private void setupPager() {
        SelectEditTaocanViewPageFgt.TaocanPagerAdapter adapter = new SelectEditTaocanViewPageFgt.TaocanPagerAdapter();
        ViewPager vp = (ViewPager) rootView.findViewById(R.id.pager);
        vp.setVisibility(View.VISIBLE);
        vp.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        indicator.setOnPageChangeListener(new TaocanPageChangeListener(this));
        indicator.setViewPager(vp);
    }

    void selectPage(int position) {
        currentPage = position;
        // A page that has not been created yet, or has been destroyed, is skipped, so onShow is
        // not called for it.
        if (pages[position] != null) {
            pages[position].onShow();
        }
    }

    private View createPage(int position) {
        // Position 0 gets a TaocanGamePage. Any other position gets a TaocanEditView.
        if (position == 0) {
            pages[position] = new TaocanGamePage();
        } else {
            pages[position] = new TaocanEditView();
        }

        pages[position].init(title, subtitle, callback);

        // The view is built with the activity's inflater. The adapter then adds it to the pager
        // container.
        return pages[position].createView(this, LayoutInflater.from(getActivity()));
    }


    private class TaocanPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Tied to pageTitles, so the tab count is 2.
            return SelectEditTaocanViewPageFgt.pageTitles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createPage(position);
            container.addView(view);

            // On first time
            if (currentPage == -1) {
                selectPage(position);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Clearing the slot stops selectPage from showing a discarded page. The page is
            // rebuilt on the next instantiateItem.
            pages[position] = null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return SelectEditTaocanViewPageFgt.pageTitles[position];
        }
    }
}
