/*
 * Shows the games that can be published for and routes the chosen one to its product selection
 * page. initList copies the game configs out of HomeDataManager into games, which the adapter
 * reads by position. loadGame opens the page at once when the game's config is already held.
 * Otherwise it shows loading, asks HomeDataManager to load the config and continues in
 * onGameLoaded. openPublishPage hands the config's root to SelectPublishProductFgt and pushes that
 * fragment.
 */
package com.telralor.game.ui.user.shoujin;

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
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.ResourceUtil;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

public class SelectGameForShouJinFgt extends FragmentRoot implements HomeDataManager.LoadCallback {

    private static final Logger LOG = Logger.getLogger(SelectGameForShouJinFgt.class);
    View rootView;
    ListView gameList;

    /**
     * Null until initList finds at least one game; while it is null the adapter reports no rows.
     */
    ShopConfig[] games;
    /**
     * Key of the int extra read from the activity's intent into type, which falls back to 0 when
     * the extra is absent.
     */
    public static String EXTRA_TYPE = "sellerorpublice";
    int type = 0;


    public SelectGameForShouJinFgt() {
        super(LOG);
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.select_game_for_shoujin,
                container, false);

        type = getActivity().getIntent().getIntExtra(EXTRA_TYPE, 0 );

        initList();

        bindListeners();


        return rootView;
    }

    @Override
    public void onRefresh(int retryId) {
        showGameDialog();
    }

    private void showGameDialog() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("选择游戏");

        titleBar.setLeftButton(0, new SelectGameCancelListener(this));
        titleBar.showRightButton(false);
    }

    private void initList() {
        showGameDialog();
        gameList = (ListView) rootView.findViewById(R.id.product_game_lv);
        int gameNum = HomeDataManager.getInstance().getGameCount();
        // With no games no adapter is set and the list stays empty. bindListeners still runs,
        // which is why gameList is looked up before this check.
        if (gameNum == 0) {
            return;
        }

        games = new ShopConfig[gameNum];
        HomeDataManager.getInstance().copyGames(games);

        GameListAdapter adapter = new GameListAdapter();
        gameList.setAdapter(adapter);
    }

    private void bindListeners() {
        gameList.setOnItemClickListener(new GameItemClickListener(this));
        rootView.findViewById(R.id.publish_instrument_btn).setOnClickListener(new HelpClickListener(this ));
    }

    final void loadGame(String game) {
        HomeDataManager homeDataManager = HomeDataManager.getInstance();
        ShopConfigLoader loader = homeDataManager.getGameConfig(game);
        // No loader means the config has not been fetched yet, so the page opens later from
        // onGameLoaded.
        if(loader == null) {
            this.showLoading(true, false);
            homeDataManager.load(game, this);
        }
        else {
            openPublishPage(game);
        }
    }

    @Override
    public void onGameLoaded(String game, boolean success) {
        // Loading is hidden on both outcomes; a failed load only shows a toast and stays on this
        // list.
        this.showLoading(false, false);

        if (success == false) {
            ToastUtil.show(getActivity(), "数据出错了");
        } else {
            openPublishPage(game);
        }
    }

    public void openPublishPage(String game) {
        HomeDataManager homeDataManager = HomeDataManager.getInstance();
        // The loader must exist here: loadGame comes straight here only when getGameConfig
        // returned one.
        ShopConfigLoader loader = homeDataManager.getGameConfig(game);

        SelectPublishProductFgt fgt = new SelectPublishProductFgt();
        fgt.setProduct(loader.getRoot());
        FragmentNavigator.addFragment(this, fgt, FragmentNavigator.ANIM_NONE, false);

    }

    private class GameListAdapter extends BaseAdapter {


        public GameListAdapter() {

        }

        @Override
        public int getCount() {
            return games != null ? games.length : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        private View createItemView(int position) {
            LayoutInflater inflater = LayoutInflater
                    .from(getActivity());
            return inflater.inflate(R.layout.listview_common_one_item, null);
        }

        public void bindItem(View iconRoot, int position) {

            ImageView img = (ImageView) iconRoot.findViewById(R.id.game_image);
            // The icon is found by drawable resource name from fileName, and the id goes straight
            // to setImageResource.
            int id = ResourceUtil.getResourceId(getActivity(), "drawable",
                    games[position].fileName);
            img.setImageResource(id);
            img.setVisibility(View.VISIBLE);

            TextView tv = (TextView) iconRoot.findViewById(R.id.lv_item_title);
            tv.setText(games[position].label);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            // A row is inflated only when no recycled view is offered, and bindItem rewrites both
            // icon and label, so a reused row shows the right game.
            if (convertView == null) {
                v = createItemView(position);
            } else {
                v = convertView;
            }

            bindItem(v, position);

            return v;
        }
    }
}
