/*
 * Lists the sellable item types of one game's product tree, split into an ordinary section and a
 * section of items for which isDdSale is true. The chosen item is sent on through
 * SellGoodsNavigator. setGoods must supply the root before the view is created, because showTitle
 * and the adapter both read goods at that point. ItemTypeAdapter flattens the groups once, at
 * construction, into two lists, and it adds header rows only when there are VIP items. Header rows
 * call hasVip on every bind, and an onRefresh with a zero result rebinds all rows.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductGroup;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.saleensure.SaleEnsureFgt;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SelectItemTypesFragment extends FragmentRoot {
    private static final Logger logger = Logger.getLogger(SelectItemTypesFragment.class);

    View rootView;

    ListView listView;
    ItemTypeAdapter adapter;

    /**
     * Root ProductItem whose groups are listed; it is set by setGoods and only read by this class.
     */
    private ProductItem goods = null;

    public SelectItemTypesFragment() {
        super(logger);
    }

    public void setGoods(ProductItem item) {
        this.goods = item;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listview_common, container, false);

        initList();
        initListeners();

        return rootView;
    }

    @Override
    public void onRefresh(int nResult) {
        this.showTitle();

        // A zero result rebinds the rows, which runs hasVip again for the VIP header; adapter is
        // null only if onRefresh arrives before createView has run initList.
        if (nResult == 0 && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showTitle() {
        TitleBar titleBar = new TitleBar(getActivity());
        // A non-empty goods.title is used in the formatted title; an empty one falls back to the
        // label of the ShopConfig found by goods.gameName.
        if (goods.title.length() > 0) {
            titleBar.setTitle(String.format("出售-%s", goods.title));
        } else {
            titleBar.setTitle(HomeDataManager.getInstance().findGame(goods.gameName).label);
        }
        titleBar.show();
        titleBar.showBackButton(false);
    }

    private void initList() {
        this.showTitle();

        listView = (ListView) rootView.findViewById(R.id.product_game_lv);

        adapter = new ItemTypeAdapter();
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        this.listView.setOnItemClickListener(new ItemTypeClickListener(this));
    }

    class ItemTypeAdapter extends BaseAdapter {
        final SelectItemTypesFragment outer = SelectItemTypesFragment.this;
        private static final int TYPE_TITLE = 0;
        private static final int TYPE_ITEM = 1;

        // 普通物品列表
        private ArrayList<ProductItem> normalItems = new ArrayList<ProductItem>();

        // VIP(代打代练)物品列表
        private ArrayList<ProductItem> vipItems = new ArrayList<ProductItem>();

        /**
         * Row counts per section, each already including its header row when there is one;
         * getCount is their sum.
         */
        int normalCount = 0;
        int vipCount = 0;

        /**
         * Section header texts, taken from group titles only when the product has exactly two
         * groups; otherwise loadItems fills in the defaults.
         */
        String normalTitle = "";
        String vipTitle = "";

        @Override
        public Object getItem(int i) {
            return this.getEntry(i);
        }

        public ItemTypeAdapter() {
            // 在构造时加载所有项
            this.loadItems();
        }

        /**
         * Walks every group and product once, drops items for which isTypeSix or isTypeEight is
         * true, and sorts the rest by isDdSale.
         */
        private void loadItems() {
            int groupCount = goods.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                ProductGroup group = goods.getGroup(i);
                int itemCount = group.getProductCount();
                for (int j = 0; j < itemCount; j++) {
                    ProductItem item = group.getProduct(j);

                    if (item.isTypeSix() == true || item.isTypeEight() == true) {
                        continue;
                    }

                    if (!item.isDdSale()) {
                        normalItems.add(item);
                        // With exactly two groups, the title of the first group that contributes
                        // an ordinary item becomes normalTitle; vipTitle is chosen the same way
                        // from VIP items.
                        if (groupCount == 2 && normalTitle.length() == 0) {
                            normalTitle = group.title;
                        }
                    } else {
                        vipItems.add(item);
                        if (groupCount == 2 && vipTitle.length() == 0) {
                            vipTitle = group.title;
                        }
                    }
                }
            }

            if (normalTitle.length() == 0) {
                normalTitle = "现金拍卖行";
            }
            if (vipTitle.length() == 0) {
                vipTitle = "代打代练";
            }

            // Example: 3 ordinary and 2 VIP items give vipCount 3 and normalCount 4, so there are
            // 7 rows: 0 ordinary header, 1-3 ordinary, 4 VIP header, 5-6 VIP. With no ordinary
            // items, normalCount is 0 and the single header sits at row 0.
            this.vipCount = vipItems.size();
            if (vipCount > 0) {
                // 有vip商品的情况, 增加一个header
                this.vipCount++;
            }

            this.normalCount = normalItems.size();
            if (normalCount > 0) {
                // The ordinary header exists only alongside a VIP section, so a list without VIP
                // items shows no headers at all.
                if (this.vipCount != 0) {
                    // 有vip商品的情况, 增加一个header
                    this.normalCount++;
                }
            }

        }

        @Override
        public int getCount() {
            return normalCount + vipCount;
        }

        @Override
        public int getViewTypeCount() {
            return vipCount > 0 ? 2 : 1;
        }

        /**
         * Headers sit at 0 and at normalCount; when normalCount is 0 these are the same row, and
         * that row is the VIP header.
         */
        public boolean isHeader(int nPosition) {
            if (getViewTypeCount() == 1) {
                return false;
            }
            return nPosition == 0 || nPosition == normalCount;
        }

        @Override
        public int getItemViewType(int position) {
            return isHeader(position) == true ? TYPE_TITLE : TYPE_ITEM;
        }

        /**
         * Without headers, the position indexes normalItems directly. Otherwise ordinary rows are
         * shifted by one for their header. Rows past normalCount index vipItems at position -
         * normalCount - 1, so row 5 with normalCount 4 gives index 0. Headers give null, and so
         * does getItem for them.
         */
        public ProductItem getEntry(int position) {
            if (getViewTypeCount() == 1) {
                return normalItems.get(position);
            }
            if (isHeader(position)) {
                return null;
            } else if (position > normalCount) {
                return vipItems.get(position - normalCount - 1);
            }
            return normalItems.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View createView(int nPositon) {
            View view;
            if (getItemViewType(nPositon) == TYPE_ITEM) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_common_one_item, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_title_item, null);
                View vSplit = view.findViewById(R.id.split);
                vSplit.setVisibility(View.VISIBLE);
            }
            return view;
        }

        public void bindView(View view, int nPositon) {
            if (getItemViewType(nPositon) == TYPE_ITEM) {
                ProductItem item = getEntry(nPositon);

                TextView textTitle = ((TextView) view.findViewById(R.id.lv_item_title));
                textTitle.setText(item.title);
            } else {
                TextView textTitle1 = ((TextView) view.findViewById(R.id.text));
                TextView emptyButton = ((TextView) view.findViewById(R.id.sub_text));

                // The link is hidden on every bind before it may be shown again, because a
                // recycled header view can move from the VIP header to the ordinary one.
                emptyButton.setTextColor(getResources().getColor(R.color.lightblue));
                emptyButton.setVisibility(View.GONE);

                // The row at normalCount is the VIP header; its link appears only when the game's
                // ShopConfig allows posting and hasVip is false.
                if (nPositon == normalCount) {
                    textTitle1.setText(vipTitle);
                    ShopConfig shopConfig = HomeDataManager.getInstance().findGame(goods.gameName);
                    if (shopConfig.isPostAllowed() == true) {
                        if (hasVip() == false) {
                            emptyButton.setText(Html.fromHtml("<u>" + "需要开通vip" + "</u>"));
                            emptyButton.setOnClickListener(new ReloadClickListener(this));
                            emptyButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    textTitle1.setText(normalTitle);
                    emptyButton.setText("");
                }
            }

        }



        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView = view;
            if (itemView == null) {
                itemView = (View) createView(i);
            }

            bindView(itemView, i);

            return itemView;
        }
    }

    /**
     * Delegates the next step for the chosen item to SellGoodsNavigator.navigateAfterSelect, with
     * this fragment as the origin.
     */
    void openSubItem(ProductItem item) {
        SellGoodsNavigator.navigateAfterSelect(SelectItemTypesFragment.this, item);
    }

    /**
     * A missing UserInfo counts as no VIP.
     */
    private boolean hasVip() {
        UserInfo userInfo = GameApp.getShopManager(null).getUserInfo();
        if (userInfo == null) {
            return false;
        }

        return userInfo.isVip();
    }

    /**
     * Pushes a new SaleEnsureFgt over this fragment with ANIM_NONE.
     */
    final void openSaleEnsure() {
        FragmentNavigator.addFragment(SelectItemTypesFragment.this, new SaleEnsureFgt(), FragmentNavigator.ANIM_NONE, false);
    }
}
