/*
 * Shows one bid as a header row, followed by one row per seller quote loaded through a
 * QuoteListRequest. Each quote row carries a select button that opens GoodsDetailFragment for that
 * quote. Coming back from that screen sets a flag, and the next onRefresh then marks the parent
 * task tab stale and leaves. setTaskInfo, setDetailInfo and setTaskFragment must be called before
 * the view is created, because createView starts the first load at once.
 */
package com.telralor.game.ui.main.bid;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.e.bidding.QuoteListRequest;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.listing.OrderTradeTypes.BidInfo;
import com.telralor.game.listing.ProductPageListener;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.BidDetailRenderer;
import com.telralor.game.ui.main.GoodsDetailFragment;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

/** 展示标的的详情, 同时能看到那几个卖家竞标. */
public class BidQuotesDetailFragment extends FragmentRoot implements ProductPageListener, DataLoadListener {

    /**
     * serviceLabel fills the type row for SaleType_DD quotes; typeLabel fills it for any other
     * sale type.
     */
    final private String serviceLabel = "代练";
    final private String typeLabel = "物品";

    /**
     * Number of detail rows prebuilt in each quote row. fillQuoteRow writes at most six: price,
     * content, type, duration (DD only), credit and date, so a DD quote uses all six.
     */
    private static final int MAX_QUOTE_ROWS = 6;
    View rootView;
    ListView productListView;
    QuoteListAdapter adapter;

    ProductItem taskInfo;
    BidInfo detailInfo;
    /**
     * Built on the first loadQuotes call and reused afterwards, so its query keeps the detailInfo
     * values it was first given.
     */
    QuoteListRequest quotesList;

    BidTaskFragment taskFragment;
    View.OnClickListener clickListener = new BidQuotesDetailGoodsClickListener(this);
    /**
     * Set by onReturnFrom only when GoodsDetailFragment was the screen left, and never reset here.
     */
    boolean returnedFromGoods = false;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.listview_common, container, false);

        // initListView calls loadQuotes, which reads detailInfo.bbno, so setDetailInfo must
        // already have been called.
        initListView();
        showBidHint();

        initExtras();

        return rootView;
    }

    /**
     * Rebuilds the title bar with a refresh button that reloads the quotes. onRefresh calls it
     * again so the bar is restored after other screens.
     */
    private void showBidHint() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("指定中标者");
        titleBar.show();
        titleBar.setRightButton(R.drawable.default_ptr_rotate, new BidQuotesDetailRefreshListener(this));
    }

    private void initExtras() {
    }

    private void initListView() {
        productListView = (ListView) rootView.findViewById(R.id.product_game_lv);
        loadQuotes();
    }

    /**
     * After a return from goods detail, the parent's current tab is marked unloaded so it fetches
     * again, and the back press leaves this screen.
     */
    @Override
    public void onRefresh(int resultCode) {
        if (returnedFromGoods) {
            this.taskFragment.clearCurrentLoaded(true);
            FragmentActivity fa = getActivity();
            fa.onBackPressed();
            return;
        }
        
        showBidHint();
    }

    /**
     * Each call shows the loading indicator and asks for a fresh first page; results arrive in
     * onDataLoaded.
     */
    final void loadQuotes() {
        if (quotesList == null) {
            quotesList = new QuoteListRequest();
            quotesList.setListener(this);
            quotesList.setProduct(taskInfo);
            quotesList.setQuery(detailInfo.bbno, detailInfo.title);
        }

        showLoading(true, false);
        quotesList.load(true);
    }

    /**
     * Runs on every load result. The adapter is attached on the first result and only notified
     * later; it is attached even when loading fails.
     */
    @Override
    public void onDataLoaded(Object sender, boolean loadSuccess) {
        showLoading(false, false);

        if (adapter == null) {
            adapter = new QuoteListAdapter();
            productListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // The header row still shows in these cases because getCount adds one. For example, zero
        // quotes gives a count of 1, which is the header alone.
        if (!loadSuccess || quotesList.getCount() <= 0) {
            ToastUtil.show(getActivity(), "没有竞标者数据!");
            return;
        }

    }

    public void setTaskInfo(ProductItem data) {
        this.taskInfo = data;
    }

    public void setDetailInfo(BidInfo info) {
        this.detailInfo = info;
    }

    public void setTaskFragment(BidTaskFragment fragment) {
        this.taskFragment = fragment;
    }

    /**
     * Rows are written at indexes 0 upward. The 阵营 row is added only when the game has one, so the
     * header has four or five rows.
     */
    private void fillDetailHeader(View tipView) {
        FragmentActivity activity = getActivity();
        int rowCount = 0;
        BidDetailRenderer.addItem(activity, tipView, rowCount++, "悬赏", detailInfo.title);
        BidDetailRenderer.addItem(activity, tipView, rowCount++, "悬赏价", null, null, String.format("%s元", this.detailInfo.price), Color.RED);

        BidDetailRenderer.addItem(activity, tipView, rowCount++, "区服", String.format("%s/%s", this.detailInfo.buyerServer, this.detailInfo.buyerRegion));
        ShopConfig gameInfo = HomeDataManager.getInstance().findGame(this.detailInfo.game);
        // findGame's result is used without a null check, so detailInfo.game must name a known
        // game.
        if (gameInfo.hasZhenying()) {
            BidDetailRenderer.addItem(activity, tipView, rowCount++, "阵营", this.detailInfo.buyerZhenying);
        }
        BidDetailRenderer.addItem(activity, tipView, rowCount++, "游戏", gameInfo.label);
    }

    /**
     * List position maps to quote index position minus one, because position 0 is the header. Rows
     * are rewritten on every bind, so recycled views show the new quote.
     */
    private void fillQuoteRow(View tipView, int index) {
        BidInfo quote = quotesList.getQuote(index - 1);

        TextView title = (TextView) tipView.findViewById(R.id.title);
        title.setText("竞标者: " + quote.sellerName);

        Button selectButton = (Button) tipView.findViewById(R.id.select_bid_btn);
        selectButton.setTag(quote);
        selectButton.setOnClickListener(clickListener);

        FragmentActivity activity = getActivity();

        int rowCount = 0;
        BidDetailRenderer.addItem(activity, tipView, rowCount++, "报价", null, null, String.format("%s元", quote.price), Color.RED);
        BidDetailRenderer.addItem(activity, tipView, rowCount++, "内容", quote.content);
        if (quote.saleType == ProductItem.SaleType.SaleType_DD) {
            BidDetailRenderer.addItem(activity, tipView, rowCount++, "类型", serviceLabel);
            // quoteFinish is parsed as a number of seconds and formatted as a duration.
            int seconds = NumberUtils.parseInt(quote.quoteFinish);
            String timeCaption = AppUtils.formatDuration(seconds);
            BidDetailRenderer.addItem(activity, tipView, rowCount++, "预期耗时", timeCaption);
        } else {
            BidDetailRenderer.addItem(activity, tipView, rowCount++, "类型", typeLabel);
        }
        // the credit level shares its row with the label
        BidDetailRenderer.addItem(activity, tipView, rowCount, "信用等级", "");
        int credit = NumberUtils.parseInt(quote.creditText);
        BidDetailRenderer.addItem(activity, tipView, rowCount++, credit);

        BidDetailRenderer.addItem(activity, tipView, rowCount++, "发布日期", quote.quoteDate);

        // row views carry ids counting up from 1015
        for (int i = 0; i < MAX_QUOTE_ROWS; ++i) {
            // A non-DD quote ends with rowCount 5, so the row with id 1020 is hidden; a DD quote
            // reaches 6 and shows every row.
            int visible = i < rowCount ? View.VISIBLE : View.GONE;
            tipView.findViewById(i + 1015).setVisibility(visible);
        }
    }

    /**
     * Coming back from goods detail only sets the flag; coming back from any other screen reloads
     * the quotes immediately.
     */
    @Override
    public void onReturnFrom(Class<?> clazz) {
        if (clazz == GoodsDetailFragment.class) {
            returnedFromGoods = true;
        } else {
            loadQuotes();
        }
    }

    /**
     * Uses AbsListView layout params so the vertical container can be returned directly as a
     * ListView row.
     */
    LinearLayout createInfoLayout() {
        LinearLayout rowLayout = new LinearLayout(getActivity());
        AbsListView.LayoutParams rowParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLayout.setLayoutParams(rowParams);
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        rowLayout.setVisibility(View.VISIBLE);
        return rowLayout;
    }

    private View createHeaderRow() {
        LinearLayout layout = createInfoLayout();
        fillDetailHeader(layout);
        return layout;
    }

    /**
     * Builds an empty quote row: a title item followed by MAX_QUOTE_ROWS detail rows, which
     * fillQuoteRow later fills and hides as needed.
     */
    private View createTitleRow() {
        FragmentActivity activity = getActivity();
        LinearLayout layout = createInfoLayout();
        View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.bid_quoteinfo_titleitem, null);
        layout.addView(titleView);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < MAX_QUOTE_ROWS; i++) {
            BidDetailRenderer.addItem(activity, layout, inflater, i);
        }

        return layout;
    }

    /**
     * Position 0 is the bid header; positions 1 to n are the n loaded quotes.
     */
    private class QuoteListAdapter extends BaseAdapter {

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_INFO = 1;
        private static final int TYPE_EXTRA = 2;

        @Override
        public int getCount() {
            return quotesList.getCount() + 1;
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
         * Two view types keep the header and the quote rows in separate recycle pools, so a quote
         * row is never handed a header view.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_INFO;
        }


        /**
         * A header view is filled once by createHeaderRow and not rebound; only quote rows are
         * refilled on each getView.
         */
        private void bindRow(View convertView, int position) {
            // the header row is filled when it is created
            int viewType = getItemViewType(position);
            if (viewType != TYPE_HEADER) {
                fillQuoteRow(convertView, position);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createRow(position);
            }

            bindRow(convertView, position);
            return convertView;
        }

        private View createRow(int position) {
            Context context = getActivity();
            int viewType = getItemViewType(position);

            if (viewType == TYPE_HEADER) {
                return createHeaderRow();
            } else {
                return createTitleRow();
            }
        }
    }

}
