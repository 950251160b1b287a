/*
 * Fragment that inflates the kaituan_fgt layout once and shows a title bar with a fixed title on
 * every createView and onRefresh. It takes gameData through setDataSource and answers
 * queryInterface for IGameDataSetter with itself.
 */
package com.telralor.game.ui.main.JinTuan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.MainPageFragment;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

public class KaiTuanFgt extends FragmentRoot implements GameDataSetter {
    private ProductItem gameData;
    private View rootView;

    private static final Logger LOGGER = Logger.getLogger(MainPageFragment.class);
    public KaiTuanFgt() {
        super(LOGGER);
    }

    @Override
    public Object queryInterface(String name) {
        // equals is called on name, so name must be non-null; other names give null.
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
        // Reusing rootView means a recreated fragment view returns the same inflated layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kaituan_fgt, null);
        }
        showTitleBar();
        return rootView;
    }

    @Override
    public void onRefresh(int position) {
        // The position is ignored; only the title bar is rebuilt.
        showTitleBar();
    }

    void showTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("我要开团");
        titleBar.show();
    }
}
