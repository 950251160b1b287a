/*
 * Builds one game's home page from the catalogue that HomeDataManager holds for a game tag. It
 * makes one grid section per product group, plus a trailing shop section when the game's settings
 * recommend any sale type. createView must run first, since it stores the activity and tag that
 * every later handler reads. A cell tap opens RecommendShopFragment for a sale type or
 * CategoryItemDetailActivity for a product. A type-six product needs a logged-in account; under
 * GameAuctionActivity the tap is parked through requestLogin and replayed by runPendingAction.
 */
package com.telralor.game.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.GameApp;
import com.telralor.game.auction.AuctionManager;
import com.telralor.game.e.report.ClickReporter;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductGroup;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.home.catalog.ShopConfigLoader;
import com.telralor.game.ui.adapter.GoodsAdapter;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.personalshop.RecommendShopFragment;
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

    /**
     * Set by createView and read by every handler; nothing else in this class assigns them, so the
     * cell listeners act on the most recent createView call.
     */
    Activity activity;
    String gameTag;

    /** standalone: the view is an activity's whole content, so it brings the title bar. */
    public View createView(Activity activity, String gameTag, boolean standalone) {
        this.activity = activity;
        this.gameTag = gameTag;
        // The sections are built and bound before any wrapping, so the same content serves both
        // the embedded and the standalone case.
        View sections = GridViewHelper.inflate(activity.getLayoutInflater());
        bindSections(sections);
        if (!standalone) {
            return sections;
        }
        // Inflated with a null parent, so the root layout's own layout parameters are not applied.
        // The sections go into its R.id.content container.
        View root = activity.getLayoutInflater().inflate(R.layout.activity_titlebar_root, null);
        ((ViewGroup) root.findViewById(R.id.content)).addView(sections);
        return root;
    }

    private void bindSections(View rootView) {
        ShopConfigLoader config = HomeDataManager.getInstance().getGameConfig(gameTag);
        // A missing config or root gives zero groups, so only the shop section, if any, is built.
        ProductItem home = config == null ? null : config.getRoot();
        int groupCount = home == null ? 0 : home.getGroupCount();
        ArrayList<GoodsAdapter.AccountInfo> shopCells = recommendShopCells();
        // The shop section takes one extra slot after the groups. For example, 4 groups and two
        // recommended sale types give 5 sections, with the groups at 0..3 and the shops at index
        // 4.
        GridViewHelper.setupSections(rootView, groupCount + (shopCells.isEmpty() ? 0 : 1));
        if (!shopCells.isEmpty()) {
            bindShopSection(rootView, groupCount, shopCells);
        }
        for (int i = 0; i < groupCount; i++) {
            ProductGroup group = home.getGroup(i);
            // An empty title hides the whole header, subtitle included. group.title must not be
            // null, since equals is called on it.
            if (group.title.equals("")) {
                GridViewHelper.getSectionHeader(rootView, i).setVisibility(View.GONE);
            } else {
                GridViewHelper.getSectionTitle(rootView, i).setText(group.title);
                GridViewHelper.getSectionSubtitle(rootView, i).setText(group.subtitle);
            }

            // Each product becomes a cell holding its title, path segment, game name and this
            // game's tag as source. setProduct keeps the product for openCategory.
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
            // false: these cells open categories, not shop lists.
            bindGrid(rootView, i, cells, false);
        }
    }

    /** The section's grid of cells, three a row; a cell opens its category, or its recommended shops. */
    private void bindGrid(View rootView, int index, ArrayList<GoodsAdapter.AccountInfo> cells, final boolean shops) {
        // Three columns are set on both the adapter and the grid so they agree on the layout.
        final GoodsAdapter adapter = new GoodsAdapter(activity, cells);
        adapter.setColumnCount(3);
        GridView grid = GridViewHelper.getSectionGrid(rootView, index);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // shops is fixed when the grid is bound, so each grid routes all its taps one way.
                // A null cell is ignored.
                GoodsAdapter.AccountInfo cell = adapter.getAccountInfo(position);
                if (cell != null && shops) {
                    openShops(cell);
                } else if (cell != null) {
                    openCategory(cell);
                }
            }
        });
    }

    /** A cell for each sale type (items, boosting) whose shops the game's settings recommend. */
    private ArrayList<GoodsAdapter.AccountInfo> recommendShopCells() {
        ArrayList<GoodsAdapter.AccountInfo> cells = new ArrayList<GoodsAdapter.AccountInfo>();
        ShopConfig game = HomeDataManager.getInstance().findGame(gameTag);
        // saleTypes and titles are parallel arrays: index 0 is the item shop and index 1 the
        // boosting shop. A cell is made only for the types the game recommends, and an unknown
        // game gives an empty list.
        ProductItem.SaleType[] saleTypes = {ProductItem.SaleType.SaleType_Normal, ProductItem.SaleType.SaleType_DD};
        String[] titles = {"物品商铺", "代练商铺"};
        for (int i = 0; game != null && i < saleTypes.length; i++) {
            if (game.isRecommended(saleTypes[i])) {
                GoodsAdapter.AccountInfo cell = new GoodsAdapter.AccountInfo();
                cell.title = titles[i];
                // gameName holds the game tag here, and the sale type is kept as the cell's data,
                // which openShops casts back.
                cell.gameName = gameTag;
                cell.setData(saleTypes[i]);
                cells.add(cell);
            }
        }
        return cells;
    }

    /** The last section, 推荐商铺: a cell opens the recommended shops of its sale type. */
    private void bindShopSection(View rootView, int index, ArrayList<GoodsAdapter.AccountInfo> cells) {
        // Only the title is set; the subtitle keeps whatever the section layout holds.
        GridViewHelper.getSectionTitle(rootView, index).setText("推荐商铺");
        bindGrid(rootView, index, cells, true);
    }

    void openShops(GoodsAdapter.AccountInfo cell) {
        // The sale type travels as its ordinal, so RecommendShopFragment receives it as an int.
        Intent intent = CommonFragmentActivity.newIntent(activity, RecommendShopFragment.class.getName());
        intent.putExtra(RecommendShopFragment.GAME_EXTRA_KEY, gameTag);
        // The cell's data must be a SaleType, as recommendShopCells sets it, or this cast fails.
        intent.putExtra(RecommendShopFragment.AUCTION_TYPE_KEY, ((ProductItem.SaleType) cell.getData()).ordinal());
        activity.startActivity(intent);
    }

    void openCategory(GoodsAdapter.AccountInfo cell) {
        ProductItem product = cell.getProduct();
        // Only type-six products need the log-in; any other product opens whether or not an
        // account is logged in.
        if (product.isTypeSix() && !GameApp.getAccountManager(activity).isLoggedIn()) {
            // GameAuctionActivity keeps the request code and cell so the category can open after
            // log-in. Any other host only starts the log-in, and the tap is not replayed here.
            if (activity instanceof GameAuctionActivity) {
                ((GameAuctionActivity) activity).requestLogin(REQUEST_OPEN_CATEGORY, cell);
            } else {
                LoginActivity.startLogin(activity, null);
            }
            return;
        }
        // The click is reported only when the category really opens, not when a log-in is asked
        // for first.
        ClickReporter.reportCategoryClick(gameTag, product.category, product.title);
        Intent intent = new Intent(activity, CategoryItemDetailActivity.class);
        intent.putExtra(AuctionManager.GAME_TAG, gameTag);
        // category is a string; NumberUtils.parseInt turns it into the int item code extra.
        intent.putExtra(AuctionManager.ITEM_CODE, NumberUtils.parseInt(product.category));
        activity.startActivity(intent);
    }

    /** Runs the action that waited for the log-in. */
    public void runPendingAction(int requestCode, GoodsAdapter.AccountInfo cell) {
        // Other request codes are ignored. The cell must carry a product, since openCategory reads
        // it without a check.
        if (requestCode == REQUEST_OPEN_CATEGORY) {
            openCategory(cell);
        }
    }
}
