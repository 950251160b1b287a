/*
 * Lists the seller's products on sale for one product, optionally narrowed to a taocanId, under a
 * "publish new" entry, and opens the product editor for the tapped row. createView starts the load
 * from MyProductList; onDataLoaded goes straight to the editor with a null item when nothing is on
 * sale, and otherwise builds or refreshes the adapter. Returning from a sub-fragment sets
 * needsRefresh, which the next onRefresh uses to reload once. setProductInfo has to be called
 * before the view is created, because the title bar and the data source read it.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.listing.ProductPageListener;
import com.telralor.game.listing.SellProduct;
import com.telralor.game.e.seller.MyProductList;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

public class ItemOperatorFragment extends FragmentRoot implements ProductPageListener, DataLoadListener {

    private static final Logger LOG = Logger.getLogger(ItemOperatorFragment.class);

    public ItemOperatorFragment() {
        super(LOG);
    }

    View rootView;
    ListView listView;

    ItemAdapter adapter;

    MyProductList dataSource;

    /**
     * Answers "IDataRefresh" with this fragment and any other name with null.
     */
    @Override
    public Object queryInterface(String name) {
        return name.equals("IDataRefresh") ? this : null;
    }

    /**
     * Recomputed on every load by updateHeaderState; the adapter reads it to decide whether the
     * "publish new" section exists.
     */
    boolean showHeader = true;
    /**
     * Set by onReturnFrom and cleared by onRefresh, so one return causes one reload.
     */
    boolean needsRefresh = false;

    private ProductItem productInfo = null;

    public void setProductInfo(ProductItem item) {
        productInfo = item;
    }

    private ProductItem.TaocanItem sourceFilter = null;

    public void setSourceFilter(ProductItem.TaocanItem filter) {
        sourceFilter = filter;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listview_common, container, false);
        initListView();
        initListener();

        loadData();
        return rootView;
    }

    /**
     * Result code 0 with no data source or an empty list closes the screen; otherwise the title is
     * redrawn and a reload runs if one is pending.
     */
    @Override
    public void onRefresh(int nResultCode) {
        boolean empty = false;
        if (nResultCode == 0) {
            if (dataSource == null || dataSource.getCount() == 0) {
                empty = true;
            }
        }

        if (empty) {
            getActivity().onBackPressed();
            return;
        }

        initToolbar();

        if (needsRefresh) {
            needsRefresh = false;
            loadData();
        }
    }

    private void initToolbar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle(String.format("出售-%s", productInfo.title));
        titleBar.showBackButton();
        titleBar.showRightButton(false);
    }

    private void initListView() {
        initToolbar();

        listView = (ListView) rootView.findViewById(R.id.product_game_lv);
    }

    private void initListener() {
        listView.setOnItemClickListener(new ItemOperatorItemClickListener(this));
    }

    /**
     * onDataLoaded calls this with null when the list is empty.
     */
    void openItem(SellProduct item) {
        SellGoodsNavigator.openProductEditor(this, productInfo, item, sourceFilter, this);
    }

    /**
     * The data source is created and configured once, with the product and the optional taocanId;
     * every later call only reloads it.
     */
    private void loadData() {
        showLoading(true, false);
        if (dataSource == null) {
            dataSource = new MyProductList();
            dataSource.setProduct(productInfo);
            if (sourceFilter != null) {
                dataSource.setTaocanId(sourceFilter.taocanId);
            }
            dataSource.setListener(this);
        }
        dataSource.load(true);
    }

    @Override
    public void onDataLoaded(Object sender, boolean bSuccess) {
        showLoading(false, false);
        updateHeaderState();

        // An empty result skips the list and opens the editor at once; bSuccess is not checked, so
        // a failed load takes the same path.
        if (dataSource.getCount() == 0) {
            openItem(null);
        } else {
            if (adapter == null) {
                adapter = new ItemAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.refresh();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The header is hidden only when products exist and either uiType is 2, or uiType is 0 with a
     * DD sale of at least 5 items, or uiType is 0 with isTypeSeven; a DD sale with 4 items keeps
     * it, while one with 5 hides it.
     */
    private void updateHeaderState() {
        showHeader = true;

        int count = dataSource.getCount();
        if (count > 0) {
            switch (productInfo.getUiType()) {
                case 0:
                    if (productInfo.isDdSale()) {
                        if (count >= 5) {
                            // 5件及以上时不显示头部
                            showHeader = false;
                        }
                    } else if (productInfo.isTypeSeven()) {
                        showHeader = false;
                    }
                    break;

                case 2:
                    showHeader = false;
                    break;
            }
        }
    }

    @Override
    public void onReturnFrom(Class<?> subFragmentClazz) {
        needsRefresh = true;
    }

    // 在售商品列表适配器
    class ItemAdapter extends BaseAdapter {

        private static final int TYPE_TITLE = 0;
        private static final int TYPE_ITEM = 1;

        /**
         * 2 with the header (its title and the "publish new" row), 0 without it.
         */
        private int headerCount = 2;

        /**
         * The product count plus one for the "on sale" title row, or 0 when the list is empty.
         */
        private int itemCount = 0;

        public ItemAdapter() {
            refresh();
        }

        /**
         * Must run after updateHeaderState, since it copies showHeader into headerCount.
         */
        public void refresh() {
            if (!showHeader) {
                headerCount = 0;
            } else {
                headerCount = 2;
            }

            // With the header and 4 products, getCount gives 2 + 5 = 7 rows: title, new row, "on
            // sale" title, then four products.
            int count = dataSource.getCount();
            if (count > 0) {
                count += 1;
                itemCount = count;
            } else {
                itemCount = 0;
            }
        }

        @Override
        public int getCount() {
            return headerCount + itemCount;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isHeaderPosition(position) ? TYPE_TITLE : TYPE_ITEM;
        }

        /**
         * With the header, positions 0 and headerCount (2) are titles; without it, only position 0
         * is.
         */
        public boolean isHeaderPosition(int position) {
            boolean isTitle = false;
            if (showHeader) {
                if (position == 0 || position == headerCount) {
                    isTitle = true;
                }
            } else {
                if (position == 0) {
                    isTitle = true;
                }
            }
            return isTitle;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Item rows show their subtitle and title rows show the split line; the two view types
         * keep recycled views matched to the layout they were inflated from.
         */
        private View createView(int position) {
            View view;

            if (getItemViewType(position) == TYPE_ITEM) {
                view = LayoutInflater.from(ItemOperatorFragment.this.getActivity()).inflate(R.layout.listview_common_one_item, null);
                view.findViewById(R.id.lv_item_subtitle).setVisibility(View.VISIBLE);
            } else {
                view = LayoutInflater.from(ItemOperatorFragment.this.getActivity()).inflate(R.layout.listview_title_item, null);
                view.findViewById(R.id.split).setVisibility(View.VISIBLE);
            }
            return view;
        }

        public void bindView(View view, int position) {
            if (getItemViewType(position) == TYPE_ITEM) {
                TextView tv = (TextView) view.findViewById(R.id.lv_item_title);
                TextView tv2 = (TextView) view.findViewById(R.id.lv_item_subtitle);
                // The only item row below headerCount is position 1, the "publish new" row, which
                // gets a null tag, while product rows carry their SellProduct as the tag.
                if (position < headerCount) {
                    tv.setText("发布新品");
                    tv2.setText("");
                    view.setTag(null);
                } else {
                    // The extra 1 skips the "on sale" title, so with the header position 3 maps to
                    // product 0, and without it position 1 does.
                    SellProduct item = dataSource.getItem(position - headerCount - 1);
                    tv.setText(NumberUtils.ellipsize(item.title, 15));
                    view.setTag(item);

                    // DD sales show their content; other sales show region/server, with the
                    // zhenying appended when it is non-empty.
                    if (item.saleType == ProductItem.SaleType.SaleType_DD) {
                        tv2.setText(item.content);
                    } else {
                        String text = String.format("%s/%s", item.sellerRegion, item.sellerServer);
                        if (item.sellerZhenying != null && item.sellerZhenying.length() > 0) {
                            text += "/" + item.sellerZhenying;
                        }
                        tv2.setText(text);
                    }
                }
            } else {
                TextView tv = (TextView) view.findViewById(R.id.text);
                // Position headerCount is the "on sale" title; the other title row heads the
                // "publish new" section.
                tv.setText(position == headerCount ? "已在售" : "发布新品");
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = createView(position);
            } else {
                view = convertView;
            }
            bindView(view, position);
            return view;
        }
    }
}
