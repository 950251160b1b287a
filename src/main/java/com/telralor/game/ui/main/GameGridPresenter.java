/*
 * Fills the home game grid from HomeDataManager and routes taps to the game screen. setFragment
 * must be called before bindView, because building the adapter and starting activities both go
 * through the fragment. A tap reaches selectGame through GameGridItemClickListener. selectGame
 * either opens the game at once when its data is cached, or loads the data first and lets
 * GameDataLoadCallback call gotoGame.
 */
package com.telralor.game.ui.main;

import android.view.View;
import android.widget.GridView;

import com.telralor.game.e.report.ClickReporter;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.adapter.GoodsAdapter;
import com.telralor.game.util.AppUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;

public class GameGridPresenter {

    View rootView;
    FragmentRoot fragment;

    void setFragment(FragmentRoot control) {
        this.fragment = control;
    }

    public View bindView(View view) {
        rootView = view;
        prepareView();
        loadGameGrid();
        return rootView;
    }

    private void prepareView() {
    }

    /**
     * When the manager reports zero games, this returns false and leaves the grid untouched.
     * Otherwise it copies the games into an array sized to that count, wraps each game in an
     * AccountInfo tagged with source "home", and binds the list to the grid.
     */
    private boolean loadGameGrid() {
        boolean success = false;
        HomeDataManager dataManager = HomeDataManager.getInstance();
        int nNumGame = dataManager.getGameCount();
        if (nNumGame != 0) {
            ShopConfig[] gameArray = new ShopConfig[nNumGame];
            dataManager.copyGames(gameArray);

            ArrayList<GoodsAdapter.AccountInfo> accountList = new ArrayList<>();
            for (int i = 0; i < gameArray.length; ++i) {
                GoodsAdapter.AccountInfo acc = new GoodsAdapter.AccountInfo();
                acc.title = gameArray[i].label;
                acc.fileName = gameArray[i].fileName;
                acc.source = "home";
                acc.setData(gameArray[i]);

                accountList.add(acc);
            }

            GoodsAdapter goodsAdapter = new GoodsAdapter(this.fragment.getActivity(), accountList);
            // The adapter and the GridView are both given 3 columns so they agree on the layout.
            goodsAdapter.setColumnCount(3);

            GridView gridview = (GridView) rootView.findViewById(R.id.gridview);
            gridview.setNumColumns(3);
            gridview.setAdapter(goodsAdapter);
            gridview.setOnItemClickListener(new GameGridItemClickListener(this, goodsAdapter));

            success = true;
        }
        return success;
    }

    void selectGame(String key) {
        long l = System.currentTimeMillis();
        ClickReporter.reportGameClick(key);

        HomeDataManager dataManager = HomeDataManager.getInstance();
        // Any mode other than MODE_CACHED shows a loading indicator and loads first. The callback
        // opens the game only if the load succeeds.
        if (dataManager.getLoadMode(key) != HomeDataManager.MODE_CACHED) {
            fragment.showLoading(true, false);
            dataManager.load(key, new GameDataLoadCallback(this));
        } else {
            gotoGame(key);
        }
    }

    final void gotoGame(String key) {
        AppUtils.logFormat("[dev]gotoGame....begin, time = %d", System.currentTimeMillis());

        android.content.Intent intent = new android.content.Intent();
        intent.setClass(this.fragment.getActivity(), GameAuctionActivity.class);
        intent.putExtra("SelectGameTag", key);
        this.fragment.startActivity(intent);
    }
}
