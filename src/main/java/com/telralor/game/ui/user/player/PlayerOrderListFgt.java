/*
 * Shows the buyer's orders in a five-tab pager, one tab per order stage, each with its own list in
 * orderLists and its own OrderListAdapter. Showing a tab either redraws its cached list or, on the
 * first visit, marks the tab loaded and posts a request carrying that stage's state code.
 * parseOrders takes a reply body and files each returned order into the tab that matches the
 * order's own state. Pages are built lazily by OrderPagerAdapter, so updateListView does nothing
 * until the current tab's page exists. currentTab must hold a TYPE value from 0 to 4 before the
 * view is created, because it indexes every per-tab array.
 */
package com.telralor.game.ui.user.player;

import android.content.Intent;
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
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.core.user.AccountManager;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.core.pay.PayInfo;
import com.telralor.game.data.role.CharacterRegistry;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.pageindicator.TabPageIndicator;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.telralor.game.home.catalog.ShopConfig;

public class PlayerOrderListFgt extends FragmentRoot {
	public static final String PAGE_TYPE_KEY = "pagetype";
	public static final int TYPE_NONE = -1;
	public static final int TYPE_TO_PAY = 0;
	public static final int TYPE_TO_RECEIVE = 1;
	public static final int TYPE_TO_CONFIRM = 2;
	public static final int TYPE_TO_REFUND = 3;
	public static final int TYPE_COMPLETE = 4;

	private static final Logger LOG = Logger.getLogger(PlayerOrderListFgt.class);

	/**
	 * Must match the length of tabTitles and the five TYPE values 0 to 4, since every per-tab
	 * array is sized by it and indexed by those values.
	 */
	public static final int TAB_COUNT = 5;

	View rootView;
	/**
	 * Titles are in TYPE order, so getPageTitle(position) shows the title for that TYPE value;
	 * e.g. position 3 shows the to_refund title.
	 */
	int[] tabTitles = new int[] { R.string.to_pay, R.string.to_receive, R.string.to_confirm, R.string.to_refund,
			R.string.ordercomplete };

	/**
	 * Indexes pageLoaded, orderLists and the page arrays. It starts at TYPE_NONE (-1), so
	 * setCurrentTab or resetTab must set a real tab before showCurrentPage runs.
	 */
	int currentTab = TYPE_NONE;
	OrderPagerAdapter pagerAdapter = new OrderPagerAdapter();
	TabPageIndicator tabIndicator = null;

	/**
	 * These three arrays are filled only when the pager instantiates a page; a reply that comes
	 * before that is shown when the page is made.
	 */
	private LinearLayout[] listLayouts = new LinearLayout[TAB_COUNT];
	private PullRefreshHelper[] pullRefreshLists = new PullRefreshHelper[TAB_COUNT];
	private OrderListAdapter[] listAdapters = new OrderListAdapter[TAB_COUNT];

	/**
	 * True from the moment loadOrders sends a request for that tab, before any reply arrives, so a
	 * second showCurrentPage on the same tab redraws instead of sending another request.
	 */
	private boolean[] pageLoaded = new boolean[TAB_COUNT];

	/**
	 * One list per tab, indexed by TYPE value. The lists are created once in the constructor and
	 * afterwards only cleared and refilled, so the adapters can keep reading them.
	 */
	List<List<OrderInfo>> orderLists = new ArrayList<List<OrderInfo>>();

	/**
	 * Builds each tab's empty list and its adapter up front, so they outlive the pager pages that
	 * are created and destroyed.
	 */
	public PlayerOrderListFgt() {
		super(LOG);
		for (int i = 0; i < TAB_COUNT; ++i) {
			List<OrderInfo> l = new ArrayList<OrderInfo>();
			orderLists.add(l);
			listAdapters[i] = new OrderListAdapter(i);
			pageLoaded[i] = false;
		}
	}

	public void setCurrentTab(int tab) {
		currentTab = tab;
	}

	@Override
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.player_order_fragment, container, false);

		initViews();
		initListeners();
		return rootView;
	}

	private void initViews() {
		initToolbar();

		ViewPager order_pager = (ViewPager) rootView.findViewById(R.id.pager_order);

		order_pager.setAdapter(pagerAdapter);
		order_pager.setVisibility(View.VISIBLE);

		tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator_order);

		tabIndicator.setViewPager(order_pager);
		tabIndicator.setVisibility(View.VISIBLE);
		tabIndicator.setCurrentItem(currentTab);
		tabIndicator.setOnPageChangeListener(new OrderListPageChangeListener(this));
		showCurrentPage();
	}

	private void initListeners() {

	}

	public void initToolbar() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.show();
		titleBar.setTitle("我的订单");

		titleBar.setRightButton(R.drawable.default_ptr_rotate, new OrderListRefreshClickListener(this));
	}

	/**
	 * Rebuilds the title bar as a new TitleBar and shows the current tab again. After clearOrders,
	 * the tab's loaded flag is false, so this sends a fresh request.
	 */
	@Override
	public void onRefresh(int selectItem) {
		initToolbar();
		if (tabIndicator != null) {
			tabIndicator.setCurrentItem(currentTab);
		}
		showCurrentPage();
	}

	/**
	 * Empties every tab and marks it unloaded, so the next showCurrentPage on any tab sends a
	 * fresh request.
	 */
	public void reloadOrders(int tab) {
		resetTab(tab);
		AccountManager.setStatus(5);

	}

	public void resetTab(int tab) {

		// All five tabs are cleared, not only the chosen one, so switching to another tab
		// afterwards reloads that tab too.
		clearOrders();
		// TYPE_NONE keeps the current tab; onActivityResult relies on this.
		if (tab != TYPE_NONE) {
			currentTab = tab;
		}
	}

	/**
	 * The first visit to a tab loads it; later visits only redraw from the cached list.
	 */
	void showCurrentPage() {
		if (pageLoaded[currentTab]) {
			updateListView();
		} else {
			loadOrders();
		}
	}

	void updateListView() {
		// This tab's page may not exist yet. createPage calls updateListView itself once the page
		// is made, if the tab is loaded.
		if (listLayouts[currentTab] == null) {
			return;
		}
		// An empty list hides the list view and shows the order_error_info_ll block instead; e.g.
		// a loaded tab with zero orders shows only that block.
		if (orderLists.get(currentTab).size() == 0) {

			pullRefreshLists[currentTab].setVisibility(View.GONE);
			LinearLayout error_info_ll = (LinearLayout) listLayouts[currentTab].findViewById(R.id.order_error_info_ll);
			error_info_ll.setVisibility(View.VISIBLE);

		} else {

			pullRefreshLists[currentTab].setVisibility(View.VISIBLE);
			LinearLayout error_info_ll = (LinearLayout) listLayouts[currentTab].findViewById(R.id.order_error_info_ll);
			error_info_ll.setVisibility(View.GONE);
			// The adapter reads orderLists directly, so notifying it is enough to show the new
			// rows.
			listAdapters[currentTab].notifyDataSetChanged();

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回后重新加载订单
		if (requestCode == 260) {
			reloadOrders(TYPE_NONE);
		}
	}

	/**
	 * Shows one tab's list; position is the tab index fixed at construction, not a row index.
	 */
	class OrderListAdapter extends BaseAdapter {
		final PlayerOrderListFgt fragment = PlayerOrderListFgt.this;
		int position;

		public OrderListAdapter(int position) {
			super();
			this.position = position;
		}

		@Override
		public int getCount() {
			return orderLists.get(position).size();
		}

		@Override
		public Object getItem(int i) {
			// Returns null; rows are read through getOrder instead.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * The row is inflated with a null parent, so the layout params on the row's XML root are
		 * not resolved against the list.
		 */
		private View newItemView() {
			return LayoutInflater.from(getActivity()).inflate(R.layout.player_order_list_item, null);
		}

		/**
		 * Binds a row. It resets the tip's and the button's visibility, and states 1 and 3 may then
		 * hide the button.
		 */
		private void bindItem(View view, int i) {
			// getOrder throws for an index past the end of the tab's list instead of returning
			// null, so the null check only guards null entries.
			OrderInfo order = getOrder(i);
			if (order != null) {

				// The whole row gets its own listener for the order, separate from the action
				// button.
				view.setOnClickListener(new OrderListViewDetailClickListener(this, order));
				((TextView) view.findViewById(R.id.order_no)).setText(order.orderNo);
				((TextView) view.findViewById(R.id.order_seller)).setText(order.sellerName);
				((LinearLayout) view.findViewById(R.id.order_trade_type_ll)).setVisibility(
						order.saleType == ProductItem.SaleType.SaleType_Normal ? View.VISIBLE : View.GONE);
				((TextView) view.findViewById(R.id.order_trade_type)).setText(OrderTradeTypes.NAMES[order.tradeType]);
				TextView txtSale = (TextView) view.findViewById(R.id.order_sale_type);

				// Normal goods, DD and CDKey sale types each get their own label; any other sale
				// type gets the fallback label.
				if (order.saleType == ProductItem.SaleType.SaleType_Normal) {
					txtSale.setText("物品");
				} else if (order.saleType == ProductItem.SaleType.SaleType_DD) {
					txtSale.setText("代练");
				} else if (order.saleType == ProductItem.SaleType.SaleType_CDKey) {
					txtSale.setText("礼包");
				} else {

					txtSale.setText("其它");
				}
				((TextView) view.findViewById(R.id.order_title)).setText(order.title);

				TextView tipInfo = (TextView) view.findViewById(R.id.order_tip_add_info);
				tipInfo.setVisibility(View.GONE);
				Button btnOperation = (Button) view.findViewById(R.id.order_dealbtn);
				btnOperation.setVisibility(View.VISIBLE);

				// Each state sets its own label and listener. States other than 0, 1, 2, 3, 99 and
				// 100 set no text or listener here.
				switch (order.state) {
					case 0:
						btnOperation.setText("去付款");
						btnOperation.setOnClickListener(new OrderListItemClickListener(this, order));
						// The remaining pay time is shown only when it is positive; at 0 the tip
						// stays hidden.
						if (order.payRemainTime > 0) {
							tipInfo.setVisibility(View.VISIBLE);
							tipInfo.setText("剩余支付时间：" + com.telralor.game.util.AppUtils.formatHoursMinutes(order.payRemainTime));
						}
						break;
					case 1:
						if (order.saleType == ProductItem.SaleType.SaleType_Normal) {
							// The button stays visible only when the game's load mode is 2 or its
							// tradeTypeIngame is "1". A game that findGame cannot find hides the button.
							ShopConfig game = HomeDataManager.getInstance().findGame(order.role.gameTag);
							if (HomeDataManager.getInstance().getLoadMode(order.role.gameTag) == HomeDataManager.MODE_REFRESH
									|| (game != null && game.tradeTypeIngame.equals("1"))) {

							} else {

								btnOperation.setVisibility(View.GONE);
							}
							btnOperation.setText("查看交易地点");

							// tradeTime must not be null here, since isEmpty is called on it; an
							// empty string leaves the tip hidden.
							if (!order.tradeTime.isEmpty()) {

								tipInfo.setVisibility(View.VISIBLE);
								tipInfo.setText("交易时间:" + order.tradeTime);
							}
						} else if (order.saleType == ProductItem.SaleType.SaleType_DD) {
							btnOperation.setText("查看代练进度");
						}
						// Both sale-type branches, and any other sale type in state 1, share this
						// listener.
						btnOperation.setOnClickListener(new OrderListCancelClickListener(this, order));
						break;
					case 2:

						btnOperation.setText("确认收货");
						btnOperation.setOnClickListener(new OrderListActionClickListener(this, order));
						break;
					case 3:
						// Refund state 1 shows the refund button; any other refund state hides the
						// button.
						if (order.refundState == 1) {
							btnOperation.setText("申请退款");
							btnOperation.setOnClickListener(new OrderListDetailClickListener(this, order));
						} else {

							btnOperation.setVisibility(View.GONE);
						}
						break;
					// States 99 and 100, the ones parseOrders files under the refund tab, show a
					// details button plus the refund-state text from RefundPanel.
					case 99:
					case 100:
						btnOperation.setText("查看详细");
						btnOperation.setOnClickListener(new OrderListConfirmClickListener(this, order));
						tipInfo.setText(RefundPanel.getRefundStateText(order.refundState));
						tipInfo.setVisibility(View.VISIBLE);
						break;
				}

				TextView orderPrice = ((TextView) view.findViewById(R.id.order_price));
				orderPrice.setText("￥" + NumberUtils.formatPrice(order.price));

				((TextView) view.findViewById(R.id.order_game_role)).setText(order.role.roleName);

				TextView txtServer = ((TextView) view.findViewById(R.id.order_game_server));

				// Uses the registry's server name only when both region and server are non-empty;
				// e.g. an empty region falls back to serverDesc.
				if (order.role.region.length() > 0 && order.role.server.length() > 0) {
					txtServer.setText(CharacterRegistry.getServerName(order.role));
				} else {

					txtServer.setText(order.role.serverDesc);
				}

				((TextView) view.findViewById(R.id.order_number)).setText(order.orderNo);

			}
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			// Reuses the recycled row when the list passes one in, and rebinds every field on it.
			if (view == null) {
				view = newItemView();
			}
			bindItem(view, i);
			return view;
		}

		/**
		 * Reads live from orderLists, so changes there show up after notifyDataSetChanged.
		 */
		OrderInfo getOrder(int i) {
			return orderLists.get(position).get(i);
		}

	}

	/**
	 * Builds each tab's page on demand and records it in the per-tab arrays that updateListView
	 * reads.
	 */
	class OrderPagerAdapter extends PagerAdapter {

		private OrderPagerAdapter() {
		}

		@Override
		public int getCount() {
			return TAB_COUNT;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == (View) obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each call makes a new page and overwrites the tab's entries in listLayouts and
			// pullRefreshLists; the tab's adapter and order list are reused.
			View viewPage = createPage(position);
			container.addView(viewPage);
			return viewPage;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(tabTitles[position]);
		}

		/**
		 * Only removes the view; the per-tab array entries keep pointing at it until the page is
		 * made again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		private View createPage(int position) {
			LinearLayout listLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.player_order_listview,
					null);

			listLayouts[position] = listLayout;
			PullToRefreshListView lv_items = (PullToRefreshListView) listLayout.findViewById(R.id.orderitems_lv);

			// Pulling is turned off twice, by Mode.DISABLED and again by setPullEnabled(false).
			pullRefreshLists[position] = new OrderListPullRefreshHelper(this, lv_items, PullToRefreshBase.Mode.DISABLED);
			pullRefreshLists[position].setPullEnabled(false);
			pullRefreshLists[position].setAdapter(listAdapters[position]);
			// Only the current tab is drawn here, and only if it has been requested; an
			// unrequested tab stays blank until loadOrders runs for it.
			if (position == currentTab && pageLoaded[position]) {
				updateListView();
			}

			return listLayout;
		}
	}

	void openApplyRefund(OrderInfo order) {
		OrderListApplyRefundListener callback = new OrderListApplyRefundListener(this);
		ApplyRefundFgt fgt = new ApplyRefundFgt();
		fgt.setRefundParams(callback, order, 1);

		FragmentNavigator.addFragment(this, fgt, FragmentNavigator.ANIM_NONE, false);
	}

	void openOrderDetail(OrderInfo order) {
		PlayerOrderDetailFgt fgt = new PlayerOrderDetailFgt();
		fgt.setData(this, order);
		FragmentNavigator.addFragment(this, fgt, FragmentNavigator.ANIM_NONE, false);
	}

	void openDDDetail(OrderInfo order) {
		PlayerDDDetailFragment ddDetailFgt = new PlayerDDDetailFragment();
		ddDetailFgt.setOrder(order);
		FragmentNavigator.addFragment(this, ddDetailFgt, FragmentNavigator.ANIM_NONE, false);
	}

	/**
	 * Copies the order's number, sale type, price, title, seller and quantity into a PayInfo and
	 * opens the pay page from this fragment. The quantity is sent as text.
	 */
	void shareOrder(OrderInfo order) {
		PayInfo pi = new PayInfo();

		pi.orderNo = order.orderNo;
		pi.saleType = order.saleType;
		pi.amount = order.price;
		pi.goodsName = order.title;
		pi.sellerName = order.sellerName;
		pi.sellerUuid = order.sellerUuid;
		pi.quantity = order.quantity + "";
		AppUtils.openPayPage(getActivity(), PlayerOrderListFgt.this, pi);

	}

	/**
	 * Shows PlayerOrderDetailFgt's confirm-receipt popup on this fragment's root view, with
	 * OrderListTradeConfirmListener as its listener.
	 */
	void showOrderDetailPopup(OrderInfo order) {
		PlayerOrderDetailFgt.showConfirmReceive(rootView, order, new OrderListTradeConfirmListener(this));
	}

	/**
	 * An order whose game findGame cannot find is ignored. A game that is not in cached mode is
	 * loaded first, and OrderListItemCallback receives the order and the click flag. A cached game
	 * opens at once.
	 */
	void handleOrderClick(OrderInfo order, boolean isClickRight) {
		HomeDataManager dataManager = HomeDataManager.getInstance();

		if (dataManager.findGame(order.role.gameTag) != null) {
			if (dataManager.getLoadMode(order.role.gameTag) != HomeDataManager.MODE_CACHED) {
				dataManager.load(order.role.gameTag, new OrderListItemCallback(this, order, isClickRight));
			} else {
				openOrderByType(order, isClickRight);
			}
		}
	}

	/**
	 * The detail page opens when isClickRight is set, for any non-DD sale, or for a DD order with
	 * ddState 1. E.g. a DD order with ddState 0, clicked with isClickRight false, opens the DD
	 * detail page.
	 */
	final void openOrderByType(OrderInfo order, boolean isClickRight) {

		if (isClickRight ||
				order.saleType != ProductItem.SaleType.SaleType_DD ||
				order.ddState == 1){
			openOrderDetail(order);
		} else {
			openDDDetail(order);
		}
	}

	void loadOrders() {

		// Set before the request is sent, so a failed request still counts as loaded until
		// clearOrders runs.
		pageLoaded[currentTab] = true;
		showLoading(true, false);

		int state = 0;
		// Maps tab to server state as 0→0, 1→1, 2→2, 3→99 and 4→3; e.g. TYPE_TO_REFUND posts
		// state=99 and TYPE_COMPLETE posts state=3.
		switch (currentTab) {
			case TYPE_TO_PAY:
				state = 0;
				break;
			case TYPE_TO_RECEIVE:
				state = 1;
				break;
			case TYPE_TO_CONFIRM:
				state = 2;
				break;
			case TYPE_TO_REFUND:

				state = 99;
				break;
			case TYPE_COMPLETE:

				state = 3;
				break;
		}

		String url = ApiConfig.BASE_URL + "/mall/index.php/order/list_buyer_orders";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("state", String.valueOf(state)));

		GameApp.getHttpClient(getActivity()).post(url, params, true, new OrderListLoadCallback(this));
	}

	/**
	 * Files each item by its own state, clearing a tab's list the first time this reply adds to it,
	 * so other tabs can gain entries while their loaded flag stays false. Returns true when "items" is absent,
	 * leaving an empty list, and false on malformed JSON. A non-array "items" throws
	 * ClassCastException, which is not caught.
	 */
	boolean parseOrders(String data) {
		try {
			// One flag per tab, for this parse only, so a tab's list is emptied at most once
			// however many items land in it.
			boolean[] cleared = new boolean[TAB_COUNT];
			JSONObject jsonobj = new JSONObject(data);
			// opt returns null for a missing key, and then no list is changed.
			Object items = jsonobj.opt("items");

			if (items == null) {

				return true;
			}
			JSONArray ary = (JSONArray) items;
			int count = ary.length();

			for (int i = 0; i < count; i++) {
				// An element that is not an object throws JSONException, ending the parse with
				// false after the earlier items were already added.
				JSONObject item = ary.getJSONObject(i);
				OrderInfo orderItem = new OrderInfo(1); // 买家用户创建订单实体
				orderItem.parse(getActivity(), item);

				// States other than 0, 1, 2, 3, 99 and 100 are dropped. E.g. states 0, 0, 3 put
				// two orders in the to-pay tab and one in the complete tab, and leave the other
				// three tabs untouched.
				switch (orderItem.state) {
					case 0:
						freshList(TYPE_TO_PAY, cleared).add(orderItem);
						break;
					case 1:
						freshList(TYPE_TO_RECEIVE, cleared).add(orderItem);

						break;
					case 2:
						freshList(TYPE_TO_CONFIRM, cleared).add(orderItem);
						break;
					case 3:
						freshList(TYPE_COMPLETE, cleared).add(orderItem);
						break;
					case 99:
					case 100:
						freshList(TYPE_TO_REFUND, cleared).add(orderItem);
						break;
				}
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the tab's list, emptying it first the first time it is used in this parse.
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
	 * Resets every tab so that each one requests again the next time it is shown. The adapters
	 * keep the same lists and see the empty data on their next redraw.
	 */
	void clearOrders() {
		for (int i = 0; i < TAB_COUNT; ++i) {
			orderLists.get(i).clear();
			pageLoaded[i] = false;
		}
	}
}
