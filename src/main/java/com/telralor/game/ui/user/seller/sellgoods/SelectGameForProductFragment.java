/*
 * Shows a list of games and, for the chosen one, opens SelectItemTypesFragment with that game's
 * product tree. createView fills the list from a copy of HomeDataManager's games, and starts a
 * GameLimitCache load when that cache reports itself stale. loadGoods opens
 * SelectItemTypesFragment at once when HomeDataManager already holds the game's ShopConfigLoader.
 * Otherwise it asks HomeDataManager to load that config with this fragment as callback, and
 * onGameLoaded finishes the step. The title bar is set up again on each onRefresh.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.home.catalog.ShopConfigLoader;
import com.telralor.game.e.seller.GameLimitCache;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.ResourceUtil;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

public class SelectGameForProductFragment extends FragmentRoot implements HomeDataManager.LoadCallback {
    private static final Logger logger = Logger.getLogger(SelectGameForProductFragment.class);

    View rootView;

    ListView gameListView;
    /**
     * Snapshot of the games copied in initList; it stays null when HomeDataManager reports zero
     * games, which the adapter's getCount treats as an empty list.
     */
    ShopConfig[] games;

    public SelectGameForProductFragment() {
        super(logger);
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.select_game_for_product, container, false);

        // initList must run before initListeners, because initListeners sets a listener on the
        // gameListView that initList looks up.
        this.initList();
        this.initListeners();

        this.loadGames();
        return rootView;
    }

    private void loadGames() {
        GameLimitCache cache = GameLimitCache.getInstance();
        // Only a stale cache triggers a load; otherwise no loading state is shown and no callback
        // is registered.
        if (cache.isStale()) {
            this.showLoading(true, false);
            cache.ensureLoaded(new SelectGameCallback(this));
        }
    }

    @Override
    public void onRefresh(int nResult) {
        this.showGamePicker();
    }

    /**
     * Called from both initList and onRefresh, so a new TitleBar with the cancel button and hidden
     * back button is set up on every refresh.
     */
    private void showGamePicker() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("选择游戏");
        titleBar.setRightButton(0, new CancelClickListener(this));
        titleBar.showBackButton(false);
    }

    private void initList() {
        this.showGamePicker();

        this.gameListView = (ListView) rootView.findViewById(R.id.product_game_lv);

        // The array is sized to the current game count and filled by copyGames; with zero games no
        // adapter is attached, and the list stays empty.
        int nGameCount = HomeDataManager.getInstance().getGameCount();
        if (nGameCount != 0) {
            games = new ShopConfig[nGameCount];
            HomeDataManager.getInstance().copyGames(games);
            ProductGameAdapter baseAdapter = new ProductGameAdapter();
            gameListView.setAdapter(baseAdapter);
        }
    }

    private void initListeners() {
        this.gameListView.setOnItemClickListener(new GameItemClickListener(this));

        View publishIstBtn = rootView.findViewById(R.id.publish_instrument_btn);
        publishIstBtn.setOnClickListener(new PostHelpClickListener(this));
    }

    private class ProductGameAdapter extends BaseAdapter {
        public ProductGameAdapter() {
        }

        @Override
        public int getCount() {
            return games != null ? games.length : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private View createItemView(int nPosition) {
            return LayoutInflater.from(getActivity()).inflate(
                    R.layout.listview_common_one_item, null);
        }

        public void bindView(View view, int nPosition) {
            ImageView gameImage = (ImageView) view.findViewById(R.id.game_image);
            // The drawable is looked up by name from the game's fileName at bind time rather than
            // stored with the game.
            gameImage.setImageResource(ResourceUtil.getResourceId(getActivity(),
                    "drawable", games[nPosition].fileName));
            gameImage.setVisibility(View.VISIBLE);

            TextView gameLabel = (TextView) view.findViewById(R.id.lv_item_title);
            gameLabel.setText(games[nPosition].label);
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled row when the ListView passes one; bindView sets both the image
            // and the label every time, so nothing from a row's previous game remains.
            View itemView = view;
            if (itemView == null) {
                itemView = (View) createItemView(i);
            }

            bindView(itemView, i);

            return itemView;
        }
    }


    /**
     * Opens the item types for gameName, loading its config first when HomeDataManager has none: a
     * game without a config goes load, then onGameLoaded, then openItemTypes; a game with one goes
     * straight to openItemTypes.
     */
    final void loadGoods(String gameName) {
        HomeDataManager dataMgr = HomeDataManager.getInstance();
        ShopConfigLoader shopInfo = dataMgr.getGameConfig(gameName);
        if (shopInfo == null) {
            this.showLoading(true, false);
            dataMgr.load(gameName, this);
        } else {
            openItemTypes(gameName);
        }
    }

    @Override
    public void onGameLoaded(String gameName, boolean bSuccess) {
        // The loading state is cleared on both success and failure, before branching.
        this.showLoading(false, false);
        if (bSuccess == false) {
            ToastUtil.show(getActivity(), "数据出错了");
        } else {
            openItemTypes(gameName);
        }
    }

    /**
     * Fetches the config again and hands its root ProductItem to a new SelectItemTypesFragment.
     * That fragment needs setGoods before its view is created. loadGoods calls this only after
     * finding a config, and onGameLoaded calls it only on success.
     */
    public void openItemTypes(String gameName) {
        ShopConfigLoader shopInfo = HomeDataManager.getInstance().getGameConfig(gameName);
        SelectItemTypesFragment frag = new SelectItemTypesFragment();
        frag.setGoods(shopInfo.getRoot());
        FragmentNavigator.addFragment(this, frag, FragmentNavigator.ANIM_NONE, false);
    }

}
