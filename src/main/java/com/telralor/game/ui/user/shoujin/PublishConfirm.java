/*
 * Entry screen for selling into a game: it loads the seller's existing listings for the game given
 * through setGameInfo and shows them under a fixed row for publishing a new one. Loading starts in
 * createView, and onDataLoaded either builds or refreshes the adapter, or opens an empty publish
 * form when the list is empty. Tapping a row is routed by PublishConfirmItemClickListener to
 * openPublishFragment, which passes this fragment as the result listener. When the child reports
 * back through onReturnFrom, refreshPending is set, and the reload happens at the next onRefresh.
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

import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.listing.ProductPageListener;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

/**
 * Choose between create a new data and edit existing one
 */
public class PublishConfirm extends FragmentRoot implements ProductPageListener, DataLoadListener {

    private static final Logger logger = Logger.getLogger(PublishConfirm.class);

    /**
     * List adapter over productList with two section rows, a "publish new" row and one row per
     * listing; positions are mapped to data by fixed offsets.
     */
    class ProductListAdapter extends BaseAdapter {

        private static final int TYPE_TITLE = 1;
        private static final int TYPE_ITEM = 0;

        /**
         * Number of rows before the listings section: the first section row and the "publish new"
         * row.
         */
        private int headerCount;
        /**
         * One more than the listing count, to cover the second section row; zero when there are no
         * listings, which hides that section.
         */
        private int dataCount;

        public ProductListAdapter() {
            headerCount = 2;
            dataCount = 0;
            this.refreshCounts();
        }

        /**
         * Must be called after productList reloads and before notifyDataSetChanged. For example, 3
         * listings give dataCount 4 and getCount 6.
         */
        public void refreshCounts() {
            headerCount = 2;
            int totalCount = productList.getCount();
            if (totalCount > 0) {
                dataCount = totalCount + 1;
            } else {
                dataCount = 0;
            }
        }

        @Override
        public int getCount() {
            return headerCount + dataCount;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 and headerCount get type 0 and use the section layout; every other
            // position gets type 1 and uses the two-line row layout.
            return isTitleRow(position) ? TYPE_ITEM : TYPE_TITLE;
        }

        public boolean isTitleRow(int position) {
            // With headerCount 2, the section rows are positions 0 and 2.
            return (position == 0) || (position == headerCount);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View createRowView(int position) {
            View view = null;
            if (this.getItemViewType(position) == TYPE_TITLE) {
                LayoutInflater infla = LayoutInflater.from(getActivity());
                view = infla.inflate(R.layout.listview_common_one_item, null);
                View subTitle = view.findViewById(R.id.lv_item_subtitle);
                subTitle.setVisibility(View.VISIBLE);
            } else {
                LayoutInflater infla = LayoutInflater.from(getActivity());
                view = infla.inflate(R.layout.listview_title_item, null);
                view.findViewById(R.id.split).setVisibility(View.VISIBLE);
            }

            return view;
        }

        /**
         * Row tags carry the data for the click handler: the "publish new" row is tagged null, and
         * each listing row carries its ShougouInfo.
         */
        public void bindRow(View view, int position) {
            if (this.getItemViewType(position) == TYPE_TITLE) {
                TextView title = (TextView)view.findViewById(R.id.lv_item_title);
                TextView subTitle = (TextView)view.findViewById(R.id.lv_item_subtitle);

                // Build title and subtitle from data
                if (position < headerCount) {
                    title.setText("发布新品");
                    subTitle.setText("");
                    view.setTag(null);
                } else {
                    // Subtracts both header rows and the second section row; with headerCount 2,
                    // position 3 maps to listing 0.
                    int rowId = position - headerCount - 1;
                    ShougouInfo rowData = productList.getInfo(rowId);
                    title.setText(NumberUtils.ellipsize(rowData.title, 15));
                    view.setTag(rowData);

                    // Subtitle is server/region, with /faction added only when a faction is set,
                    // for example "s1/r2/f".
                    String desc = String.format("%s/%s",rowData.server, rowData.region);
                    if (rowData.faction != null && rowData.faction.length() > 0) {
                        desc = desc + "/" + rowData.faction;
                    }

                    subTitle.setText(desc);
                }
            } else {
                TextView title = (TextView)view.findViewById(R.id.text);
                String txt = (position == headerCount)? "已在售":"发布新品";
                title.setText(txt);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A recycled view is reused as is; because there are two view types, the list only
            // hands back a view of this position's type.
            if (view == null) {
                view = this.createRowView(position);
            }
            this.bindRow(view, position);

            return view;
        }
    }

    ListView productListView;
    ProductListAdapter productAdapter;
    ShougouInfoList productList;
    View contentView;
    private ProductItem gameInfo;

    // Use these variables to delay refreshing data at the point coming back to
    // current activity
    boolean refreshPending = false;

    /**
     * gameInfo must be set with setGameInfo before the view is created, because the title and the
     * loader both read it.
     */
    public PublishConfirm() {
        super(logger);

        this.gameInfo = null;
    }

    /**
     * Returns this fragment only for the name "IDataRefresh"; className must not be null.
     */
    public Object getDataRefreshHandler(String className) {
        if (className.equals("IDataRefresh")) {
            return this;
        }

        return null;
    }

    public void setGameInfo(ProductItem gameInfo) {
        this.gameInfo = gameInfo;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.listview_common, container, false);
        this.initViews();
        this.bindListeners();

        // Loading starts when the view is created, and the result arrives in onDataLoaded.
        this.loadProducts();

        return contentView;
    }

    @Override
    public void onRefresh(int viewId) {
        // viewId 0 with nothing loaded means the first load gave no listings, so the screen closes
        // itself.
        boolean initLoadFailed = (viewId == 0) && ((this.productList == null) || (this.productList.getCount() == 0));

        if (!initLoadFailed) {
            this.updateTitle();
            // The reload waits until this screen is refreshed again after a child fragment has
            // reported back, so the list is rebuilt while it is visible.
            if (refreshPending) {
                refreshPending = false;
                this.loadProducts();
            }
        } else {
            getActivity().onBackPressed();
        }
    }

    private void updateTitle() {
        TitleBar titleBar = new TitleBar(getActivity());
        // Needs gameInfo to be non-null.
        String titleResult = String.format("出售-%s", this.gameInfo.title);
        titleBar.setTitle(titleResult);
        titleBar.show();
        titleBar.showRightButton(false);
    }

    private void initViews() {
        this.updateTitle();

        this.productListView = (ListView)contentView.findViewById(R.id.product_game_lv);
    }

    private void bindListeners() {
        this.productListView.setOnItemClickListener(new PublishConfirmItemClickListener(this));
    }

    void openPublishFragment(ShougouInfo rowData) {
        PublishShouGouBaseFgt fgt = new PublishShouGouProductFgt();

        if (fgt != null) {
            fgt.setGameInfo(this.gameInfo);
            // Null rowData makes the child create a new listing; this fragment is passed as the
            // listener so the child can call onReturnFrom after an update.
            fgt.setProductData(rowData, this);
            FragmentNavigator.addFragment(PublishConfirm.this, fgt, FragmentNavigator.ANIM_NONE, false);
        }
    }


    private void loadProducts() {
        this.showLoading(true, false);
        // The list object is created once and reused, so each later reload goes through the same
        // listener.
        if (this.productList == null) {
            this.productList = new ShougouInfoList();
            this.productList.setProduct(this.gameInfo);
            this.productList.setListener(this);
        }
        this.productList.load(true);
    }

    @Override
    public void onDataLoaded(Object sender, boolean hasMoreData) {
        this.showLoading(false, false);

        // With no listings there is nothing to choose from, so the publish form opens directly for
        // a new listing.
        if (this.productList.getCount() == 0) {
            this.openPublishFragment(null);
        } else {
            if (this.productAdapter == null) {
                this.productAdapter = new ProductListAdapter();
                this.productListView.setAdapter(productAdapter);
            } else {
                // Counts must be recomputed before notifying, or getCount would still report the
                // old size.
                this.productAdapter.refreshCounts();
            }
            this.productAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReturnFrom(Class<?> classInfo) {
        // Delay refreshing request to make sure the data is loaded when list view is in front
        refreshPending = true;
    }

}
