/*
 * Shows one level of a game's product tree as a tappable list for choosing what to publish. The
 * product passed to setProduct supplies the title and, through PublishProductAdapter, the rows.
 * These rows are the products of all of its groups, minus a few excluded kinds. Tapping a row
 * either opens another SelectPublishProductFgt for a product that has its own groups, or moves on
 * to PublishConfirm for a product without groups. The tree is walked one level per fragment, and
 * each level is pushed on top of the one before.
 */
package com.telralor.game.ui.user.shoujin;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SelectPublishProductFgt extends FragmentRoot {
    private static final Logger LOGGER = Logger.getLogger(SelectPublishProductFgt.class);

    View rootView;

    ListView listView;
    PublishProductAdapter adapter;

    /**
     * Must be set through setProduct before the view is created, because refreshTitle and the
     * adapter's constructor both read it.
     */
    private ProductItem product = null;

    public SelectPublishProductFgt() {
        super(LOGGER);
    }

    public void setProduct(ProductItem item) {
        product = item;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listview_common, container, false);

        initViews();
        bindListeners();

        return rootView;
    }

    @Override
    public void onRefresh(int action) {
        // The title is redrawn on every refresh. Only action 0 also tells the adapter its data
        // changed.
        refreshTitle();

        if (action == 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void refreshTitle() {
        TitleBar titleBar = new TitleBar(getActivity());
        String caption;
        // A product with a non-empty title shows "出售-" plus that title. Otherwise the caption is
        // the label of the game found in HomeDataManager by the product's gameName.
        if (product.title.length() > 0) {
            caption = String.format("出售-%s", product.title);
        } else {
            ShopConfig shopConfig = HomeDataManager.getInstance().findGame(product.gameName);
            caption = shopConfig.label;
        }
        titleBar.setTitle(caption);
        titleBar.showBackButton();
        titleBar.showRightButton(false);
    }

    private void initViews() {
        refreshTitle();

        listView = (ListView) rootView.findViewById(R.id.product_game_lv);
        // The adapter reads product in its constructor, so it is built only after setProduct has
        // run.
        adapter = new PublishProductAdapter();
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new ProductItemClickListener(this));
    }

    void openNextStep(ProductItem product) {
        FragmentRoot subFgt = null;

        // Any product with at least one group opens another level of this same fragment, so nested
        // groups are walked one screen at a time. A product without groups goes on to
        // PublishConfirm.
        if (product.getGroupCount() > 0) {
            SelectPublishProductFgt fgt = new SelectPublishProductFgt();
            fgt.setProduct(product);

            subFgt = fgt;
        } else {
            PublishConfirm fgt = new PublishConfirm();
            fgt.setGameInfo(product);
            subFgt = fgt;
        }
        if (subFgt != null) {
            // The next screen is added on top with no animation, so back returns to this list
            // level.
            FragmentNavigator.addFragment(this, subFgt, FragmentNavigator.ANIM_NONE, false);
        }
    }

    private boolean isAccountReady() {
        // The user info is read from the shop manager, and a missing user counts as an account
        // that is not ready.
        UserInfo userInfo = GameApp.getShopManager(null).getUserInfo();
        if (userInfo == null) {
            return false;
        }

        return userInfo.isAccountReady();
    }

    /**
     * Builds its rows once, in the constructor, from the enclosing fragment's product. Later
     * changes to that product's groups are not picked up unless a new adapter is made.
     */
    class PublishProductAdapter extends BaseAdapter {
        private final static int VIEW_TYPE_ITEM = 0;
        private final static int VIEW_TYPE_HEADER = 1;

        /**
         * Holds the kept products in group order, then product order within each group.
         */
        private ArrayList<ProductItem> items = new ArrayList<>();

        /**
         * count is a copy of items.size() taken at the end of loadProducts, and getCount returns
         * it.
         */
        int count = 0;
        String groupName = "";
        String label = "";

        public PublishProductAdapter() {
            loadProducts();
        }

        private void loadProducts() {
            // Walks every group and every product in it, and skips any product for which
            // isTypeSix, isTypeEight or isDdSale is true.
            int groupCount = product.getGroupCount();
            for (int i=0; i<groupCount; ++i) {
                ProductGroup group = product.getGroup(i);
                int productCount = group.getProductCount();
                for (int k=0; k<productCount; ++k) {
                    ProductItem item = group.getProduct(k);
                    if (item.isTypeSix() == true) {
                        continue;
                    }
                    if (item.isTypeEight() == true) {
                        continue;
                    }
                    if (item.isDdSale() == true) {
                        continue;
                    }

                    items.add(item);

                    // groupName is taken only when there are exactly two groups, and it comes from
                    // the first group that gives a kept product. With groups A and B, where A's
                    // products are all skipped, groupName becomes B's title.
                    if (groupCount == 2 && groupName.length() == 0) {
                        groupName = group.title;
                    }
                }
            }

            // If no group title was taken (group count other than two, or nothing kept), the fixed
            // name "现金拍卖行" is used.
            if (groupName.length() == 0) {
                groupName = "现金拍卖行";
            }
            count = items.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return getProduct(position);
        }

        public ProductItem getProduct(int position) {
            // Positions must be in 0..count-1, since ArrayList.get throws outside that range.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View createItemView(int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Every row uses the same one-item layout, whatever viewType is passed.
            return inflater.inflate(R.layout.listview_common_one_item, null);
        }

        public void bindItemView(View view, int position) {
            ProductItem product = getProduct(position);
            TextView itemView = (TextView)view.findViewById(R.id.lv_item_title);
            itemView.setText(product.title);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and only their text is rebound for the new position.
            if (convertView == null) {
                convertView = createItemView(VIEW_TYPE_ITEM);
            }

            bindItemView(convertView, position);

            return convertView;
        }
    }
}
