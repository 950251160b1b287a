/*
 * Shows a seller's orders in five swipeable tabs, each a pull-refresh list backed by one entry of
 * orderLists. loadOrders posts the current tab's state code and the user's studio role to the
 * seller order list endpoint and hands the reply to a SellerOrderListCallback. parseOrders files
 * each returned order into a tab by its own orderType, and showCurrentList switches between the
 * list and the empty-state panel. tabLoaded records which tabs were requested, so refreshTab
 * refetches only unrequested tabs, and clearOrders resets them all. openOrder first makes sure the
 * game's home data is cached, then opens the normal or the DD detail fragment.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.pageindicator.TabPageIndicator;
import com.telralor.game.ui.user.player.OrderInfo;
import com.telralor.game.ui.user.player.RefundPanel;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.data.role.CharacterRegistry;
import com.telralor.game.core.user.AccountManager;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerOrderListFgt extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(SellerOrderListFgt.class);

    public static final String PAGE_TYPE_KEY = "pagetype";

    /**
     * A tab index is also its pager position and its slot in tabTitles and every per-tab array,
     * with TAB_COUNT sizing those arrays. Adding a tab means extending tabTitles and the switches
     * in loadOrders, parseOrders and bindItem.
     */
    public static final int TAB_NONE = -1;
    public static final int TAB_ACCEPT = 0;
    public static final int TAB_TO_SEND = 1;
    public static final int TAB_CONFIRM = 2;
    public static final int TAB_REFUND = 3;
    public static final int TAB_COMPLETE = 4;
    public static final int TAB_COUNT = 5;

    View rootView = null;

    /**
     * Titles must stay in the same order as the TAB_ constants, because getPageTitle indexes this
     * array by pager position.
     */
    int[] tabTitles = {
            R.string.accept_order,
            R.string.to_send,
            R.string.orderconfirm,
            R.string.to_refund,
            R.string.ordercomplete
    };

    /**
     * Starts at TAB_NONE (-1), and setCurrentTab only stores the value. It must be set to a real
     * tab before createView, since loadOrders writes tabLoaded[currentTab], and index -1 throws
     * ArrayIndexOutOfBoundsException.
     */
    int currentTab = TAB_NONE;
    OrderPagerAdapter pagerAdapter = new OrderPagerAdapter();
    TabPageIndicator tabIndicator = null;

    // 订单列表
    private LinearLayout[] tabLayouts = new LinearLayout[TAB_COUNT];
    /**
     * These entries stay null until the pager builds the page for that tab in createPage.
     */
    private PullRefreshHelper[] tabRefreshers = new PullRefreshHelper[TAB_COUNT];
    private ListView[] listViews = new ListView[TAB_COUNT];
    private OrderListAdapter[] listAdapters = new OrderListAdapter[TAB_COUNT];
    /**
     * True once a request was sent for the tab, not once its reply arrived. clearOrders resets it.
     */
    private boolean[] tabLoaded = new boolean[TAB_COUNT];

    /**
     * One list per tab, made in the constructor and never replaced. parseOrders, freshList and
     * clearOrders change them in place, so each adapter keeps reading the same list object.
     */
    List<List<OrderInfo>> orderLists = new ArrayList<List<OrderInfo>>();

    public SellerOrderListFgt() {
        super(LOG);

        for (int i = 0; i < TAB_COUNT; ++i) {
            List<OrderInfo> listTmp = new ArrayList<OrderInfo>();
            orderLists.add(listTmp);

            // Each adapter is bound to its tab index, which it uses to pick its list in
            // orderLists.
            listAdapters[i] = new OrderListAdapter(i);
            tabLoaded[i] = false;
        }
    }

    public void setCurrentTab(int type) {
        currentTab = type;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching to container; the fragment framework attaches the
        // returned view.
        rootView = inflater.inflate(R.layout.player_order_fragment, container, false);

        // initPager also starts the first load, so the request can be in flight before the pager
        // has built any page.
        initPager();
        return rootView;
    }

    private void initPager() {
        initTitleBar();

        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager_order);
        pager.setAdapter(pagerAdapter);
        pager.setVisibility(View.VISIBLE);

        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator_order);
        tabIndicator.setViewPager(pager);
        tabIndicator.setVisibility(View.VISIBLE);
        // Selects the starting tab on the indicator; the page-change listener is attached only
        // after this.
        tabIndicator.setCurrentItem(currentTab);

        OrderTabChangeListener changeListener = new OrderTabChangeListener(this);
        tabIndicator.setOnPageChangeListener(changeListener);

        loadOrders();
    }

    /**
     * A tab already requested is redrawn from its cached list, and an unrequested one is fetched.
     * For example, after clearOrders every tab is unrequested, so the next refresh goes to the
     * network.
     */
    void refreshTab() {
        if (tabLoaded[currentTab]) {
            showCurrentList();
        } else {
            loadOrders();
        }
    }

    /**
     * tabRefreshers and tabLayouts are filled only when the pager builds a page; a reply that comes
     * before that is shown when the page is made.
     */
    void showCurrentList() {
        if (tabLayouts[currentTab] == null) {
            return;
        }
        // tabRefreshers[currentTab] is non-null here, because createPage sets it in the same call
        // that sets tabLayouts[currentTab].
        if (orderLists.get(currentTab).size() != 0) {
            tabRefreshers[currentTab].setVisibility(View.VISIBLE);
            LinearLayout fatherLayout = (LinearLayout) tabLayouts[currentTab]
                    .findViewById(R.id.order_error_info_ll);
            fatherLayout.setVisibility(View.GONE);
            // The adapter is notified only in the non-empty branch; an empty tab just hides the
            // list behind the error panel.
            listAdapters[currentTab].notifyDataSetChanged();
        } else {
            tabRefreshers[currentTab].setVisibility(View.GONE);
            LinearLayout fatherLayout = (LinearLayout) tabLayouts[currentTab]
                    .findViewById(R.id.order_error_info_ll);
            fatherLayout.setVisibility(View.VISIBLE);
        }
    }

    // -------------------------------------------------------------------------
    // override
    @Override
    public void onRefresh(int event) {
        // A new TitleBar is built on each refresh, so the title and refresh button are set again
        // whenever the fragment returns.
        initTitleBar();
        refreshTab();
    }

    public void onRefreshRequested(boolean bOnlyInvalidate) {
        // With true, all lists and load flags are cleared, so every tab refetches on its next
        // refresh. setStatus(5) is called either way.
        if (bOnlyInvalidate) {
            clearOrders();
        }
        AccountManager.setStatus(5);
    }

    void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();

        titleBar.setTitle("销售订单");
        // The right button's listener holds this fragment and is replaced on each call.
        titleBar.setRightButton(R.drawable.default_ptr_rotate, new OrderListRefreshListener(this));
    }

    // -------------------------------------------------------------------------
    void openOrder(final OrderInfo orderInfo, final boolean bViewSeller) {
        HomeDataManager homeDM = HomeDataManager.getInstance();
        // An order whose game is unknown to HomeDataManager is ignored without any message.
        if (homeDM.findGame(orderInfo.role.gameTag) == null) {
            return;
        }

        if (homeDM.getLoadMode(orderInfo.role.gameTag) != HomeDataManager.MODE_CACHED) {
            // When the game's home data is not in cached mode, it is loaded first, and the order
            // and flag are passed to the load callback; otherwise the order opens at once.
            homeDM.load(orderInfo.role.gameTag, new OrderListLoadCallback(this, orderInfo, bViewSeller));
        } else {
            openOrderByType(orderInfo, bViewSeller);
        }
    }

    final void openOrderByType(OrderInfo orderInfo, boolean bViewSeller) {
        // A DD order with ddState 2 and bViewSeller false opens the DD fragment. A DD order with
        // ddState 1, any non-DD order, or bViewSeller true opens the normal detail screen.
        if (bViewSeller || orderInfo.saleType != ProductItem.SaleType.SaleType_DD ||
                orderInfo.ddState == 1) {
            openNormalOrder(orderInfo);
        } else {
            openDDOrder(orderInfo);
        }
    }

    void openNormalOrder(OrderInfo orderInfo) {
        SellerOrderDetailFgt detailFgt = new SellerOrderDetailFgt();
        detailFgt.init(this, orderInfo);
        FragmentNavigator.addFragment(this, detailFgt, FragmentNavigator.ANIM_NONE, false);
    }

    void openDDOrder(OrderInfo orderInfo) {
        SellerDDDetailFragment ddFgt = new SellerDDDetailFragment(orderInfo);
        FragmentNavigator.addFragment(this, ddFgt, FragmentNavigator.ANIM_NONE, false);
    }

    void loadOrders() {
        // The flag is set before the request goes out, so refreshTab will not send a second
        // request for this tab. It stays set even if the request fails.
        tabLoaded[currentTab] = true;
        showLoading(true, false);

        int state = 0;
        // TAB_ACCEPT and TAB_TO_SEND both send state 1, TAB_REFUND sends 99, and any other value
        // leaves state 0. Since parseOrders files by orderType, one state-1 reply fills both the
        // accept and the to-send lists.
        switch (currentTab) {
            case TAB_ACCEPT:
                state = 1;
                break;
            case TAB_TO_SEND:
                state = 1;
                break;
            case TAB_CONFIRM:
                state = 2;
                break;
            case TAB_REFUND:
                state = 99;
                break;
            case TAB_COMPLETE:
                state = 3;
                break;
        }

        String url = ApiConfig.BASE_URL + "/mall/index.php/order/list_seller_orders";
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        UserInfo userInfo = GameApp.getShopManager(this.getActivity()).getUserInfo();
        int roleInStudio = userInfo.getRoleInStudio();
        // The studio role is sent with every list request, read fresh from the shop manager's user
        // info.
        pairs.add(new BasicNameValuePair("roleinstudio", String.valueOf(roleInStudio)));
        pairs.add(new BasicNameValuePair("state", String.valueOf(state)));
        GameApp.getHttpClient(getActivity()).request(url, pairs, true, new SellerOrderListCallback(this));
    }

    void clearOrders() {
        // Only the lists and flags are reset; adapters are not notified, so visible rows change
        // when the lists are next redrawn.
        for (int i = 0; i < TAB_COUNT; ++i) {
            List<OrderInfo> orderListTmp = orderLists.get(i);
            orderListTmp.clear();
            tabLoaded[i] = false;
        }
    }

    void parseOrders(String content) {
        try {
            // Orders are filed by their own type, not by the tab shown now; each tab's list is
            // cleared the first time this response adds to it.
            boolean[] cleared = new boolean[TAB_COUNT];

            // A tab that gets no order from this reply keeps its previous list, so an empty items
            // array changes nothing. A missing items key throws JSONException, which is caught
            // below.
            JSONObject result = new JSONObject(content);
            JSONArray orderArray = result.getJSONArray("items");
            int length = orderArray.length();
            for (int i = 0; i < length; ++i) {
                JSONObject orderObj = orderArray.getJSONObject(i);

                OrderInfo order = new OrderInfo(2);
                order.parse(getActivity(), orderObj);

                // orderType 1 goes to accept or to-send, 2 to confirm, 3 to complete, and 99 or
                // 100 to refund. Any other type is parsed but dropped.
                switch (order.orderType) {
                    case 1: {
                        // Both lists are cleared before the branch, so a type-1 reply empties
                        // both. For example, a reply holding only to-send orders still leaves the
                        // accept tab empty.
                        List<OrderInfo> acceptList = freshList(TAB_ACCEPT, cleared);
                        List<OrderInfo> toSendList = freshList(TAB_TO_SEND, cleared);
                        // 待确认的接单
                        if (order.handleMode == 2 &&
                                order.identity == OrderInfo.OrderIdentity.EnIdentity_Subcontract_Personal_Deal &&
                                order.subcontractState == 1) {
                            acceptList.add(order);
                        } else {
                            // 除待确认的接单外的订单
                            toSendList.add(order);
                        }
                        break;
                    }
                    case 2: {
                        freshList(TAB_CONFIRM, cleared).add(order);
                        break;
                    }
                    case 3: {
                        freshList(TAB_COMPLETE, cleared).add(order);
                        break;
                    }
                    case 99:
                    case 100: {
                        freshList(TAB_REFUND, cleared).add(order);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed response keeps whatever was parsed before the error; the lists it
            // added to were already cleared.
            e.printStackTrace();
        }
    }

    /**
     * Returns the tab's list, clearing it the first time a given cleared array asks for that tab,
     * so each list is emptied at most once per parse.
     */
    private List<OrderInfo> freshList(int tab, boolean[] cleared) {
        List<OrderInfo> list = orderLists.get(tab);
        if (!cleared[tab]) {
            cleared[tab] = true;
            list.clear();
        }
        return list;
    }

    /**
     * One adapter per tab. The position field is the tab index, not a row, and rows are fetched
     * through getOrder because getItem returns null.
     */
    class OrderListAdapter extends BaseAdapter {
        final SellerOrderListFgt fragment = SellerOrderListFgt.this;
        /**
         * Overwritten by the constructor with the tab index; -1 is never used.
         */
        private int position = -1;

        public OrderListAdapter(int position) {
            this.position = position;
        }

        @Override
        public int getCount() {
            return orderLists.get(position).size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private View createItemView() {
            // Inflated with a null parent, so layout params come from the list when the row is
            // added.
            return LayoutInflater.from(getActivity()).inflate(R.layout.seller_order_list_item, null);
        }

        /**
         * The position parameter is the row index and shadows the field; this.position still means
         * the tab.
         */
        private void bindItem(View itemView, int position) {
            final OrderInfo order = getOrder(position);
            if (order == null) {
                return;
            }

            // Tapping anywhere on the row and tapping the deal button use different listeners, set
            // below.
            itemView.setOnClickListener(new ExpandOrderClickListener(this, order));

            View viewTmp = itemView.findViewById(R.id.order_trade_type_ll);
            // The trade-type row is shown only for normal sales.
            viewTmp.setVisibility((order.saleType == ProductItem.SaleType.SaleType_Normal) ? View.VISIBLE : View.GONE);
            TextView stv = (TextView) itemView.findViewById(R.id.order_sale_type);
            if (order.saleType == ProductItem.SaleType.SaleType_Normal) {
                stv.setText("物品");
            } else if (order.saleType == ProductItem.SaleType.SaleType_DD) {
                stv.setText("代练");
            } else if (order.saleType == ProductItem.SaleType.SaleType_CDKey) {
                stv.setText("礼包");
            } else {
                stv.setText("其它");
            }
            TextView tv = (TextView) itemView.findViewById(R.id.order_title);
            tv.setText(order.title);

            TextView tip = (TextView) itemView.findViewById(R.id.order_tip_add_info);
            // The tip starts hidden on each bind, because getView reuses row views. Only to-send
            // normal orders and refund orders show it again.
            tip.setVisibility(View.GONE);

            Button btn = (Button) itemView.findViewById(R.id.order_dealbtn);
            switch (order.orderType) {
                case 1: {
                    // Type-1 orders appear in both the accept and the to-send tabs, so the tab
                    // index picks the button. Accept rows open details; to-send rows get a label
                    // by sale type and the collapse listener.
                    if (this.position == TAB_ACCEPT) {
                        btn.setText("查看详情");
                        btn.setOnClickListener(new ExpandOrderAltClickListener(this, order));
                    } else {
                        if (order.saleType == ProductItem.SaleType.SaleType_Normal) {
                            btn.setText("查看交易地点");
                            tip.setText("交易时间:" + order.tradeTime);
                            tip.setVisibility(View.VISIBLE);
                        } else if (order.saleType == ProductItem.SaleType.SaleType_DD) {
                            if (order.ddState == 1) {
                                // 去发货
                                btn.setText("去发货");
                            } else {
                                // 去代练
                                btn.setText("去代练");
                            }
                        }

                        CollapseOrderClickListener listener2 = new CollapseOrderClickListener(this, order);
                        btn.setOnClickListener(listener2);
                    }
                    break;
                }
                case 2: {
                    // 隐藏按钮
                    btn.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    btn.setVisibility(View.GONE);
                    break;
                }
                case 99:
                case 100: {
                    btn.setText("查看退款信息");
                    btn.setOnClickListener(new ExpandOrderThirdClickListener(this, order));
                    tip.setText(RefundPanel.getRefundStateText(order.refundState));
                    tip.setVisibility(View.VISIBLE);
                    break;
                }
            }

            TextView priceTV = (TextView) itemView.findViewById(R.id.order_price);

            // Personal-deal subcontract orders show dealPrice; all others show price. Both are
            // formatted by NumberUtils and followed by the yuan sign text.
            if (order.identity == OrderInfo.OrderIdentity.EnIdentity_Subcontract_Personal_Deal) {
                priceTV.setText(NumberUtils.formatPrice(order.dealPrice) + "元");
            } else {
                priceTV.setText(NumberUtils.formatPrice(order.price) + "元");
            }
            tv = (TextView) itemView.findViewById(R.id.order_no);
            tv.setText(order.orderNo);
            tv = (TextView) itemView.findViewById(R.id.order_game_role);
            tv.setText(order.role.roleName);
            tv = (TextView) itemView.findViewById(R.id.order_game_server);
            tv.setText(CharacterRegistry.getServerName(order.role));
            tv = (TextView) itemView.findViewById(R.id.order_trade_type);
            // tradeType is used directly as an index into OrderTradeTypes.NAMES, so it must lie
            // within that array.
            tv.setText(OrderTradeTypes.NAMES[order.tradeType]);

            LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.order_handle_mode_ll);

            // Despite its name, this local holds the user's studio role, not the order's handle
            // mode.
            int handleMode = GameApp.getShopManager(getActivity()).getUserInfo().getRoleInStudio();

            // The handling panel is hidden for users whose studio role is 2, and for orders with
            // handleMode 0.
            if (handleMode == 2 || order.handleMode == 0) {
                ll.setVisibility(View.GONE);
            } else {
                ll.setVisibility(View.VISIBLE);
                TextView handleTV = (TextView) itemView.findViewById(R.id.order_handle_personal);
                // Light blue is set on every bind so a reused row does not keep the red of a
                // rejected order. Only the rejected case below switches to red.
                int c = SellerOrderListFgt.this.getResources().getColor(R.color.lightblue);
                handleTV.setTextColor(c);

                if (order.handleMode == 1) {
                    handleTV.setText("工作室员工-处理中");
                } else if (order.handleMode == 2) {
                    if (order.subcontractState == 1) {
                        if (order.identity == OrderInfo.OrderIdentity.EnIdentity_Owner_Subcontract_Normal) {
                            handleTV.setText("派单-等待对方确认接单");
                        } else if (order.identity == OrderInfo.OrderIdentity.EnIdentity_Subcontract_Personal_Deal) {
                            handleTV.setText("接单-待确认");
                        }
                    } else if (order.subcontractState == 2) {
                        if (order.identity == OrderInfo.OrderIdentity.EnIdentity_Owner_Subcontract_Normal) {
                            handleTV.setText("派单-对方接单");
                        } else {
                            handleTV.setText("接单-已接单");
                        }
                    } else {
                        handleTV.setText("派单-对方拒绝接单");
                        c = SellerOrderListFgt.this.getResources().getColor(R.color.red);

                        handleTV.setTextColor(c);
                    }
                }
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Row views are reused when the list passes one back, and bindItem rewrites their
            // contents.
            if (view == null) {
                view = createItemView();
            }

            bindItem(view, i);
            return view;
        }

        /**
         * position is the row within this adapter's tab list; List.get throws for a row outside
         * it.
         */
        OrderInfo getOrder(int position) {
            List<OrderInfo> orderListData = orderLists.get(this.position);
            return orderListData.get(position);
        }
    }

    /**
     * Provides the five tab pages. Each page's root view is also its key object, so
     * isViewFromObject compares by identity.
     */
    class OrderPagerAdapter extends PagerAdapter  {

        private OrderPagerAdapter() {
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new page is inflated every time the pager asks, and destroyItem only detaches it.
            // The per-tab arrays keep whatever page was built last.
            View view = createPage(position);
            container.addView(view);

            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the string resource at the same index in tabTitles.
            return getString(tabTitles[position]);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View)object);
        }

        private View createPage(int position) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                    R.layout.player_order_listview, null);
            // These assignments replace any earlier page for this tab, so showCurrentList always
            // works on the newest page.
            tabLayouts[position] = layout;

            final PullToRefreshListView refreshView = (PullToRefreshListView) layout
                    .findViewById(R.id.orderitems_lv);
            tabRefreshers[position] = new SellerOrderPullRefreshAdapter(this, refreshView,
                    PullToRefreshBase.Mode.DISABLED);
            listViews[position] = tabRefreshers[position].getListView();

            listViews[position].setHeaderDividersEnabled(false);
            listViews[position].setAdapter(listAdapters[position]);
            // tabLoaded means the request was sent, so a page built before the reply arrives shows
            // the empty panel while its list is still empty.
            if (position == currentTab && tabLoaded[position]) {
                showCurrentList();
            }

            return layout;
        }
    }
}
