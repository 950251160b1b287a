/*
 * Runs a goods list page with up to four sort tabs, each backed by its own BaseListRequest pager.
 * createView builds the tabs from the subclass's sort count and titles. initPagers then creates
 * the pagers, the role loader and the list, and selects the current tab. Loads go through
 * loadCurrent, which runs one pager at a time. onDataLoaded sets that tab's bit in loadedFlags,
 * shows its rows or the empty-result panel, and starts the current tab's load if that tab is still
 * missing.
 */
package com.telralor.game.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.game.data.setter.DataSetterListener;
import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.listing.ProductPageListener;
import com.telralor.game.e.report.ClickReporter;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.ui.user.CreditLevelHelper;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

public abstract class GoodsSortViewFragment extends FragmentRoot
	implements GameDataSetter, ProductPageListener, DataLoadListener, DataSetterListener {

	/**
	 * Lists the rows of whichever tab currentIndex points at, so a notifyDataSetChanged after a
	 * tab switch shows the new pager's items.
	 */
	class GoodsSortAdapter extends BaseAdapter {
		final GoodsSortViewFragment fragment = GoodsSortViewFragment.this;

		public GoodsSortAdapter() {
		}

		public int getCount() {
			return getItemCount(currentIndex);
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		private View createItemView() {
			return LayoutInflater.from(getActivity()).inflate(R.layout.golditem, null);
		}

		private void bindItemView(View v, int position) {

			// A new listener per bind carries the row position, because a recycled view is rebound
			// to other positions.
			v.setOnClickListener(new GoodsItemClickListener(this, position));

			OrderTradeTypes trade = getPagerItem(pagers[currentIndex], position);

			ImageView iv = (ImageView) v.findViewById(R.id.mall_recommend_iv);
			// Only a recommend value of exactly 1 shows the badge; any other value hides it, which
			// also clears a badge left on a recycled view.
			if (trade.recommend == 1) {
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}

			bindGoodsItem(v, trade);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = createItemView();
			}
			bindItemView(view, position);
			return view;
		}
	};

	public static final int SORT_MODE_NONE = -1;
	public static final int SORT_MODE_1 = 1;
	public static final int SORT_MODE_2 = 2;
	private PullRefreshHelper refreshHelper;
	private GoodsSortAdapter adapter;
	private SelectCallback loader;
	/**
	 * Tab views in display order; their length caps tabCount at four and bounds the bits used in
	 * loadedFlags.
	 */
	public static final int[] sortViewIds = {R.id.sort_0, R.id.sort_1, R.id.sort_2, R.id.sort_3};

	public int tabCount = 0;
	protected ProductItem params;
	protected View rootView = null;
	protected	View filterView = null;

	int currentIndex = 0;
	BaseListRequest[] pagers = null;
	/**
	 * Bit i is set once pager i has delivered data; zero means no tab holds data, which createView
	 * and onRefresh take as the cue to reset and load.
	 */
	private int loadedFlags = 0;
	private boolean loading = false;
	private boolean errorShown = false;
	private String searchText = "";

	public GoodsSortViewFragment() {
	}

	public void setSearchText(String text) {
		this.searchText = text;
	}
	protected String getSearchText() {
		return searchText;
	}

	public String getKeyword() {
		return this.searchText.length() == 0 ? this.params.title : this.searchText;
	}

	public Object queryInterface(String name) {
		if (name.equals("IGameDataSetter")) {
			return this;
		}
		return null;
	}

	public void setDataSource(ProductItem product) {
		this.params = product;
	}

	public void initRefreshHeader() {
		TitleBar titleBar = new TitleBar(this.getActivity());
		titleBar.showBackButton();
		titleBar.setTitle(getKeyword());
		RefreshTitleClickListener onClickListener = new RefreshTitleClickListener(this);
		titleBar.setRightButton(R.drawable.default_ptr_rotate, onClickListener);
	}

	/**
	 * The loader is always refreshed; only when nSucc is 0 is the title bar rebuilt and, if no tab
	 * has data yet, the current tab loaded.
	 */
	public void onRefresh(int nSucc) {
		loader.refresh();
		if (nSucc == 0) {
			initRefreshHeader();
			if (this.loadedFlags == 0) {
				loadCurrent(true);
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
			R.layout.goods_sort_items, null);
		// initTabs must run before initPagers because it sets tabCount, which sizes the pagers
		// array.
		initRefreshHeader();
		initTabs();

		// Pagers are reset only when nothing is loaded, as on first creation or after onReturnFrom
		// cleared the flags; a rebuilt view with loaded data keeps its rows.
		boolean shouldLoad = this.loadedFlags == 0;
		initPagers(shouldLoad);
		return rootView;
	}

	public BaseListRequest getCurrentPager() {
		return this.pagers[currentIndex];
	}

	/**
	 * Missing pagers get the product, this fragment as listener and a page size of 50. initLoader
	 * needs the pagers to exist, and initListView must create refreshHelper and the adapter before
	 * selectTab uses them to refresh or load.
	 */
	void initPagers(boolean shouldLoad) {
		if (pagers == null) {
			pagers = new BaseListRequest[tabCount];
		}
		for (int i = 0; i < tabCount; i++) {
			if (pagers[i] == null) {
				pagers[i] = createPager(this.getActivity(), i);
				pagers[i].setProduct(params);
				pagers[i].setListener(this);
				pagers[i].setPageSize(50);
			}
			if (shouldLoad) {
				pagers[i].reset();
			}
		}
		initLoader();
		initListView();

		this.selectTab(currentIndex);
	}

	public abstract BaseListRequest createPager(Context context, int index);

	public abstract String getSortTitle(int sortIndex);

	public abstract int getSortCount();

	private void initTabs() {
		tabCount = getSortCount();
		if (tabCount > sortViewIds.length) {
			tabCount = sortViewIds.length;
		}
		if (tabClickListener == null) {
			tabClickListener = new SortTabClickListener(this);
		}

		for (int i = 0; i < this.tabCount; i++) {
			int id = sortViewIds[i];
			TextView tv = (TextView) rootView.findViewById(id);
			tv.setText(getSortTitle(i));
			tv.setOnClickListener(tabClickListener);
		}

		// Unused slots hide the tab's parent view, so the whole slot disappears, not only its
		// text.
		for (int i = tabCount; i < sortViewIds.length; i++) {
			int id = sortViewIds[i];
			View otherView = (View) rootView.findViewById(id).getParent();
			otherView.setVisibility(View.GONE);
		}

		if (hasFilter()) {
		    rootView.findViewById(R.id.container_sort_filter).setVisibility(View.VISIBLE);
		    filterView = rootView
					.findViewById(R.id.sort_filter_view);

			TextView tv2 = (TextView) rootView.findViewById(R.id.sort_filter);
			tv2.setOnClickListener(new SortFilterClickListener(this));

			TextView tvBtn = (TextView) filterView.findViewById(R.id.conditon_finish);
			tvBtn.setOnClickListener(new FilterFinishClickListener(this));
		}
	}

	public abstract boolean hasFilter();
	View.OnClickListener tabClickListener = null;

	protected boolean shouldLoadOnStart() {
		return true;
	}

	private void initLoader() {
		if (loader == null) {
			loader = new SelectCallback(this, rootView);
			String game = params.gameName;

			if (!this.shouldLoadOnStart()) {
				loader.disableAutoLoad();
			}

			loader.init(game, this);
		}

		// Every call copies the loader's current role info into each pager, so all tabs query with
		// the same role.
		RoleInfo info = loader.getRoleInfo();
		for (int i = 0; i < tabCount; i++) {
			pagers[i].setRoleInfo(info);
		}
	}

	private void initListView() {
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.equpitems_lv);
		refreshHelper = new GoodsListRefreshHelper(this, pullToRefreshListView);
		refreshHelper.setPullEnabled(false);
		refreshHelper.setVisibility(View.VISIBLE);

		// A fresh adapter is attached on each view rebuild; a tab that already holds data is shown
		// at once without a new load.
		adapter = new GoodsSortAdapter();
		refreshHelper.setAdapter(adapter);
		if (isLoaded(currentIndex)) {
			refreshListState(currentIndex);
		}
	}

	private void refreshListState(int index) {
		boolean haveFound = pagers[index].getCount() > 0;

		refreshHelper.setVisibility(haveFound ? View.VISIBLE : View.GONE);

		rootView.findViewById(R.id.goods_error_info_ll).setVisibility(
		    haveFound ? View.GONE : View.VISIBLE);
		if (haveFound) {
			adapter.notifyDataSetChanged();
		} else {
			// Report an empty result only once until the next reload
			if (!this.errorShown) {
				this.errorShown = true;
				ClickReporter.reportNoStock(this.params, this.getKeyword());
			}
		}
	}

	void setFilterVisible(boolean visible) {
		filterView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	private boolean isLoaded(int index) {
		return (loadedFlags & (1 << index)) != 0;
	}
	private void setLoaded(int index, boolean loaded) {
		if (loaded) {
			loadedFlags |= (1 << index);
		} else {
			loadedFlags &= ~ (1 << index);
		}
	}
	private int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Acts only when some tab has loaded: it marks every tab stale but reloads just the current
	 * one, leaving the others to load when selected.
	 */
	final void resetLoaded() {
		if (this.loadedFlags != 0) {
			this.loadedFlags = 0;
			this.loadCurrent(true);
		}
	}

	/**
	 * Only one load runs at a time, and later calls are dropped until onDataLoaded clears the
	 * loading flag. The tab's bit is cleared first, so stale data is never shown as loaded.
	 */
	protected void loadCurrent(boolean showLoading) {
		if (loading) {
			return;
		}
		loading = true;
		if (! refreshHelper.isRefreshing()) {
			showLoading(true, false);
		}

		int index = getCurrentIndex();
		if (pagers[index] == null) {
			// The flag is cleared again here so a missing pager does not block every later load.
			loading = false;
			return;
		}
		setLoaded(index, false);
		loadPager(pagers[index], showLoading);
	}

	public void loadPager(BaseListRequest pager, boolean showLoading) {
		pager.load(showLoading);
	}

	/**
	 * The sender's tab is marked loaded whatever bSucc says, so a failed load is not retried here.
	 * loading is cleared before the last check. For example, tab 0 is loading and the user selects
	 * tab 1, so that tab's loadCurrent call is dropped. When tab 0 finishes, tab 1's bit is still
	 * clear and its load starts here.
	 */
	public void onDataLoaded(Object sender, boolean bSucc) {
		for (int i = 0; i < this.tabCount; i++) {
			if (sender == pagers[i]) {
				setLoaded(i, true);
			}
		}
		if (isActive() && isLoaded(currentIndex)) {
			refreshHelper.onRefreshComplete();
			refreshListState(currentIndex);
		}

		loading = false;
		if (isActive() && !isLoaded(currentIndex)) {
			loadCurrent(true);
		}
	}

	int getSortViewId(int index) {
		return sortViewIds[index];
	}

	/**
	 * The old tab's id is read before currentIndex changes. When newIndex equals the current index
	 * both views are the same, and setting the highlight last keeps it highlighted. An unloaded
	 * tab starts a load, or one that onDataLoaded picks up later if another load is running.
	 */
	void selectTab(int newIndex) {
		int oldId = getSortViewId(currentIndex);
		int newId = getSortViewId(newIndex);
		currentIndex = newIndex;
		TextView tv1 = (TextView) rootView.findViewById(oldId);
		int highLightColor = getResources().getColor(R.color.sortitem_text_highlight);
		TextView tv2 = (TextView) rootView.findViewById(newId);

		tv1.setTextColor(getResources().getColor(R.color.sortitem_text_normal));
		tv2.setTextColor(highLightColor);
		if (isLoaded(currentIndex)) {
			refreshListState(currentIndex);
		} else {
			loadCurrent(true);
		}
	}

	@Override
	public void onReload() {
		// Clearing errorShown lets the next empty result be reported again; initLoader re-pushes
		// role info before the load.
		this.errorShown = false;
		initLoader();
		loadCurrent(true);
	}

	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	public void onReturnFrom(Class<?> cls) {
		// Clearing every bit makes a later createView reset all pagers and a later onRefresh(0)
		// load the current tab.
		loadedFlags = 0;
	}

	public int getItemCount(int index) {
		return pagers[index].getCount();
	}
	public OrderTradeTypes getPagerItem(BaseListRequest pager, int pos) {
		return (OrderTradeTypes) pager.getItem(pos);
	}


	protected void openGoodsDetail(OrderTradeTypes trade) {
		GoodsDetailFragment fragment = new GoodsDetailFragment();
		fragment.setGoods(trade, trade.goodsType);
		fragment.setSourceFragment(this);

		FragmentNavigator.showFragment(this, fragment, FragmentNavigator.ANIM_NONE, false);
	}

	/**
	 * Bit 1 of flag adds the area, then the server and group only when they are non-empty. Bit 2
	 * appends the game name looked up from the trade's game code. For example, flag 3 with area A,
	 * an empty server and group G gives the label, then A/G, a slash and the game name.
	 */
	public static String buildServerInfo(OrderTradeTypes trade, int flag) {
		String serverInfo = "区服: ";
		if ((flag&1) != 0) {
			serverInfo = "区服: " + trade.areaName;
			if (trade.serverName.length() > 0) {
				serverInfo += "/" + trade.serverName;
			}
			if (trade.groupName.length() > 0) {
				serverInfo += "/" + trade.groupName;
			}
		}

		if ((flag&2) != 0) {
			String gameCategoryCode = trade.game;
			serverInfo += "/" + HomeDataManager.getInstance().getGameName(gameCategoryCode);
		}
		return serverInfo;
	}

	public static void bindServerInfo(View view, OrderTradeTypes trade, int flag) {
		view.findViewById(R.id.seller_serverinfo_container).setVisibility((flag == 0) ? View.GONE : View.VISIBLE);
		if ((flag != 0)) {
			String s = buildServerInfo(trade, flag);
			((TextView) view.findViewById(R.id.seller_serverinfo)).setText(s);
		}
	}

	/**
	 * An empty shop name hides the block, but its text and icons are still set. All children after
	 * the first are removed before one credit view is added per level value, so rebinding does not
	 * stack icons.
	 */
	public static void bindSellerInfo(View parentView, final String shopName, int intScore) {
		Context context = parentView.getContext();
		ViewGroup sellerInfoView = (ViewGroup) parentView.findViewById(R.id.seller_info);
		if (shopName.length() == 0) {
			sellerInfoView.setVisibility(View.GONE);
		}
		((TextView) sellerInfoView.findViewById(R.id.seller_nickname)).setText("卖家: " + shopName);
		int removeViews = sellerInfoView.getChildCount() - 1;

		CreditLevelHelper.CreditLevelInfo credit = CreditLevelHelper.buildCreditLevel(intScore, true);
		int count = CreditLevelHelper.getLevelValue(credit);
		sellerInfoView.removeViews(1, removeViews);

		for (int i = 0; i < count; i++) {
			View view = BidDetailRenderer.createCreditView(context, credit);
			sellerInfoView.addView(view);
		}
	}

	protected abstract void bindGoodsItem(View view, OrderTradeTypes trade);

	protected void updateFilterState(final String goodsType, final String deliveryMethod) {
		// The filter shows as checked when either the goods type or the delivery method is
		// non-empty.
		boolean checked = !goodsType.equals("") || !deliveryMethod.equals("");
		setFilterChecked(checked);
	}

	private void setFilterChecked(boolean checked) {
		TextView tv = (TextView) rootView.findViewById(R.id.sort_filter);
		if (checked) {
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gou_pre, 0, 0, 0);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		tv.setSelected(checked);
	}
}
