/*
 * Shows one seller's shop. A header holds the seller's nickname, a game or role line and credit
 * icons, and below it is a list of that seller's goods loaded through a SellerProductList. The
 * model reports back through onDataLoaded, which hides the loading indicator and rebuilds the
 * adapter, splitting goods into a normal group and a DD group, each with its own title row. A
 * checkbox chooses whether the header and the model use the user's own role. Returning from a role
 * switch reloads the list through onActivityResult, and tapping a row opens a goods detail or, for
 * some DD goods, a category list.
 */
package com.telralor.game.ui.personalshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telralor.game.data.role.CharacterRegistry;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.listing.ProductPageListener;
import com.telralor.game.listing.SellerProductList;
import com.telralor.game.data.shop.SellerInfo;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.ui.main.BidDetailRenderer;
import com.telralor.game.ui.main.CDKey.CDKeyFragment;
import com.telralor.game.ui.main.GoodsDetailFragment;
import com.telralor.game.ui.main.ItemCategoryAdvancedListFragment;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.main.WP.NormalWPResultFragment;
import com.telralor.game.ui.main.WP.TimeEquipResultFragment;
import com.telralor.game.ui.main.golden.GoldenFragment;
import com.telralor.game.ui.user.CreditLevelHelper;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.Stack;

import org.apache.log4j.Logger;
import com.telralor.game.ui.buy.BuyGoodsBaseFragment;

public class PersonalShopFragment extends FragmentRoot implements ProductPageListener, DataLoadListener {
    private static final Logger LOGGER = Logger.getLogger(PersonalShopFragment.class);

    /**
     * Passed to the model as the game, and used to look up the role, the game config and products.
     * It stays empty until setSellerName is called.
     */
    String sellerName = "";
    /**
     * Must be set through setSeller before the view is created, because the header reads its
     * nickname and points straight away.
     */
    SellerInfo seller;
    /**
     * Created once in initDataModel and kept when the view is created again.
     */
    SellerProductList shopModel;

    View rootView;

    PullRefreshHelper listManager;
    GoodsAdapter adapter;

    /**
     * Its checked state decides both the header's game line and whether the model uses the seller
     * filter. setUseMyRole keeps the two in step.
     */
    CheckBox useMyRoleCheckBox;

    public PersonalShopFragment() {
        super(LOGGER);
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: initViews creates the model and the list helper, and setUseMyRole
        // then uses both to start the first load.
        rootView = inflater.inflate(R.layout.personalshop_fgt, container, false);
        initViews();
        initListeners();
        setUseMyRole(true);
        return rootView;
    }

    @Override
    public void onRefresh(int position) {
        // Builds a new TitleBar on each call and applies the title and refresh button again.
        this.initTitleBar();
    }

    private void initTitleBar() {
        TitleBar tb = new TitleBar(this.getActivity());
        tb.setTitle("商铺");
        tb.show();
        tb.setRightButton(R.drawable.default_ptr_rotate, new RefreshClickListener(this));
    }

    private void initViews() {
        // Looked up first, because bindSellerHeader reads its checked state.
        useMyRoleCheckBox = (CheckBox) rootView.findViewById(R.id.use_my_role_cb);
        initTitleBar();
        bindSellerHeader();
        initDataModel();
    }

    private void initListeners() {
        rootView.findViewById(R.id.show_goods_for_my_ll).setOnClickListener(new ToggleRoleClickListener(this));
        rootView.findViewById(R.id.item_arrow).setOnClickListener(new ManageRoleClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only role switches trigger anything. reloadShopData then does nothing unless the
        // checkbox is checked, since only the role-based view depends on the chosen role.
        if (BuyGoodsBaseFragment.REQUEST_SWITCH_ROLE == requestCode) {
            reloadShopData();
        }
    }

    private void reloadShopData() {
        if (useMyRoleCheckBox.isChecked()) {
            applySelectedSeller();
            bindSellerGame();
            refreshData(true);
        }
    }

    void setUseMyRole(boolean bUseMyRole) {
        this.useMyRoleCheckBox.setChecked(bUseMyRole);
        this.bindSellerGame();
        // The model is told before loading, so the first page already uses the new setting.
        shopModel.setUseSeller(bUseMyRole);

        this.refreshData(true);
    }

    void initDataModel() {
        // The guard keeps an existing model and its listener when the view is created again.
        // Seller and game are set only when the model is first created.
        if (shopModel == null) {
            shopModel = new SellerProductList();
            shopModel.setSeller(seller);
            shopModel.setGame(sellerName);
            shopModel.setListener(this);
        }

        // Runs on every view creation, so a role chosen in the meantime is applied.
        applySelectedSeller();

        initListView();
    }

    protected void refreshData(boolean initload) {
        // During a pull refresh the list shows its own indicator, so the full loading view is
        // shown only otherwise.
        if (!listManager.isRefreshing()) {
            this.showLoading(true, false);
        }

        refreshModel(shopModel, initload);
    }

    public void refreshModel(BaseListRequest list, boolean initload) {
        list.load(initload);
    }

    private void applySelectedSeller() {
        // If no role is found, the model keeps whatever role it already had.
        RoleInfo role = CharacterRegistry.findRole(sellerName);
        if (role != null) {
            shopModel.setRoleInfo(role);
        }
    }

    private void initListView() {
        PullToRefreshListView ptrListView = (PullToRefreshListView)rootView.findViewById(R.id.golditems_lv);
        // Pulling is disabled and the list starts invisible. refreshList shows it once data
        // arrives.
        listManager = new PersonalShopRefreshHandler(this, ptrListView, PullToRefreshBase.Mode.DISABLED);
        listManager.setPullEnabled(false);
        listManager.setVisibility(View.INVISIBLE);
        adapter = new GoodsAdapter();
        listManager.setAdapter(adapter);
    }

    private void refreshList() {
        int listSize = shopModel.getCount();
        // For example, 3 loaded goods make the list VISIBLE and the error panel GONE, while 0
        // goods do the reverse.
        boolean hasResult = listSize > 0;
        listManager.setVisibility(hasResult? View.VISIBLE: View.GONE);
        rootView.findViewById(R.id.goods_error_info_ll).setVisibility(hasResult ? View.GONE: View.VISIBLE);
        // Regrouping runs even when nothing was loaded, so the old counts drop to zero. Notifying
        // is skipped in that case because the list is hidden.
        adapter.refresh();

        if (hasResult) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataLoaded(Object sender, boolean loadFinish) {
        // Called by the model after each load. The indicators are cleared before the rows are
        // rebuilt.
        this.showLoading(false, false);
        listManager.onRefreshComplete();

        refreshList();
    }

    private void bindSellerHeader() {
        ((TextView)rootView.findViewById(R.id.seller_nickname)).setText(seller.nickname);
        bindSellerGame();
        bindCredits();
    }

    private void bindSellerGame() {
        TextView gameInfo = ((TextView) rootView.findViewById(R.id.seller_game));
        ShopConfig game = HomeDataManager.getInstance().findGame(sellerName);

        // When checked, the line shows the user's role name for this game; when unchecked, it
        // shows the game's label from HomeDataManager.
        String gameStr = useMyRoleCheckBox.isChecked() ? CharacterRegistry.findRoleName(sellerName) : game.label;
        gameInfo.setText(gameStr);
    }

    public void bindCredits() {
        ViewGroup creditsContainer = (ViewGroup) rootView.findViewById(R.id.seller_credits_container);
        ((TextView) creditsContainer.findViewById(R.id.seller_credit_info)).setText("积分: " + seller.points);

        // Everything after the container's first child is treated as a credit icon. For example,
        // with a label plus 3 icons, childCount is 3 and removeViews(1, 3) leaves only the label;
        // then count fresh icons are added.
        int childCount = creditsContainer.getChildCount() - 1;
        // Points are held as a string and parsed before the level is built.
        int credits = NumberUtils.parseInt(seller.points);
        CreditLevelHelper.CreditLevelInfo levelInfo = CreditLevelHelper.buildCreditLevel(credits, true);
        int count = CreditLevelHelper.getLevelValue(levelInfo);

        creditsContainer.removeViews(1, childCount);
        for (int i = 0; i < count; i++) {
            creditsContainer.addView(BidDetailRenderer.createCreditView(rootView.getContext(), levelInfo));
        }
    }

    protected void openGoodsDetail(OrderTradeTypes goods) {
        // Only DD goods can branch off here, and a DD item whose product is not found opens
        // nothing at all.
        if (goods.saleType == ProductItem.SaleType.SaleType_DD) {
            ProductItem product = HomeDataManager.getInstance().getProduct(goods.gameName, goods.productKey);
            if (product == null) {
                return;
            }

            // Products of UI type 2 open as a category list titled with the seller's title instead
            // of a single detail page.
            if (product.getUiType() == 2) {
                ItemCategoryAdvancedListFragment fragment = new ItemCategoryAdvancedListFragment();
                fragment.setDataSource(product);
                fragment.setResultTitle(seller.title);
                fragment.setCategoryId(goods.categoryId);
                FragmentNavigator.showFragment(this, fragment, FragmentNavigator.ANIM_NONE, false);
                return;
            }
        }

        GoodsDetailFragment fragment = new GoodsDetailFragment();
        fragment.setGoods(goods, goods.goodsType);
        // The detail screen is told which fragment opened it.
        fragment.setSourceFragment(this);
        FragmentNavigator.showFragment(this, fragment, FragmentNavigator.ANIM_NONE, false);
    }

    @Override
    public void onReturnFrom(Class<?> from) {
        // Any return reloads from the first page, so changed goods show up.
        refreshData(true);
    }

    public void setSeller(SellerInfo sellerInfo) {
        this.seller = sellerInfo;
    }

    private void bindCategoryInfo(View view, OrderTradeTypes item, ProductItem product)
    {
        View container = view.findViewById(R.id.category_info_container);
        HomeDataManager dm = HomeDataManager.getInstance();

        if (product != null) {
            Stack<String> strings = new Stack<String>();
            String categoryInfo = "";

            // 从当前类别逐级向上收集标题
            while (product != null) {
                strings.push(product.title);
                if (product.categoryPath == null || product.categoryPath .equals("")) {
                    break;
                }
                product = dm.getProduct(item.gameName, product.categoryPath);
            }

            int count = strings.size();
            for (int i = 0; i < count; i++) {
                String title = strings.pop();
                // A slash goes before every title except the first.
                if (i > 0) {
                    categoryInfo = categoryInfo + "/";
                }
                categoryInfo = categoryInfo + title;
            }

            ((TextView)view.findViewById(R.id.category_info)).setText("类别: " + categoryInfo);

            container.setVisibility(View.VISIBLE);
        } else {
            // Hidden when the item's product is unknown.
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Flattens the model into rows. When both groups have goods, row 0 is the normal title, rows 1
     * to normalCount-1 are normal goods, row normalCount is the DD title and later rows are DD
     * goods. The counts already include their title rows and are only valid after refresh.
     */
    class GoodsAdapter extends BaseAdapter {
        final PersonalShopFragment fragment = PersonalShopFragment.this;

        private static final int TYPE_TITLE = 0;
        private static final int TYPE_ITEM = 1;

        private ArrayList<OrderTradeTypes> normalGoods = new ArrayList<OrderTradeTypes>();
        private ArrayList<OrderTradeTypes> ddGoods = new ArrayList<OrderTradeTypes>();

        int normalCount = 0;
        int ddCount = 0;

        @Override
        public Object getItem(int i) {
            return this.getGoodsAt(i);
        }

        public GoodsAdapter() {
        }

        public void refresh() {
            this.normalGoods.clear();
            this.ddGoods.clear();

            int count = shopModel.getCount();
            for (int i = 0; i < count; i++) {
                OrderTradeTypes item = shopModel.getItemAt(i);
                if (item.saleType != ProductItem.SaleType.SaleType_DD) {
                    normalGoods.add(item);
                } else {
                    ddGoods.add(item);
                }
            }

            // 每组非空时额外占一个标题行
            ddCount = ddGoods.size();
            if (ddCount > 0) {
                ddCount += 1;
            }

            normalCount = normalGoods.size();
            if (normalCount > 0) {
                normalCount += 1;
            }
        }

        @Override
        public int getCount() {
            return this.normalCount + this.ddCount;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        public boolean isHeaderPosition(int position) {
            // Headers are row 0 and row normalCount. With no normal goods, normalCount is 0, so
            // row 0 is the only header and carries the DD title. With no DD goods, row normalCount
            // lies past the end of the list.
            return getViewTypeCount() != 1 && (position == 0 || position == normalCount);
        }

        @Override
        public int getItemViewType(int position) {
            return isHeaderPosition(position) ? TYPE_TITLE : TYPE_ITEM;
        }

        public OrderTradeTypes getGoodsAt(int position) {
            if (getViewTypeCount() == 1) {
                return this.normalGoods.get(position);
            }
            if (isHeaderPosition(position)) {
                return null;
            }

            // Example with 2 normal and 2 DD goods: normalCount is 3 and ddCount is 3. Row 1 maps
            // to normal index 0, and row 4 maps to DD index 4-3-1 = 0.
            return position > normalCount ? this.ddGoods.get(position - normalCount - 1) : this.normalGoods.get(position - 1);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        private View createView(int position) {
            View v;

            // The two layouts match the two view types, so getView is only handed a recycled view
            // of the same type.
            if (getItemViewType(position) == TYPE_ITEM) {
                v = LayoutInflater.from(PersonalShopFragment.this.getActivity()).inflate(R.layout.golditem, null);
            } else {
                v = LayoutInflater.from(PersonalShopFragment.this.getActivity()).inflate(R.layout.listview_title_item, null);
                v.findViewById(R.id.split).setVisibility(View.VISIBLE);
            }

            return v;
        }

        public void bindView(View v, int position) {
            if (getItemViewType(position) == TYPE_ITEM) {
                // The row position is stored in the view's tag so it can be read back from the
                // clicked view.
                v.setTag(Integer.valueOf(position));
                this.bindGoods(v, getGoodsAt(position));
                v.setOnClickListener(new ShopItemClickListener(this));
                return;
            } else {
                TextView text = ((TextView) v.findViewById(R.id.text));
                TextView info = ((TextView) v.findViewById(R.id.sub_text));
                info.setTextColor(PersonalShopFragment.this.getResources().getColor(R.color.lightblue));
                info.setVisibility(View.GONE);
                // Row normalCount gets the DD title. The only other header, row 0 of a non-empty
                // normal group, gets the normal title.
                if (position == normalCount) {
                    text.setText("代打代练");
                } else {
                    text.setText("普通物品");
                    info.setText("");
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled view is bound again in full, so bindView must set every field it
                // shows.
                convertView = this.createView(position);
            }
            this.bindView(convertView, position);
            return convertView;
        }

        protected void bindGoods(View v, OrderTradeTypes item) {
            // Server details are shown only when the list is not tied to the user's own role, and
            // the binders receive this as 1 or 0.
            boolean showServerInfo = !PersonalShopFragment.this.useMyRoleCheckBox.isChecked();
            // Each goods type has its own binder. Any other type leaves the row's data fields as
            // inflated.
            if (item.goodsType == OrderTradeTypes.GoodsType.Golden) {
                GoldenFragment.bindGoldenItem(v, item, 1);
            } else if (item.goodsType == OrderTradeTypes.GoodsType.WP_Normal) {
                NormalWPResultFragment.bindItemDetails(v, item, HomeDataManager.getInstance().getProduct(item.gameName, item.productKey), showServerInfo ? 1 : 0);
            } else if (item.goodsType == OrderTradeTypes.GoodsType.CDKey) {
                CDKeyFragment.bindSoldItem(v, item, showServerInfo ? 1 : 0);
            } else if (item.goodsType == OrderTradeTypes.GoodsType.Equipment_Time) {
                TimeEquipResultFragment.bindTimeItem(v, item, showServerInfo ? 1 : 0);
            }

            ProductItem product = HomeDataManager.getInstance().getProduct(item.gameName, item.productKey);
            // Sold info is hidden only for known products of UI type 2, which are the same ones
            // openGoodsDetail opens as a category list.
            boolean categoryInfoVisible = product == null || product.getUiType() != 2;
            v.findViewById(R.id.sold_info_container).setVisibility(!categoryInfoVisible ? View.GONE: View.VISIBLE);
            ((ViewGroup) v.findViewById(R.id.seller_info)).setVisibility(View.GONE);
            bindCategoryInfo(v, item, product);
        }
    }

}
