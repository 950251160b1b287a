/*
 * Shows the goods of one discount zone in a list with two sections, normal goods and 代打代练 goods,
 * each under its own header row. It also offers an optional game filter panel and a checkbox that
 * switches the list to role mode. createView takes the zone type and game from the intent unless
 * setDataSource has already set them, then builds the title bar, filters, data source and list,
 * and starts a load. Every reload goes through loadGoods into the shared DiscountProductList,
 * whose result comes back in onDataLoaded; refreshList then regroups the goods in DiscountAdapter.
 * GameFilterChangeListener, ProductItemClickListener, ProductRefreshHandler and
 * RefreshClickListener only forward events to these methods.
 */
package com.telralor.game.ui.product_discount;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.listing.DiscountProductList;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.listing.ProductPageListener;
import com.telralor.game.data.role.CharacterRegistry;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.ui.main.CDKey.CDKeyFragment;
import com.telralor.game.ui.main.GoodsDetailFragment;
import com.telralor.game.ui.main.ItemCategoryAdvancedListFragment;
import com.telralor.game.ui.main.SuperAutoComplete;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.main.WP.NormalWPResultFragment;
import com.telralor.game.ui.main.WP.TimeEquipResultFragment;
import com.telralor.game.ui.main.golden.GoldenFragment;
import com.telralor.game.ui.user.seller.sellgoods.ExpandablePanel;
import com.telralor.game.ui.user.seller.sellgoods.ProductZone;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class DiscountProductsFragment extends FragmentRoot implements GameDataSetter, ProductPageListener, DataLoadListener {

    /**
     * Intent extra keys read in createView: the zone type as an int extra (default 0) and the game
     * as a string extra, where a missing extra becomes the empty selection.
     */
    public static String DISCOUNT_TYPE_KEY = "Key_Discount_Type";
    public static String DISCOUNT_GAME_KEY = "Key_Discount_Game";

    View rootView;
    PullRefreshHelper listHelper;
    DiscountAdapter adapter;

    CheckBox useRoleCheckBox;
    UserInfo userInfo;

    ExpandablePanel gameSelector;
    SuperAutoComplete gameInput;
    SuperAutoComplete serverInput;
    /**
     * Holds the version string of the chosen game, matched against ShopConfig.getVersion. The
     * empty string is what both a collapsed filter panel and the 全部 entry produce.
     */
    String selectedGame = "";
    /**
     * Zone code. It picks the title through ProductZone.getZoneName and reaches the list only when
     * setupDataSource first creates it.
     */
    int discountType = 0;
    boolean updatingGames = false;
    /**
     * Maps display label to version string. When two games share a label, the later one from
     * HomeDataManager wins because put overwrites.
     */
    HashMap<String, String> gameNames = new HashMap<>();

    /**
     * Created once in setupDataSource and kept when the view is created again, so its game, type
     * and role settings carry over while listHelper and adapter are rebuilt.
     */
    DiscountProductList goodsList;
    /**
     * Set only by setDataSource. While it is non-null, createView skips the intent extras and
     * keeps the values setDataSource stored.
     */
    ProductItem currentGame;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.discount_product_fgt, container, false);

        userInfo = GameApp.getShopManager(null).getUserInfo();

        // 获取当前游戏
        if (currentGame == null) {
            Intent intent = getActivity().getIntent();

            discountType = intent.getIntExtra(DISCOUNT_TYPE_KEY, 0);
            String s = intent.getStringExtra(DISCOUNT_GAME_KEY);
            if (s != null) {
                selectedGame = s;
            } else {
                selectedGame = "";
            }
        }

        setupTitleBar();
        setupViews();

        return rootView;
    }

    /**
     * Order matters here. setupFilters finds the inputs and, through setupDataSource, creates
     * goodsList and listHelper, which loadGoods needs. Listeners are bound after loadGameNames
     * puts the initial text in, so that setText does not reach GameInputWatcher.
     */
    private void setupViews() {
        // 游戏、服务器过滤
        setupFilters();
        bindFilterListeners();
        showUserName();

        // 商品列表
        loadGoods(true);
    }

    @Override
    public void onRefresh(int state) {
        setupTitleBar();
    }

    /**
     * Re-created on each onRefresh call; the title depends on discountType, so that must already
     * hold the intent or setDataSource value.
     */
    private void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle(ProductZone.getZoneName(discountType));
        titleBar.show();

        titleBar.setRightButton(R.drawable.default_ptr_rotate, new RefreshClickListener(this));
    }

    private void setupFilters() {
        useRoleCheckBox = (CheckBox)rootView.findViewById(R.id.use_my_role_cb);

        // 搜索条件展开界面
        LinearLayout condition = (LinearLayout)rootView.findViewById(R.id.game_select_panel);
        gameSelector = new ExpandablePanel();
        gameSelector.bind(condition, R.id.game_select_ll, R.id.game_server_condition_ll);
        // Starts collapsed, and onFilterChanged reads collapsed as no game filter.
        gameSelector.setExpanded(false);

        // When hasNoFlavor() returns false the selector is hidden, and it stays collapsed as set
        // above.
        if (!GameApp.hasNoFlavor()) {
            gameSelector.setVisible(false);
        }

        gameInput = (SuperAutoComplete)condition.findViewById(R.id.product_games);
        serverInput = (SuperAutoComplete)condition.findViewById(R.id.product_servers);

        // 收集有哪些游戏
        loadGameNames();
        setupDataSource();
    }

    /**
     * Fills gameNames from HomeDataManager, offers its labels as suggestions, and sets the box to
     * the label whose version equals selectedGame, or to 全部 when selectedGame is empty or matches
     * nothing. Example: if selectedGame is version v of a game labelled L, the box shows L.
     * HashMap key order is unspecified, so the suggestion order can differ from HomeDataManager's
     * order.
     */
    void loadGameNames() {
        updatingGames = true;
        String curGame = "全部";

        HomeDataManager dataMgr = HomeDataManager.getInstance();
        int gameCount = dataMgr.getGameCount();
        for (int loop = 0; loop < gameCount; ++loop) {
            ShopConfig shop = dataMgr.getGame(loop);
            String version = shop.getVersion();
            gameNames.put(shop.label, version);

            if (selectedGame.length() > 0) {
                // 设置游戏标签
                if (version.equals(selectedGame)) {
                    curGame = shop.label;
                }
            }
        }

        int gcount = gameNames.size();
        // With no games, the suggestions are left untouched.
        if ( gcount > 0) {
            String[] array = new String[gcount];
            gameNames.keySet().toArray(array);

            gameInput.setSuggestions(array, null);
        }

        // A null KeyListener stops the keyboard from editing the box.
        gameInput.setKeyListener(null);
        // 全部 is not a key of gameNames unless some game carries that label, so onFilterChanged
        // turns it into the empty selection.
        gameInput.setSuggestionPair("全部", null);
        gameInput.setText(curGame);

        updatingGames = false;
    }

    private void bindFilterListeners() {
        gameSelector.setListener(new GameFilterChangeListener(this));
        gameInput.addTextChangedListener(new GameInputWatcher(this));
        useRoleCheckBox.setOnCheckedChangeListener(new UseRoleChangeListener(this));
    }

    /**
     * Checked, the list holds the offers on my role's side and server of the game; the header
     * shows the role instead of the game.
     */
    final void onUseRoleChanged() {
        // The list settings change before loadGoods, so the reload uses the new mode. The role is
        // looked up for selectedGame as it is when the box changes.
        goodsList.setUseSeller(useRoleCheckBox.isChecked());
        goodsList.setRoleInfo(CharacterRegistry.findRole(selectedGame));
        showUserName();
        loadGoods(true);
    }

    /**
     * Derives the game filter: a collapsed panel gives "", and an expanded panel looks the box
     * text up in gameNames, falling back to "" for text that is not a key, such as 全部. The list is
     * changed and reloaded only when the result differs from selectedGame. For example, expanding
     * the panel while 全部 is shown and selectedGame is "" starts no load.
     */
    final void onFilterChanged() {
        String curGame = gameInput.getText().toString();

        String game = gameSelector.isExpanded() ? gameNames.get(curGame) : "";
        if (game == null || game.length() == 0) {
            game = "";
        }

        if (!game.equals(selectedGame)) {
            selectedGame = game;
            goodsList.setGame(this.selectedGame);
            loadGoods(true);
        }
    }


    /**
     * Creates goodsList only on the first call, but rebuilds the list view parts on every call.
     * The fragment registers as listener, so results arrive in onDataLoaded.
     */
    void setupDataSource() {
        if (goodsList == null) {
            goodsList = new DiscountProductList();

            goodsList.setGame(selectedGame);
            goodsList.setDiscountType(discountType);
            goodsList.setListener(this);
        }

        setupList();
    }

    /**
     * Shows the loading state only when listHelper reports no refresh in progress, then asks
     * goodsList to load. onDataLoaded hides the loading state again.
     */
    protected void loadGoods(boolean refresh) {
        if (!listHelper.isRefreshing()) {
            showLoading(true, false);
        }
        loadData(goodsList, refresh);
    }

    public void loadData(BaseListRequest request, boolean autoLoad) {
        request.load(autoLoad);
    }

    /**
     * Pulling is switched off, and the list stays invisible until the first refreshList either
     * shows it or replaces it with the error panel. Each call makes a new DiscountAdapter that
     * reads the shared goodsList.
     */
    private void setupList() {
        PullToRefreshListView listView = (PullToRefreshListView)rootView.findViewById(R.id.golditems_lv);
        listHelper = new ProductRefreshHandler(this, listView, PullToRefreshBase.Mode.DISABLED);
        listHelper.setPullEnabled(false);
        listHelper.setVisibility(View.INVISIBLE);

        adapter = new DiscountAdapter();
        listHelper.setAdapter(adapter);
    }

    /**
     * An empty result hides the list and shows the error panel. refreshData runs in both cases so
     * the adapter's counts drop to zero, but notifyDataSetChanged is sent only when there is data,
     * because otherwise the list is GONE.
     */
    private void refreshList() {
        boolean hasData = goodsList.getCount() > 0;
        listHelper.setVisibility(hasData ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.goods_error_info_ll).setVisibility(hasData ? View.GONE : View.VISIBLE);

        adapter.refreshData();

        if (hasData) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDataLoaded(Object objSender, boolean success) {
        showLoading(false, false);
        listHelper.onRefreshComplete();

        refreshList();
    }

    /**
     * The header shows the nickname and, through showGameName, either the role name or the game
     * label. onUseRoleChanged calls this after the checkbox changes.
     */
    private void showUserName() {
        TextView userTextView = (TextView)rootView.findViewById(R.id.user_nickname);
        userTextView.setText(userInfo.getNickname());

        showGameName();
    }

    private void showGameName() {
        // 读取当前游戏名称
        TextView gameTextView = (TextView)rootView.findViewById(R.id.user_game);

        ShopConfig shop = HomeDataManager.getInstance().findGame(selectedGame);
        // With the checkbox set, the role name for selectedGame replaces the game's label.
        String showText =  useRoleCheckBox.isChecked() ? CharacterRegistry.findRoleName(selectedGame) : shop.label;
        gameTextView.setText(showText);

    }

    /**
     * A SaleType_DD item whose product has UI type 2 opens ItemCategoryAdvancedListFragment at the
     * item's category, and a DD item whose product is not found opens nothing. Every other item
     * opens GoodsDetailFragment with this fragment as its source. Example: a DD item whose product
     * has UI type 1 falls through to GoodsDetailFragment.
     */
    protected void openGoodsDetail(OrderTradeTypes goods) {
        if (goods.saleType == ProductItem.SaleType.SaleType_DD) {
            ProductItem productItem = HomeDataManager.getInstance().getProduct(goods.game, goods.productKey);
            if (productItem == null) {
                return;
            }

            if (productItem.getUiType() == 2) {
                ItemCategoryAdvancedListFragment frag = new ItemCategoryAdvancedListFragment();
                frag.setDataSource(productItem);
                frag.setCategoryId(goods.categoryId);

                FragmentNavigator.showFragment(this, frag, FragmentNavigator.ANIM_NONE, false);
                return;
            }
        }

        GoodsDetailFragment frag = new GoodsDetailFragment();

        frag.setGoods(goods, goods.goodsType);
        frag.setSourceFragment(this);
        FragmentNavigator.showFragment(this, frag, FragmentNavigator.ANIM_NONE, false);
    }

    @Override
    public void onReturnFrom(Class<?> cls) {
        loadGoods(true);
    }

    @Override
    public Object queryInterface(String interfaceName) {
        if (interfaceName.equals("IGameDataSetter"))
        {
            return this;
        } else {
            return null;
        }
    }

    @Override
    public void setDataSource(ProductItem item){
        currentGame = item;
        discountType = NumberUtils.parseInt(item.getParam("discount_type", "0"));
        selectedGame = currentGame.gameName;
    }

    @Override
    public boolean loadData(String searrt_key) {
        return true;
    }


    /**
     * Lays out normal goods first under a header at position 0, then DD goods under a header at
     * position normalCount. Each count includes its header and is 0 when its group is empty.
     * Example: 3 normal and 2 DD goods give normalCount 4, specialCount 3 and 7 rows: header 0,
     * normal 1-3, header 4, DD 5-6. With no normal goods normalCount is 0, so the single header at
     * 0 is the DD header.
     */
    class DiscountAdapter extends BaseAdapter {
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_HEADER = 0;

        private ArrayList<OrderTradeTypes> normalGoods = new ArrayList<OrderTradeTypes>();
        private ArrayList<OrderTradeTypes> specialGoods = new ArrayList<OrderTradeTypes>();
        int normalCount = 0;
        int specialCount = 0;
        /**
         * Lets ProductItemClickListener reach openGoodsDetail.
         */
        final DiscountProductsFragment fragment = DiscountProductsFragment.this;

        public DiscountAdapter() {
        }

        /**
         * Splits goodsList by sale type, keeping list order within each group, and recomputes both
         * counts. A visible list still needs notifyDataSetChanged afterwards.
         */
        public void refreshData() {
            this.normalGoods.clear();
            this.specialGoods.clear();
            int cnt = goodsList.getCount();
            for (int loop = 0; loop < cnt; ++loop) {
                OrderTradeTypes item = goodsList.getProductAt(loop);
                if (item.saleType != ProductItem.SaleType.SaleType_DD) {
                    this.normalGoods.add(item);
                } else {
                    this.specialGoods.add(item);
                }
            }

            this.specialCount = this.specialGoods.size() > 0 ? this.specialGoods.size() + 1 : 0;
            this.normalCount = this.normalGoods.size() > 0 ? this.normalGoods.size() + 1 : 0;
        }

        @Override
        public int getCount() {
            return this.normalCount + this.specialCount;
        }

        @Override
        public Object getItem(int index) {
            return getGoods(index);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        public boolean isHeaderPosition(int itemIndex) {
            // Whenever rows exist, position 0 is a header. normalCount is the DD header, or lies
            // one past the last row when there are no DD goods.
            return getViewTypeCount() != 1 && (itemIndex == 0 || itemIndex == this.normalCount);
        }

        @Override
        public int getItemViewType(int itemIndex) {
            return isHeaderPosition(itemIndex) ? TYPE_HEADER : TYPE_ITEM;
        }

        /**
         * Headers give null. Rows after normalCount map to specialGoods at index - normalCount -
         * 1, and the other rows map to normalGoods at index - 1. Example with normalCount 4: row 5
         * is specialGoods[0] and row 2 is normalGoods[1].
         */
        public OrderTradeTypes getGoods(int index) {
            if (getViewTypeCount() == 1) {
                return this.normalGoods.get(index);
            } else if (isHeaderPosition(index)) {
                return null;
            } else if (index > this.normalCount) {
                return this.specialGoods.get(index - this.normalCount - 1);
            } else {
                return this.normalGoods.get(index-1);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Item rows use golditem, and header rows use listview_title_item with its split line
         * shown. Because of the two view types, ListView hands back only a recycled view of the
         * same type.
         */
        private View createView(int position) {
            View convertView;

            if (getItemViewType(position) == TYPE_ITEM) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.golditem, null);
            } else {
                // 头标签
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_title_item, null);

                View tmpSplit = convertView.findViewById(R.id.split);
                tmpSplit.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Item rows store their position in the tag, which ProductItemClickListener reads back,
         * and each bind sets a new click listener. Headers get the same sub-text and a title
         * chosen by position.
         */
        public void bindView(View view, int position) {
            if (getItemViewType(position) == TYPE_ITEM) {
                view.setTag(position);
                bindGoods(view, getGoods(position));
                view.setOnClickListener(new ProductItemClickListener(this));
            } else {
                // 头标签
                TextView tv = (TextView)view.findViewById(R.id.text);

                TextView subTv = (TextView)view.findViewById(R.id.sub_text);
                subTv.setTextColor(getResources().getColor(R.color.lightblue));
                subTv.setText("需要特殊优惠券");

                // The header at normalCount belongs to the DD group; this includes position 0 when
                // there are no normal goods.
                if (position == this.normalCount) {
                    tv.setText("代打代练");
                } else {
                    tv.setText("普通物品");
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are bound again in full, so every field that varies has to be set on
            // both branches in bindView and bindGoods.
            if (convertView == null) {
                convertView = createView(position);
            }
            bindView(convertView, position);

            return convertView;
        }


        // 绑定视图
        protected void bindGoods(View view, OrderTradeTypes sp) {
            // Each row shows its server unless the list is narrowed to my role's server.
            boolean showServerInfo = !useRoleCheckBox.isChecked();

            // Each of these four goods types has its own binder. The server flag is passed as 1 or
            // 0, while golden rows get -1.
            if (sp.goodsType == OrderTradeTypes.GoodsType.Golden) {
                GoldenFragment.bindGoldenItem(view, sp, -1);
            } else if (sp.goodsType == OrderTradeTypes.GoodsType.WP_Normal) {
                NormalWPResultFragment.bindItemDetails(view, sp, HomeDataManager.getInstance().getProduct(sp.game, sp.productKey), showServerInfo ? 1 : 0);
            } else if (sp.goodsType == OrderTradeTypes.GoodsType.CDKey) {
                CDKeyFragment.bindSoldItem(view, sp, showServerInfo ? 1 : 0);
            } else if (sp.goodsType == OrderTradeTypes.GoodsType.Equipment_Time) {
                TimeEquipResultFragment.bindTimeItem(view, sp, showServerInfo ? 1 : 0);
            }

            ProductItem productItem = HomeDataManager.getInstance().getProduct(sp.game, sp.productKey);
            // Products with UI type 2 hide the sold-info block. A product that is not found (null)
            // keeps the block shown.
            int flag = (productItem != null && productItem.getUiType() == 2) ? 0 : 1;
            view.findViewById(R.id.sold_info_container).setVisibility(flag == 0 ? View.GONE : View.VISIBLE);

            TextView tv = (TextView) view.findViewById(R.id.sold_original_price);

            // The original price appears, struck through, only when its text is non-empty and its
            // value is non-zero. Otherwise it is hidden so a recycled row does not keep an old
            // price.
            if (sp.originalPrice.length() > 0 && sp.originalPriceValue != 0) {
                tv.setText(NumberUtils.stripZeroCents(sp.originalPrice) + "元");

                tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }

            ViewGroup sellerInfoLL = (ViewGroup) view.findViewById(R.id.seller_info);
            sellerInfoLL.setVisibility(View.GONE);

            showCategory(view, sp, productItem);
        }
    }

    /**
     * Walks from the product up through its categoryPath links, pushing each title, then pops them
     * so the root comes first. Example: C links to B, B links to A, and A's path is empty, which
     * gives 类别: A/B/C. The walk stops at a null or empty categoryPath or at a product getProduct
     * cannot find, and a null starting product hides the block.
     */
    private void showCategory(View view, OrderTradeTypes sp, ProductItem productItem) {
        View tv = view.findViewById(R.id.category_info_container);

        HomeDataManager dataMgr = HomeDataManager.getInstance();
        if (productItem != null) {
            Stack<String> path = new Stack<String>();

            // 先读取路径名称
            while (productItem != null) {
                path.push(productItem.title);

                if (productItem.categoryPath == null || productItem.categoryPath.equals("")) {
                    break;
                }
                productItem = dataMgr.getProduct(sp.game, productItem.categoryPath);
            }

            String categName = "";
            int stackLen = path.size();
            for (int loop = 0; loop < stackLen; ++loop) {
                String s = path.pop();
                if (loop > 0) {
                    categName += "/";
                }

                categName += s;
            }

            TextView text = (TextView) view.findViewById(R.id.category_info);
            text.setText("类别: " + categName);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
