/*
 * Swipeable guide shown after the splash. It builds one full-screen ImageView per drawable in
 * pageImageIds, plus an inflated last page holding the start button, hands the list to a
 * SelfViewPagerAdapter, and restores the page index when recreated. createView must run initData,
 * initView and setupListeners in that order, since each reads fields the previous one fills.
 * Tapping the start button opens MainActivity through NavStartClickListener.
 */
package com.telralor.game.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.welcome.adapter.SelfViewPagerAdapter;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class WelcomeNavFragment extends FragmentRoot {

    private static final Logger LOG = Logger.getLogger(WelcomeNavFragment.class);

    private static final String KEY_CURRENT_PAGE = "current_page";
    private static final int PAGE_COUNT = 3;

    /**
     * Drawables for the image pages, set in initData; the page count is this array's length plus
     * one.
     */
    private int[] pageImageIds;
    private View rootView;
    private ViewPager viewPager;
    private List<View> pages;
    private View lastPage;
    private ImageView startButton;

    /**
     * With two images, the last page lands at index 2.
     */
    private int lastPageIndex = -1;//指向最后一页的索引

    private int currentPage = 0;

    public WelcomeNavFragment() {
        super(LOG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_welcome_nav, container, false);

        initData();
        initView();
        setupListeners();
        return rootView;
    }

    @Override
    public void onRefresh(int state) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pager's actual position, so the page on screen survives rotation.
        int currentPage = viewPager.getCurrentItem();
        outState.putInt(KEY_CURRENT_PAGE, currentPage);
        LOG.debug("=====> Welcome Nav Fragment onSaveInstanceState save current page index:" + currentPage);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int currentPage = 0;
        if (savedInstanceState != null) {
            // Without saved state, the pager starts at page 0.
            currentPage = savedInstanceState.getInt(KEY_CURRENT_PAGE);
        }
        setPage(currentPage);
    }

    //data
    private void initData() {
        LOG.debug("initData");
        pageImageIds = new int[]{R.drawable.welcome_nav_1, R.drawable.welcome_nav_2};
        pages = new ArrayList<View>();
    }

    //view
    private void initView() {
        LOG.debug("initView");
        // Image pages follow the order of pageImageIds, and the last page is appended after them.
        for (int i = 0; i < pageImageIds.length; i++) {
            ImageView page = new ImageView(getActivity());
            page.setBackgroundResource(pageImageIds[i]);
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pages.add(page);
        }
        lastPage = View.inflate(getActivity(), R.layout.item_welcome_nav_last, null);
        startButton = (ImageView) lastPage.findViewById(R.id.game_welcome_start);
        pages.add(lastPage);
        // Computed from the list size, so adding a drawable in initData moves the index with no
        // other change.
        lastPageIndex = pages.size() - 1;
        viewPager = (ViewPager) rootView.findViewById(R.id.game_welcome_nav);
        LOG.debug("=====> Welcome Nav Fragment initView set mPageLastIndex:" + lastPageIndex);
    }

    //adapter
    private void setupListeners() {
        LOG.debug("setup");
        // startButton is assigned in initView, so this method must run after it.
        startButton.setOnClickListener(new NavStartClickListener(this));

        bindAdapter();
    }

    private void bindAdapter() {
        LOG.debug("setView");
        SelfViewPagerAdapter viewAdapter = new SelfViewPagerAdapter(pages);
        viewPager.setAdapter(viewAdapter);
    }

    private void setPage(int page) {
        // Called from onActivityCreated, after createView has set the adapter, so the pager has
        // pages to select.
        viewPager.setCurrentItem(page);
        LOG.debug("=====> Welcome Nav Fragment setPage set current page index:" + page);
    }

    final void goToMain() {
        // Starts MainActivity without finishing this activity.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
    }

}
