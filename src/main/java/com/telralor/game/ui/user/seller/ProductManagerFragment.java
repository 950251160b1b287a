/*
 * Shows the signed-in seller's own listings in a five-tab pager, with the listings fetched over
 * HTTP and sorted into tabs by state and sale type. loadProducts sends the seller id to the
 * listing endpoint, and parseProducts refills tabItems and gameGroups, which every tab shares. The
 * pager builds tab views on demand, and each tab's ProductListAdapter reads its list from
 * tabItems. While the game selector panel is expanded, the adapter narrows that list to
 * selectedGame and selectedServer. applyFilters and notifyTabs re-run that narrowing, and
 * needsReload makes the next onRefresh fetch again.
 */
package com.telralor.game.ui.user.seller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.home.catalog.CategoryType;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.home.catalog.ShopConfigLoader;
import com.telralor.game.listing.ProductPageListener;
import com.telralor.game.listing.SellProduct;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.ui.main.SuperAutoComplete;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.pageindicator.TabPageIndicator;
import com.telralor.game.ui.user.seller.sellgoods.ExpandablePanel;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductManagerFragment extends FragmentRoot implements ProductPageListener {

    private static final Logger LOG = Logger.getLogger(ProductManagerFragment.class);

    // 公有常量
    public final static String PAGE_TYPE = "pagetype";

    // 必须按 ViewpPager 的顺序排放
    public final static	int ALL_TABS = -1;
    public final static	int TAB_GOLD = 0;                   // 金币
    public final static	int TAB_GOODS = 1;                  // 物品
    public final static	int TAB_DD = 2;                  // DD
    public final static	int TAB_SALE_COMPLETE = 3;                  // 已销售完
    public final static	int TAB_OFFSHELF = 4;             // 已下架
    /**
     * TAB_COUNT sizes the per-tab arrays, the tabItems lists and the pager, so a new tab needs a
     * constant, a title id and a raised count together.
     */
    public final static	int TAB_COUNT = 5;

    View rootView;

    ExpandablePanel gameSelector;

    SuperAutoComplete gameSelect;
    SuperAutoComplete serverSelect;

    /**
     * getPageTitle indexes this array by pager position, so its order must follow the TAB_*
     * values.
     */
    int[] tabTitleIds = new int[] {
            R.string.product_gold,
            R.string.product_goods,
            R.string.product_dd,
            R.string.product_sale_complete,
            R.string.offshelf
    };

    boolean refreshPending = false;
    /**
     * Set by onReturnFrom and popTo, and consumed once by onRefresh, so several returns in a row
     * cause a single reload.
     */
    boolean needsReload = false;
    /**
     * Page handed to setupPager when the view is rebuilt on an already initialized fragment; the
     * default of -1 is passed through to setCurrentItem unchanged.
     */
    int pendingPage = -1;

    // 待售商品列表和数据
    private LinearLayout[] tabLayouts = new LinearLayout[TAB_COUNT];
    private PullRefreshHelper[] tabListViews = new PullRefreshHelper[TAB_COUNT];		// 下拉刷新控件
    private ProductListAdapter[] tabAdapters = new ProductListAdapter[TAB_COUNT];
    /**
     * When false, initGameSelector starts a network load; otherwise it rebuilds the pager from the
     * cached tabItems.
     */
    boolean initialized = false;
    // 页面内容
    List<List<SellProduct>> tabItems = new ArrayList<List<SellProduct>>();

    // 筛选器相关数据
    class GameGroup {
        public String gameName;
        public ArrayList<String> servers;//Server 用String类型表示
        public GameGroup(String game) {
            gameName = game;
            servers = new ArrayList<String>();
        }
        /**
         * Deduplicates with a linear indexOf and keeps servers in first-seen order.
         */
        public void addServer(String server) {
            int index = servers.indexOf(server);
            if(index == -1)
                servers.add(server);
        }
        public int getServerCount() {
            return servers.size();
        }
        public ArrayList<String> getServers() {
            return servers;
        }
    }
    /**
     * Keyed by the product's gameName; updateFilters offers these keys as the game selector
     * suggestions.
     */
    HashMap<String, GameGroup> gameGroups = new HashMap<String, GameGroup>();
    /**
     * This initial value is the string refreshItems treats as matching every game, and every
     * server for selectedServer.
     */
    String selectedGame = "\u5168\u90e8";
    String selectedServer = "\u5168\u90e8";
    /**
     * True only while updateFilters writes the selector texts itself.
     */
    boolean filtering = false;

    /**
     * Preallocates an empty list for every tab so tabItems.get(i) is valid for any index below
     * TAB_COUNT before data arrives.
     */
    public ProductManagerFragment() {
        super(LOG);

        for (int i = 0; i < TAB_COUNT; ++i) {
            List<SellProduct> theTabItems = new ArrayList<SellProduct>();
            tabItems.add(theTabItems);
        }
    }

    public void setPendingPage(int page) {
        pendingPage = page;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.product_manager_fragment, container, false);
        initGameSelector();
        bindListeners();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Rebuilds the title bar each time the page is shown, but reloads only when a return or popTo
     * has flagged it.
     */
    @Override
    public void onRefresh(int index) {
        setupTitleBar();
        if (needsReload) {
            needsReload = false;
            refresh();
        }
    }

    /**
     * The panel starts collapsed, so adapters first show unfiltered lists. When hasNoFlavor is
     * false, the game row is hidden, matching loadProducts, which sends a fixed game in that case.
     */
    private void initGameSelector() {
        setupTitleBar();

        LinearLayout pullLayout = (LinearLayout) rootView.findViewById(R.id.game_select_panel);
        gameSelector = new ExpandablePanel();
        gameSelector.bind(pullLayout, R.id.game_select_ll, R.id.game_server_condition_ll);
        gameSelector.setExpanded(false);
        if (GameApp.hasNoFlavor() == false) {
            pullLayout.findViewById(R.id.product_games_select_ll).setVisibility(View.GONE);
        }

        gameSelect = (SuperAutoComplete)pullLayout.findViewById(R.id.product_games);
        serverSelect = (SuperAutoComplete)pullLayout.findViewById(R.id.product_servers);

        if (initialized == false) {
            loadProducts();
        } else {
            setupPager(pendingPage);
        }
    }

    /**
     * Must run after initGameSelector, which creates gameSelector and finds both selectors.
     * Clearing the key listeners stops keyboard input into the selectors. Requesting focus on the
     * no_focus view keeps the selectors from taking focus at start.
     */
    private void bindListeners() {
        gameSelector.setListener(new ProductRefreshListener(this));

        gameSelect.setKeyListener(null);
        serverSelect.setKeyListener(null);
        gameSelect.addTextChangedListener(new ProductFilterWatcher(this));
        serverSelect.addTextChangedListener(new ProductServerFilterWatcher(this));

        (rootView.findViewById(R.id.no_focus)).requestFocus();
    }

    /**
     * Builds a new TitleBar on every call and puts the refresh icon on its right button.
     */
    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("\u5546\u54c1\u7ba1\u7406");
        titleBar.setRightButton(R.drawable.default_ptr_rotate, new ProductRefreshClickListener(this));
    }

    /**
     * Installs a fresh adapter on every call, so every tab view is rebuilt from the current
     * tabItems.
     */
    final void setupPager(int startingPage) {
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setAdapter(new ProductPagerAdapter());
        pager.setVisibility(View.VISIBLE);
        // Bind the tabs to the ViewPager
        TabPageIndicator tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        tabIndicator.setViewPager(pager);
        tabIndicator.setVisibility(View.VISIBLE);
        tabIndicator.setCurrentItem(startingPage);
        tabIndicator.setOnPageChangeListener(new ProductPageChangeListener(this));
    }

    /**
     * Only flags the reload; the fetch happens at the next onRefresh.
     */
    @Override
    public void onReturnFrom(Class<?> fromActivity) {
        needsReload = true;
    }

    /** Goes back to the given page after a listing changed, and reloads the tabs when shown again. */
    void popTo(Class<?> clazz) {
        needsReload = true;
        FragmentNavigator.popBackToFragment(getActivity(), clazz);
    }

    /**
     * Stores the layout, pull helper and adapter at index tabId so notifyTabs can reach them
     * later. Whether a tab is empty is decided here from the unfiltered list. An empty tab gets no
     * adapter and shows the error panel, while a tab that later filters down to nothing shows an
     * empty list. Pulling is disabled twice, by Mode.DISABLED and by setPullEnabled(false).
     */
    private View createTabView(int tabId) {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.product_listview, null);
        tabLayouts[tabId] = layout;

        PullToRefreshListView	listView = (PullToRefreshListView) layout.findViewById(R.id.orderitems_lv);
        tabListViews[tabId] = new ProductPullRefreshHandler(this, listView, PullToRefreshBase.Mode.DISABLED);

        if (tabItems.get(tabId).size() != 0) {
            tabListViews[tabId].setVisibility(View.VISIBLE);
            tabListViews[tabId].setPullEnabled(false);
            tabAdapters[tabId] = new ProductListAdapter(tabId);
            tabListViews[tabId].setAdapter(tabAdapters[tabId]);
        } else {
            tabListViews[tabId].setVisibility(View.GONE);
            LinearLayout errorLayout = (LinearLayout)layout.findViewById(R.id.error_info_ll);
            errorLayout.setVisibility(View.VISIBLE);
        }
        return layout;
    }

    // Product Info Binding Helpers
    private String getSaleTypeName(SellProduct item) {
        ShopConfigLoader shopConfig = HomeDataManager.getInstance().getGameConfig(item.game);
        if (shopConfig != null) {
            ProductItem productItem = shopConfig.getEntry("" + item.category);
            if (productItem != null) {
                return productItem.title;
            }
        }
        return item.saleType == ProductItem.SaleType.SaleType_Normal ? "\u666e\u901a\u7269\u54c1" :
                item.saleType == ProductItem.SaleType.SaleType_DD ? "\u4ee3\u7ec3":
                        item.saleType == ProductItem.SaleType.SaleType_CDKey ? "CDKey" : "";
    }

    /**
     * Sets default price and stock labels by sale type. When the category's config entry allows
     * stock editing, normal and CDKey items get other price labels, and every type gets another
     * stock label. A DD item keeps its DD price label in that case, and its stock row is hidden
     * anyway. Visibility is set in both branches because list rows are recycled.
     */
    private void bindPriceAndStock(View v, SellProduct item) {
        TextView descOfPrice = (TextView) v.findViewById(R.id.product_one_price_des);
        TextView descOfStock = (TextView) v.findViewById(R.id.product_stock_des);
        if (item.saleType == ProductItem.SaleType.SaleType_DD) {
            descOfPrice.setText("\u62a5\u4ef7\uff1a");
        } else {
            descOfPrice.setText("\u4ef7\u683c\uff1a");
        }

        descOfStock.setText("\u6570\u91cf\uff1a");

        ShopConfigLoader shopConfig = HomeDataManager.getInstance().getGameConfig(item.game);
        if (shopConfig != null) {

            ProductItem it = shopConfig.getEntry("" + item.category);
            if (it != null && it.isEditStock()) {

                if (item.saleType == ProductItem.SaleType.SaleType_Normal) {
                    descOfPrice.setText("\u5355\u4ef6\u4ef7\u683c\uff1a");
                } else if (item.saleType == ProductItem.SaleType.SaleType_CDKey) {
                    descOfPrice.setText("\u4ef7\u683c\uff1a");
                }
                descOfStock.setText("\u5e93\u5b58\uff1a");
            }
        }

        if (item.saleType == ProductItem.SaleType.SaleType_DD) {
            View stockContainer = (View)v.findViewById(R.id.product_stock_container);
            stockContainer.setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.product_stock_container).setVisibility(View.VISIBLE);
        }
    }
    // 重新加载数据并显示
    public void refresh() {
        refreshPending = true;
        loadProducts();
    }

    /**
     * Shows the loading state before the request. The game parameter is fixed when hasNoFlavor is
     * false and empty otherwise. ProductLoadCallback receives the response asynchronously.
     */
    void loadProducts() {
        showLoading(true, false);

        // 通过http 异步获取数据
        String url = ApiConfig.BASE_URL + "/mall/index.php/product/my_list";
        UserInfo ui = GameApp.getShopManager(getActivity()).getUserInfo();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("seller_uuid", ui.getUuid()));
        if (GameApp.hasNoFlavor() == false) {
            params.add(new BasicNameValuePair("game", "wow"));
        } else {
            params.add(new BasicNameValuePair("game", ""));
        }

        GameApp.getHttpClient(getActivity()).request(url, null, params, true, new ProductLoadCallback(this));
    }

    /**
     * Clears before parsing, so the old data is gone even if parsing fails. A missing "items" key
     * makes getJSONArray throw, which leaves every tab empty. A JSONException partway through
     * keeps the entries parsed so far. Entries that SellProduct.fromJson rejects with null are
     * skipped.
     */
    void parseProducts(String src) {
        try {
            clearProducts();

            JSONObject result = new JSONObject(src);
            JSONArray items = result.getJSONArray("items");
            if (items != null && items.length() > 0) {
                int nLen = items.length();
                for (int i = 0; i < nLen; ++i) {
                    JSONObject json = items.getJSONObject(i);
                    SellProduct product = SellProduct.fromJson(json);
                    if (product == null) {
                        continue;
                    }
                    // The map is keyed by gameName, while the GameGroup itself is constructed from
                    // product.game.
                    GameGroup group = gameGroups.get(product.gameName);
                    if (group == null) {
                        group = new GameGroup(product.game);
                        gameGroups.put(product.gameName, group);
                    }
                    // Only non-empty server names become filter options.
                    if (product.sellerServer != null && product.sellerServer.length() > 0) {
                        group.addServer(product.sellerServer);
                    }

                    // 商品状态：2 已售完，0 已下架，1 在售
                    int tmpTabIndex = ALL_TABS;
                    if (product.state == 2) {
                        tmpTabIndex = TAB_SALE_COMPLETE;
                    } else if (product.state == 0) {
                        tmpTabIndex = TAB_OFFSHELF;
                    } else if (product.state == 1) {
                        // Example: a state 1 CDKey item whose raw category type maps to
                        // CategoryType.ONE goes to TAB_GOLD, and the same item with any other
                        // category type goes to TAB_GOODS.
                        if (product.saleType == ProductItem.SaleType.SaleType_Normal ||
                                product.saleType == ProductItem.SaleType.SaleType_CDKey) {
                            if (CategoryType.fromRawType(product.categoryType).category == CategoryType.ONE) {
                                tmpTabIndex = TAB_GOLD;
                            } else {
                                tmpTabIndex = TAB_GOODS;
                            }
                        } else if (product.saleType == ProductItem.SaleType.SaleType_DD) {
                            tmpTabIndex = TAB_DD;
                        } else {
                            tmpTabIndex = ALL_TABS;
                        }
                    }

                    // Items with an unknown state or an unhandled sale type stay at ALL_TABS and
                    // are dropped.
                    if (tmpTabIndex != ALL_TABS) {
                        tabItems.get(tmpTabIndex).add(product);
                    }
                }
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the lists in place rather than replacing them, keeping the references held by
     * unfiltered adapters valid.
     */
    void clearProducts() {
        for (int i = 0; i < TAB_COUNT; i++) {
            tabItems.get(i).clear();
        }
        gameGroups.clear();
    }

    /**
     * Keeps the previous game choice if that game is still among the loaded listings, otherwise
     * falls back to the match-all string. Suggestions are replaced only when at least one game
     * exists, and the match-all entry is added afterwards. An empty server selector is reset to
     * the match-all string.
     */
    void updateFilters() {
        filtering = true;
        
        // 1. 还原游戏选项，如果原来的选项不存在了，则选全部
        GameGroup group = gameGroups.get(selectedGame);
        if (group == null) {
            selectedGame = "\u5168\u90e8";
        }

        // 2. 为新加入的商品添加选项
        int nLen = gameGroups.size();
        if (nLen > 0) {
            String[] suggestions = new String[nLen];
            gameGroups.keySet().toArray(suggestions);
            gameSelect.setSuggestions(suggestions, null);
        }
        gameSelect.setSuggestionPair("\u5168\u90e8", null);
        gameSelect.setText(selectedGame);
        selectedServer = serverSelect.getText().toString();
        if (selectedServer.length() == 0) {
            selectedServer = "\u5168\u90e8";
            serverSelect.setText(selectedServer);
        }
        filtering = false;
    }

    /**
     * Returns early when neither selector changed, so a repeated text event does not re-filter
     * every tab. Example: the game stays the same and the server changes from one name to another,
     * so both fields update and all tabs refilter.
     */
    final void applyFilters() {
        String game = gameSelect.getText().toString();
        String server = serverSelect.getText().toString();
        if (selectedGame.equals(game) && selectedServer.equals(server)) {
            return;
        }
        selectedGame = game;
        selectedServer = server;
        notifyTabs(ALL_TABS);
    }

    /**
     * Tabs that were never instantiated or were empty at creation have no adapter and are skipped.
     * Pass ALL_TABS for every tab or a TAB_* value for one.
     */
    void notifyTabs(int tabIndex) {
        for (int i = 0; i < TAB_COUNT; i++) {
            if (tabAdapters[i] != null) {
                if (tabIndex == ALL_TABS || i == tabIndex) {
                    tabAdapters[i].refreshItems();
                    tabAdapters[i].notifyDataSetChanged();
                }
            }
        }
    }
    // tab页面列表适配器
    class ProductListAdapter extends BaseAdapter {
        private List<SellProduct> items;
        private int tabIndex = -1;
        private boolean filtered = false;

        public ProductListAdapter(int tabIdx) {
            tabIndex = tabIdx;
            refreshItems();
        }

        /**
         * Clears the old list only when it was a filtered copy, never the shared tab list.
         * Filtering applies only while the selector panel is expanded. An item passes if the game
         * matches or match-all is selected, and if either side's server is the match-all string or
         * they are equal. Example: with server "S1" selected, an item on "S2" is dropped and an
         * item whose server is the match-all string is kept.
         */
        public void refreshItems() {
            if (items != null && filtered) {
                items.clear();
                items = null;
            }
            filtered = gameSelector.isExpanded();
            if (filtered == false) {
                items = tabItems.get(tabIndex);
            } else {
                items = new ArrayList<SellProduct>();
                List<SellProduct> allItems = tabItems.get(tabIndex);
                int nLen = allItems.size();
                for (int i = 0; i < nLen; i++) {
                    SellProduct curItem = allItems.get(i);
                    if ((selectedGame.equals("\u5168\u90e8") || curItem.gameName.equals(selectedGame)) &&
                            (curItem.sellerServer.equals("\u5168\u90e8") || selectedServer.equals("\u5168\u90e8")
                                    || curItem.sellerServer.equals(selectedServer)))
                        //筛选条件，根据条件筛选数据，赛服
                        items.add(curItem);
                }
            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Always returns null; rows are read through getItemAt instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View createItemView() {
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            return inflater.inflate(R.layout.product_list_item, null);
        }

        /**
         * Normal items show subcategory/region/server/game, or region/server/game. Other types
         * show a fixed prefix followed by subcategory/game, or by game alone. The subcategory
         * appears only when it is non-empty and not the match-all string.
         */
        private void bindItem(View v, int position) {
            SellProduct item = getItemAt(position);
            if (item == null)
                return;

            v.setOnClickListener(new ProductItemClickListener(this, item));

            TextView txtSaleType = (TextView) v.findViewById(R.id.product_sale_type);
            TextView txtGameServer = (TextView)v.findViewById(R.id.product_game_server);

            if (item.saleType == ProductItem.SaleType.SaleType_Normal) {
                txtSaleType.setText(getSaleTypeName(item));

                if (item.subCategory.length() > 0 && !item.subCategory.equals("\u5168\u90e8")) {
                    //有细分类
                    txtGameServer.setText(String.format("%s/%s/%s/%s", item.subCategory, item.sellerRegion, item.sellerServer, item.gameName));
                } else {
                    txtGameServer.setText(String.format("%s/%s/%s", item.sellerRegion, item.sellerServer, item.gameName));
                }
            } else {
                txtSaleType.setText(getSaleTypeName(item));

                if (item.subCategory.length() > 0 && !item.subCategory.equals("\u5168\u90e8")) {
                    //有细分类
                    txtGameServer.setText(String.format("\u5168\u670d/%s/%s", item.subCategory, item.gameName));
                } else {
                    txtGameServer.setText(String.format("\u5168\u670d/%s", item.gameName));
                }
            }

            TextView txtProductName = (TextView) v.findViewById(R.id.product_title);	// 商品名
            txtProductName.setText(item.title);
            // The drawable is cleared in the else branch because a recycled row may carry the mark
            // from another item.
            if (item.markFlag == 1) {
                txtProductName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ji, 0, 0, 0);
            } else {
                txtProductName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // price and stock title
            bindPriceAndStock(v, item);

            TextView txtOnePrice =	(TextView) v.findViewById(R.id.product_one_price);	// 单价
            // When subPriceFlag is 1, a fixed label replaces the unit price.
            if (item.subPriceFlag ==	1) {
                txtOnePrice.setText("\u5b50\u9879\u4ef7\u683c");
            } else {
                txtOnePrice.setText(String.valueOf(item.unitPrice) + "\u5143");
            }

            // 库存数值过大时显示为有货
            TextView txtStock =	(TextView) v.findViewById(R.id.product_stock);
            // Example: stock 999998 shows the number followed by unitName, while 999999 or more
            // shows a fixed label.
            if (item.stock < 999999) {
                txtStock.setText(String.valueOf(item.stock) + item.unitName);		// 库存
            } else {
                txtStock.setText("\u6709\u8d27");
            }
        }

        /**
         * Reuses convertView when given; bindItem resets every field it uses, so no data from the
         * earlier row remains.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View v = (convertView == null) ? createItemView() : convertView;
            bindItem(v, position);
            return v;
        }

        /**
         * Gives the detail fragment the item and this fragment, then shows it with no animation.
         */
        void openDetail(SellProduct item) {

            ProductDatailFgt productDatail = new ProductDatailFgt();
            productDatail.setProduct(item, ProductManagerFragment.this);
            FragmentNavigator.showFragment(ProductManagerFragment.this, productDatail, FragmentNavigator.ANIM_NONE, false);
        }

        /**
         * No bounds check; position must be below getCount.
         */
        SellProduct getItemAt(int position) {
            return items.get(position);
        }
    }


    // 页面适配器
    private class ProductPagerAdapter extends PagerAdapter {

        /**
         * The tab count is fixed, even for tabs with no items.
         */
        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public boolean isViewFromObject(View pager, Object view) {
            // Identity comparison works because instantiateItem returns the tab view itself.
            return pager == view;
        }

        /**
         * Builds a new tab view whenever the pager asks, overwriting that tab's array entries.
         * Positions outside the tab range go to the PagerAdapter default.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object view = container;
            if (position > -1 && position < TAB_COUNT) {
                view = createTabView(position);
                container.addView((View) view);
            } else {
                view = super.instantiateItem(container, position);
            }
            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(tabTitleIds[position]);
        }

        /**
         * Removes only the view; the per-tab arrays keep their entries, so notifyTabs still
         * refreshes adapters of removed tabs.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }
    }
}
