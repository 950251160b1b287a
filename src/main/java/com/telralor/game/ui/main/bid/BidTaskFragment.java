/*
 * Hosts three tabs of bid lists: my bids, my quotes and other bids. Each tab has its own
 * BidListRequest, pull-refresh list and adapter, all indexed by the tab constant. selectTab
 * highlights a tab and either redraws its cached data or starts a load. onDataLoaded marks the
 * current tab loaded and shows its list or the error hint. The static access methods let the
 * package's listeners reach the private navigation methods. setDataSource must be called before
 * createView.
 */
package com.telralor.game.ui.main.bid;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.core.ParamStore;
import com.telralor.game.e.bidding.BidListRequest;
import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.listing.OrderTradeTypes.BidInfo;
import com.telralor.game.data.setter.DataSetterListener;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.ui.main.SelectCallback;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.seller.SellerOpenCheckUtil;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

/** 求购帖子的界面, 有3个页面 */
public class BidTaskFragment extends FragmentRoot implements GameDataSetter, DataLoadListener, DataSetterListener {

    /**
     * These values index tabIds, listIds, listTypes and the per-tab arrays, and they are also the
     * bit positions in loadedFlags.
     */
    public static final int TAB_BIDS = 0;
    public static final int TAB_QUOTES = 1;
    public static final int TAB_OTHER = 2;

    private static final int TAB_COUNT = 3;

    private static final Logger LOG = Logger.getLogger(BidTaskFragment.class);

    SelectCallback refreshHelper;
    ProductItem taskInfo;
    /**
     * Entries stay null until their tab is first requested.
     */
    BidListRequest[] bidLists;

    private View contentView;
    private PullRefreshHelper[] pullRefreshers;
    private BidListAdapter[] listAdapters;
    int currentTab = TAB_BIDS;

    int[] tabIds = {R.id.tab_0, R.id.tab_1, R.id.tab_2};
    private int[] listIds = {R.id.mybids_lv, R.id.myQuotes_lv, R.id.otherbids_lv};
    private int[] listTypes = {BidListRequest.TYPE_MY_BIDS, BidListRequest.TYPE_MY_QUOTES, BidListRequest.TYPE_OTHER_BIDS};

    private int pageLoaded = 0;
    /**
     * Bit i is set once tab i's latest request has finished. For example, with tabs 0 and 2 loaded
     * the value is 0b101, which is 5.
     */
    private int loadedFlags = 0;

    View.OnClickListener tabClickListener = null;

    /**
     * Package-level entry points that forward to private methods; the listeners in this package
     * call these instead of the private methods.
     */
    static void accessOpenPublish(BidTaskFragment fragment, BidInfo currentBid) {
        fragment.openPublish(currentBid);
    }

    static void accessLoadCurrent(BidTaskFragment fragment, boolean first) {
        fragment.loadCurrent(first);
    }

    static void accessOpenQuote(BidTaskFragment fragment, BidInfo currentBid) {
        fragment.openQuote(currentBid);
    }

    static void accessOpenQuotesDetail(BidTaskFragment fragment, BidInfo currentBid) {
        fragment.openQuotesDetail(currentBid);
    }

    static void accessEditBid(BidTaskFragment fragment, BidInfo currentBid) {
        fragment.editBid(currentBid);
    }

    static void accessOpenSellerConfirm(BidTaskFragment fragment, BidInfo currentBid) {
        fragment.openSellerConfirm(currentBid);
    }

    public BidTaskFragment() {
        super(LOG);
    }

    /**
     * Must come before createView, because initHelper and showLoadingDialog dereference taskInfo.
     */
    @Override
    public void setDataSource(ProductItem index) {
        this.taskInfo = index;
    }

    @Override
    public boolean loadData(String goodsUUID) {
        return true;
    }

    /**
     * Returns this only for the name "IGameDataSetter" and null for any other name; a null name
     * throws NullPointerException.
     */
    @Override
    public Object queryInterface(String interfaceName) {
        if (!interfaceName.equals("IGameDataSetter")) {
            return null;
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Redraws the title bar, then reloads the current tab only if its loaded bit was cleared, for
     * example by clearCurrentLoaded.
     */
    @Override
    public void onRefresh(int index) {
        showLoadingDialog();
        if (!isTabLoaded(currentTab)) {
            selectTab(currentTab);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.bid_view, null);
        showLoadingDialog();

        // initLists must run before selectTab, since selectTab reaches refreshTab or loadCurrent,
        // which index pullRefreshers and bidLists.
        initHelper();
        initTabClicks();
        initLists();
        initPublishButton();

        selectTab(TAB_BIDS);

        return contentView;
    }

    private void initHelper() {
        refreshHelper = new SelectCallback(this, contentView);

        String gameName = taskInfo.gameName;
        refreshHelper.init(gameName, this);
    }

    private void initTabClicks() {
        if (this.tabClickListener == null) {
            this.tabClickListener = new BidTaskTabClickListener(this);
        }

        for (int i = 0; i < TAB_COUNT; ++i) {
            TextView tab = (TextView) contentView.findViewById(tabIds[i]);
            tab.setOnClickListener(tabClickListener);
        }
    }

    /**
     * Despite its name, this rebuilds the title bar with taskInfo's title and a refresh button
     * that calls reloadFirst.
     */
    void showLoadingDialog() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle(this.taskInfo.title);
        titleBar.show();

        titleBar.setRightButton(R.drawable.default_ptr_rotate, new BidTaskRefreshClickListener(this));
    }

    /**
     * All three arrays have TAB_COUNT slots; bidLists slots are filled lazily by requestCurrent.
     */
    private void initLists() {
        this.pullRefreshers = new PullRefreshHelper[TAB_COUNT];
        this.listAdapters = new BidListAdapter[TAB_COUNT];
        bidLists = new BidListRequest[TAB_COUNT];
        initList(TAB_BIDS);
        initList(TAB_QUOTES);
        initList(TAB_OTHER);
    }

    private void initPublishButton() {
        Button publishBtn = (Button) contentView.findViewById(R.id.publish_bid);
        BidTaskPublishClickListener listner = new BidTaskPublishClickListener(this);
        publishBtn.setOnClickListener(listner);
    }

    /**
     * A null bid opens the publish screen for a new bid; a non-null bid is passed in for editing.
     * Passing this lets the publish screen call back into the task fragment.
     */
    private void openPublish(BidInfo currentBid) {
        BidPublishFragment start = new BidPublishFragment();

        start.setBidItem(taskInfo);
        if (currentBid != null) {
            start.setBid(currentBid);
        }
        start.setTaskFragment(this);

        FragmentNavigator.addFragment(this, start, FragmentNavigator.ANIM_NONE, false);
    }

    /**
     * Runs the seller-opened check, with a listener that carries the chosen bid.
     */
    private void openSellerConfirm(BidInfo currentBid) {
        SellerOpenCheckUtil.checkSellerOpened(this, contentView,
                new BidTaskRefreshListener(this, currentBid));
    }

    private void openQuote(BidInfo currentBid) {
        BidQuoteFragment start = new BidQuoteFragment();

        start.setBidItem(taskInfo);
        start.setBid(currentBid);
        start.setTaskFragment(this);

        FragmentNavigator.addFragment(this, start, FragmentNavigator.ANIM_NONE, false);
    }

    /**
     * Hides all three lists, then shows only this tab's list when it has items, or the error hint
     * when it has none. bidLists[tab] is read directly, so the tab must have been requested
     * before.
     */
    private void refreshTab(int tab) {
        View errorHint = contentView.findViewById(R.id.goods_error_info_ll);
        errorHint.setVisibility(View.GONE);

        int itemCount = this.bidLists[tab].getCount();
        for (int i = 0; i < TAB_COUNT; ++i) {
            pullRefreshers[i].setVisibility(View.GONE);
        }

        if (itemCount != 0) {
            pullRefreshers[tab].setVisibility(View.VISIBLE);
            listAdapters[tab].notifyDataSetChanged();
        } else {
            errorHint.setVisibility(View.VISIBLE);
        }
    }

    private void initList(int tab) {
        PullToRefreshListView view = (PullToRefreshListView) contentView.findViewById(listIds[tab]);
        // Pulling is disabled and the list starts hidden; refreshTab makes it visible once data
        // exists.
        pullRefreshers[tab] = new BidTaskPullListener(this, view);
        pullRefreshers[tab].setPullEnabled(false);
        pullRefreshers[tab].setVisibility(View.GONE);

        listAdapters[tab] = new BidListAdapter();
        // The adapter receives the tab index, not a BidListRequest type, and uses it to look up
        // this tab's request.
        listAdapters[tab].setListType(tab);
        pullRefreshers[tab].setAdapter(listAdapters[tab]);
    }

    /**
     * Cached data is redrawn without a request; an unloaded tab triggers a fresh first-page load.
     */
    void selectTab(int index) {
        this.currentTab = index;

        Resources resource = getResources();
        int colorHighLight = resource.getColor(R.color.sortitem_text_highlight);
        int colorNormal = resource.getColor(R.color.sortitem_text_normal);

        for (int i = 0; i < TAB_COUNT; ++i) {
            TextView tab = (TextView) contentView.findViewById(tabIds[i]);
            tab.setTextColor(i != currentTab ? colorNormal : colorHighLight);
        }

        // tab内容要重现
        if (isTabLoaded(currentTab)) {
            refreshTab(currentTab);
        } else {
            loadCurrent(true);
        }
    }

    /**
     * Clears every tab's bit so each tab reloads when next selected, but fetches only the current
     * tab now.
     */
    final void reloadFirst() {
        this.loadedFlags = 0;
        loadCurrent(true);
    }

    /**
     * The bit is cleared before the request, so the tab counts as unloaded until onDataLoaded sets
     * it again.
     */
    private void loadCurrent(boolean first) {
        if (pageLoaded == 0) {
            showLoading(true, false);
        }
        setTabLoaded(currentTab, false);
        requestCurrent(first);
    }

    /**
     * The request object for the current tab is created once with its mapped list type, then reset
     * and loaded on every call.
     */
    private void requestCurrent(boolean refresh) {
        if (bidLists[currentTab] == null) {
            bidLists[currentTab] = new BidListRequest();
            bidLists[currentTab].setListType(listTypes[currentTab]);
            bidLists[currentTab].setListener(this);
            bidLists[currentTab].setProduct(taskInfo);
        }

        bidLists[currentTab].reset();
        bidLists[currentTab].load(refresh);
    }

    /**
     * The bit is set on whichever tab is current when the result arrives, and before the isActive
     * check, so it is kept even if the fragment is no longer active.
     */
    @Override
    public void onDataLoaded(Object sender, boolean loadSuccess) {
        setTabLoaded(currentTab, true);

        if (!isActive()) {
            return;
        }

        if (pullRefreshers[currentTab].isRefreshing()) {
            pullRefreshers[currentTab].onRefreshComplete();
        }
        refreshTab(currentTab);
    }

    private int getCurrentTab() {
        return currentTab;
    }

    /**
     * When the content view is not visible, only currentTab is recorded, and the tab is drawn or
     * loaded on a later selectTab. contentView must exist, so this cannot be called before
     * createView.
     */
    public void switchTab(int index) {
        boolean loaded = contentView.getVisibility() == View.VISIBLE;

        if (loaded) {
            selectTab(index);
        } else {
            currentTab = index;
        }
    }

    private boolean isTabLoaded(int index) {
        // For example, index 2 tests mask 1 << 2, which is 4.
        return (loadedFlags & (1 << index)) != 0;
    }

    private void setTabLoaded(int index, boolean value) {
        if (value) {
            loadedFlags |= (1 << index);
        } else {
            // For example, clearing tab 1 from 0b111 leaves 0b101.
            loadedFlags &= ~(1 << index);
        }
    }

    /**
     * Returns 0 for a tab never requested, so its adapter shows no rows.
     */
    private int getTabCount(int tab) {
        return bidLists[tab] == null ? 0 : bidLists[tab].getCount();
    }

    private BidInfo getBid(int tabIndex, int index) {
        return bidLists[tabIndex].getBid(index);
    }

    /**
     * Only the current tab's bit is cleared; onRefresh and selectTab then reload it.
     */
    public void clearCurrentLoaded(boolean thorough) {
        setTabLoaded(currentTab, false);
    }

    /**
     * Opens the quote-detail screen for one bid and passes this so that screen can mark the
     * current tab stale.
     */
    private void openQuotesDetail(BidInfo tem) {
        BidQuotesDetailFragment fragment = new BidQuotesDetailFragment();
        fragment.setTaskInfo(this.taskInfo);
        fragment.setDetailInfo(tem);
        fragment.setTaskFragment(this);
        FragmentNavigator.addFragment(this, fragment, FragmentNavigator.ANIM_NONE, false);
    }

    private void editBid(BidInfo tem) {
        openPublish(tem);
    }

    /**
     * Clears every tab's bit, then selectTab reloads the current tab.
     */
    @Override
    public void onReload() {
        this.loadedFlags = 0;
        selectTab(currentTab);
    }

    /**
     * Matches quote entries on "quote_uuid": the user's uuid is used when logged in, and the
     * account id otherwise. Returns the first match, or null when no entry matches or the bid has
     * no quotes.
     */
    public static final ParamStore findMyQuote(BidInfo tem) {
        int quotaCount = tem.getQuoteCount();
        UserInfo userInfo = GameApp.getShopManager(null).getUserInfo();
        String key = userInfo.isLoggedIn() ? userInfo.getUuid() : userInfo.getAccountId();
        for (int i = 0; i < quotaCount; ++i) {
            ParamStore value = tem.getQuote(i);
            if (value.getString("quote_uuid", "").equals(key)) {
                return value;
            }
        }
        return null;
    }

    /**
     * One adapter per tab; listType holds the tab index that getCount and getBid use to pick the
     * tab's request.
     */
    class BidListAdapter extends BaseAdapter {
        final BidTaskFragment fragment = BidTaskFragment.this;

        /**
         * One listener serves both the button and the item container; each view's tag carries the
         * row's BidInfo.
         */
        View.OnClickListener itemClickListener = new BidTaskClickListener(this);

        private int listType = BidListRequest.TYPE_MY_BIDS;

        public void setListType(int type) {
            this.listType = type;
        }

        @Override
        public int getCount() {
            return getTabCount(listType);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View createItemView() {
            return LayoutInflater.from(getActivity()).inflate(R.layout.bid_item, null);
        }

        private void bindItem(View convertView, int position) {
            BidInfo tem = getBid(this.listType, position);

            fillItem(convertView, tem);
        }

        private void fillItem(View convertView, BidInfo tem) {
            convertView.setTag(tem);

            TextView tag_title = (TextView)convertView.findViewById(R.id.bid_title);
            tag_title.setText(tem.getTitle());

            TextView tprice =  (TextView)convertView.findViewById(R.id.bid_price);
            String priceDetail = "悬赏价: " + tem.getPrice();
            tprice.setText(priceDetail);

            TextView praiseCnt =  (TextView)convertView.findViewById(R.id.bid_additionalInfo);
            praiseCnt.setText(tem.getAdditionalInfo());

            TextView tcontent =  (TextView)convertView.findViewById(R.id.bid_summary);
            String simpleContent = tem.content;
            // Empty content shows "无"; other content is shortened with NumberUtils.ellipsize and a
            // limit of 20.
            if (simpleContent.equals("")) {
                simpleContent = "无";
            } else {
                simpleContent = NumberUtils.ellipsize(simpleContent, 20);
            }
            String contentDetail = "内容: " + simpleContent;
            tcontent.setText(contentDetail);


            Button mybidGoods = (Button)convertView.findViewById(R.id.view_mybid_result_btn);
            mybidGoods.setTag(tem);
            mybidGoods.setOnClickListener(this.itemClickListener);
            mybidGoods.setEnabled(true);
            int bidCount = tem.getQuoteCount();

            // On the my-bids tab the button shows the quote count, for example 3 quotes gives
            // "3个报价". On the other tabs it shows the user's own quote price, defaulting to "0", or
            // "去报价" when the user has no quote.
            if (this.listType == TAB_BIDS) {
                if (bidCount > 0) {
                    mybidGoods.setText(String.format("%d个报价", bidCount));
                } else {
                    mybidGoods.setText(String.format("暂无报价", bidCount));
                }
            } else {
                ParamStore quote = findMyQuote(tem);
                if (quote != null) {
                    String price = quote.getString("quote_price", "0");
                    mybidGoods.setText(String.format("我的报价:%s元", price));
                } else {
                    mybidGoods.setText("去报价");
                }
            }
            mybidGoods.setOnClickListener(this.itemClickListener);

            View bidContainer = convertView.findViewById(R.id.bid_item_container);
            bidContainer.setTag(tem);
            bidContainer.setOnClickListener(this.itemClickListener);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled views are reused and fully rebound by fillItem, which resets every text,
            // tag and listener.
            if (convertView == null) {
                convertView = createItemView();
            }

            bindItem(convertView, position);
            return convertView;
        }
    }

}
