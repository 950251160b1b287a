/*
 * Fragment holding a two-page ViewPager with a tab indicator: FaxianJokeView builds page 0 and
 * MyselfTuanView builds page 1, and both are given this fragment and the stored gameData.
 * setDataSource must be called before the view is created, because showTabMenu reads
 * gameData.title and each page is set up with gameData. The root view is inflated once and reused,
 * while the title bar is rebuilt on every createView and onRefresh.
 */
package com.telralor.game.ui.main.JinTuan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.MainPageFragment;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.pageindicator.TabPageIndicator;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

public class JinTuanFgt extends FragmentRoot implements GameDataSetter {
    /**
     * Pager positions; instantiateItem switches on these values.
     */
    public static final int TAB_YUDING = 0;
    public static final int TAB_MYSELF = 1;

    static final int TAB_SPARE = 2;
    /**
     * Indexed by page position in getPageTitle, so its two entries must stay in step with the 2
     * that getCount returns.
     */
    private static final int[] TAB_TITLE_IDS = new int[]{
        R.string.jinTuan_yudingTuan,
        R.string.jinTuan_myselfTuan,
    };

    private ProductItem gameData;
    private View rootView;

    /**
     * The logger is created under MainPageFragment's class, so this fragment's entries appear in
     * that category.
     */
    private static final Logger LOGGER = Logger.getLogger(MainPageFragment.class);
    public JinTuanFgt() {
        super(LOGGER);
    }

    @Override
    public Object queryInterface(String name) {
        // equals is called on name, so name must not be null; any name other than IGameDataSetter
        // gives null.
        if (name.equals("IGameDataSetter")) {
            return this;
        }
        return null;
    }

    @Override
    public void setDataSource(ProductItem gameData) {
        this.gameData = gameData;
    }

    @Override
    public boolean loadData(String name) {
        // Returns true without loading anything.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view and its pager are built once; later calls return the same view with the
        // same pager.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.jintuan_fgt, null);
            this.initViewPager();
        }
        // Runs on every call, so the title bar is shown again each time the view is requested.
        showTabMenu();
        return rootView;
    }

    @Override
    public void onRefresh(int position) {
        // The position argument is ignored; only the title bar is rebuilt.
        showTabMenu();
    }

    void showTabMenu() {
        TitleBar titleBar = new TitleBar(getActivity());
        // Throws if setDataSource has not supplied gameData before this runs.
        titleBar.setTitle(gameData.title);
        titleBar.show();
    }

    private void initViewPager() {
        // ViewPager setup
        PagerAdapter adapter = new TuanPagerAdapter();
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);

        pager.setVisibility(View.VISIBLE);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        // The indicator reads the page count and titles from the pager's adapter, so the adapter
        // is set first.
        indicator.setViewPager(pager);
    }

    private View createJokeView() {
        FaxianJokeView jokeView = new FaxianJokeView();
        jokeView.setup(this, this.gameData);
        // Each call makes a new FaxianJokeView, which starts its own network request inside
        // createView.
        return jokeView.createView();
    }

    private View createMyselfTuanView() {
        MyselfTuanView tuanView = new MyselfTuanView();
        tuanView.setup(this, this.gameData);
        // Each call makes a new MyselfTuanView; its createView only inflates the layout and wires
        // the two click areas.
        return tuanView.createView();
    }


    /**
     * Adapter for the two tab pages.
     */
    private class TuanPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own View, because instantiateItem returns the view it
            // added.
            return view == (View)object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = null;

            // getCount returns 2, so only positions 0 and 1 reach this switch; the default branch
            // defers to PagerAdapter.
            switch (position) {
            case TAB_YUDING:
                v = createJokeView();
                // The page must be added to the container here, because ViewPager does not add the
                // returned object itself.
                container.addView(v);
                break;

            case TAB_MYSELF:
                v = createMyselfTuanView();
                container.addView(v);
                break;

            default:
                return super.instantiateItem(container, position);
            }
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View)object;
            // If ViewPager destroys a page, showing it again runs instantiateItem, which builds a
            // new view and, for page 0, sends a new request.
            container.removeView(view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside 0..1 would index past the array.
            return getResources().getString(TAB_TITLE_IDS[position]);
        }
    }

}
