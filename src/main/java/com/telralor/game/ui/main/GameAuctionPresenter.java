package com.telralor.game.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telralor.game.GameApp;
import com.telralor.game.auction.AuctionManager;
import com.telralor.game.e.report.ClickReporter;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductGroup;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.home.catalog.ShopConfigLoader;
import com.telralor.game.ui.adapter.GoodsAdapter;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;

/**
 * One game's home: its catalogue groups as grid sections; a cell opens CategoryItemDetailActivity
 * for that category. The bid board needs a log-in first.
 */
public class GameAuctionPresenter {
    /** The request code of a log-in started for a category; the category is opened afterwards. */
    public static final int REQUEST_OPEN_CATEGORY = 1;

    Activity activity;
    String gameTag;

    /** standalone: the view is an activity's whole content, so it brings the title bar. */
    public View createView(Activity activity, String gameTag, boolean standalone) {
        this.activity = activity;
        this.gameTag = gameTag;
        View sections = GridViewHelper.inflate(activity.getLayoutInflater());
        bindSections(sections);
        if (!standalone) {
            return sections;
        }
        View root = activity.getLayoutInflater().inflate(R.layout.activity_titlebar_root, null);
        ((ViewGroup) root.findViewById(R.id.content)).addView(sections);
        return root;
    }

    private void bindSections(View rootView) {
        ShopConfigLoader config = HomeDataManager.getInstance().getGameConfig(gameTag);
        ProductItem home = config == null ? null : config.getRoot();
        int groupCount = home == null ? 0 : home.getGroupCount();
        int sectionCount = GridViewHelper.setupSections(rootView, groupCount);
        for (int i = 0; i < sectionCount; i++) {
            ProductGroup group = home.getGroup(i);
            if (group.title.equals("")) {
                GridViewHelper.getSectionHeader(rootView, i).setVisibility(View.GONE);
            } else {
                GridViewHelper.getSectionTitle(rootView, i).setText(group.title);
                GridViewHelper.getSectionSubtitle(rootView, i).setText(group.subtitle);
            }

            ArrayList<GoodsAdapter.AccountInfo> cells = new ArrayList<GoodsAdapter.AccountInfo>();
            for (int j = 0; j < group.getProductCount(); j++) {
                ProductItem product = group.getProduct(j);
                GoodsAdapter.AccountInfo cell = new GoodsAdapter.AccountInfo();
                cell.title = product.title;
                cell.path = product.pathSegment;
                cell.gameName = product.gameName;
                cell.source = gameTag;
                cell.setProduct(product);
                cells.add(cell);
            }
            final GoodsAdapter adapter = new GoodsAdapter(activity, cells);
            adapter.setColumnCount(3);
            GridView grid = GridViewHelper.getSectionGrid(rootView, i);
            grid.setNumColumns(3);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GoodsAdapter.AccountInfo cell = adapter.getAccountInfo(position);
                    if (cell != null) {
                        openCategory(cell);
                    }
                }
            });
        }
    }

    void openCategory(GoodsAdapter.AccountInfo cell) {
        ProductItem product = cell.getProduct();
        if (product.isTypeSix() && !GameApp.getAccountManager(activity).isLoggedIn()) {
            if (activity instanceof GameAuctionActivity) {
                ((GameAuctionActivity) activity).requestLogin(REQUEST_OPEN_CATEGORY, cell);
            } else {
                LoginActivity.startLogin(activity, null);
            }
            return;
        }
        ClickReporter.reportCategoryClick(gameTag, product.category, product.title);
        Intent intent = new Intent(activity, CategoryItemDetailActivity.class);
        intent.putExtra(AuctionManager.GAME_TAG, gameTag);
        intent.putExtra(AuctionManager.ITEM_CODE, NumberUtils.parseInt(product.category));
        activity.startActivity(intent);
    }

    /** Runs the action that waited for the log-in. */
    public void runPendingAction(int requestCode, GoodsAdapter.AccountInfo cell) {
        if (requestCode == REQUEST_OPEN_CATEGORY) {
            openCategory(cell);
        }
    }
}
