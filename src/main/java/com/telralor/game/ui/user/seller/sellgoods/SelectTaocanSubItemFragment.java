/*
 * Lists the sub-items of one product for sale and passes the chosen item to SellGoodsNavigator,
 * using the same two-section row layout as SelectItemTypesFragment. setGoods must supply the
 * product before the view is created, since showTitle and SubItemAdapter read it then. Items are
 * split by saleType: SaleType_Normal goes to the ordinary section and every other sale type to the
 * VIP section. Only items for which isTypeSix is true are dropped. Header texts are fixed, and the
 * VIP header shows its link whenever hasVip is false, without consulting the game's config.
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
import com.telralor.game.home.catalog.ProductGroup;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.saleensure.SaleEnsureFgt;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SelectTaocanSubItemFragment extends FragmentRoot {
    private static final Logger logger = Logger.getLogger(SelectTaocanSubItemFragment.class);

    View rootView;

    ListView listView;
    SubItemAdapter adapter;

    private ProductItem goods = null;

    public SelectTaocanSubItemFragment() {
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

    /**
     * Only the title is rebuilt; rows are not rebound here, so the VIP link keeps the state of its
     * last bind until the list binds it again.
     */
    @Override
    public void onRefresh(int nResult) {
        this.showTitle();
    }

    private void showTitle() {
        TitleBar titleBar = new TitleBar(getActivity());
        // The title always includes goods.title, with no fallback when it is empty.
        titleBar.setTitle(String.format("出售-%s", goods.title));
        titleBar.show();
        titleBar.showBackButton(false);
    }

    private void initList() {
        this.showTitle();

        listView = (ListView) rootView.findViewById(R.id.product_game_lv);

        adapter = new SubItemAdapter();
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        this.listView.setOnItemClickListener(new SelectTaocanItemClickListener(this));
    }

    class SubItemAdapter extends BaseAdapter {
        final SelectTaocanSubItemFragment outer = SelectTaocanSubItemFragment.this;
        private static final int TYPE_TITLE = 0;
        private static final int TYPE_ITEM = 1;

        // 普通物品列表
        private ArrayList<ProductItem> normalItems = new ArrayList<ProductItem>();

        // VIP(代打代练)物品列表
        private ArrayList<ProductItem> vipItems = new ArrayList<ProductItem>();

        /**
         * Per-section row counts, including any header row; getCount is their sum.
         */
        int normalCount = 0;
        int vipCount = 0;

        @Override
        public Object getItem(int i) {
            return this.getEntry(i);
        }

        public SubItemAdapter() {
            // 在构造时加载所有项
            this.loadItems();
        }

        /**
         * Runs once, from the constructor, and the adapter is created once in initList, so the
         * lists are never rebuilt from goods afterwards.
         */
        private void loadItems() {
            int groupCount = goods.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                ProductGroup group = goods.getGroup(i);
                int itemCount = group.getProductCount();
                for (int j = 0; j < itemCount; j++) {
                    ProductItem item = group.getProduct(j);

                    if (item.isTypeSix() == true) {
                        continue;
                    }

                    // Any sale type other than SaleType_Normal lands in the VIP section.
                    if (item.saleType == ProductItem.SaleType.SaleType_Normal) {
                        normalItems.add(item);
                    } else {
                        vipItems.add(item);
                    }
                }
            }

            // Example: 2 ordinary and 1 VIP item give vipCount 2 and normalCount 3, so there are 5
            // rows: 0 ordinary header, 1-2 ordinary, 3 VIP header, and 4 the VIP item at index 4 -
            // 3 - 1 = 0.
            this.vipCount = vipItems.size();
            if (vipCount > 0) {
                // 有vip商品的情况, 增加一个header
                this.vipCount++;
            }

            this.normalCount = normalItems.size();
            if (normalCount > 0) {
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
         * Without VIP items there are no headers; otherwise headers are at 0 and normalCount,
         * which are the same row when there are no ordinary items.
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
         * Headers map to null; ordinary rows are shifted by their header, and VIP rows by
         * normalCount plus their own header.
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

                emptyButton.setTextColor(getResources().getColor(R.color.lightblue));
                // Reset on every bind because a recycled header view can be reused for either
                // header.
                emptyButton.setVisibility(View.GONE);

                if (nPositon == normalCount) {
                    textTitle1.setText("代打代练");
                    // Unlike the item-type list, the VIP link here is not gated on the game
                    // allowing posts; its listener receives this adapter.
                    if (hasVip() == false) {
                        emptyButton.setText(Html.fromHtml("<u>" + "需要开通vip" + "</u>"));
                        emptyButton.setOnClickListener(new SelectTaocanBackClickListener(this));
                        emptyButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    textTitle1.setText("普通物品");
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
        SellGoodsNavigator.navigateAfterSelect(SelectTaocanSubItemFragment.this, item);
    }

    /**
     * A missing UserInfo counts as no VIP, so the VIP header then shows its link.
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
        FragmentNavigator.addFragment(SelectTaocanSubItemFragment.this, new SaleEnsureFgt(), FragmentNavigator.ANIM_NONE, false);
    }

}
