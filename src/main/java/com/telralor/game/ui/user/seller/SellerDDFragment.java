/*
 * Loads the seller's order list from the status list endpoint, splits the orders into four groups
 * by category, and shows one ViewPager page per group under a TabPageIndicator. The groups lists,
 * the per-page adapters and the loaded flag are shared between loading and display: parseList
 * refills groups and drops the adapters, and setupPager rebuilds every page from whatever groups
 * hold at that moment. Tapping a row builds a SellerDDDetailFragment for that order and passes it
 * to FragmentNavigator.
 */
package com.telralor.game.ui.user.seller;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.home.catalog.CategoryType;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.data.role.CharacterRegistry;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.pageindicator.TabPageIndicator;
import com.telralor.game.ui.user.player.OrderInfo;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SellerDDFragment extends FragmentRoot {

	private static final Logger LOG = Logger.getLogger(SellerDDFragment.class);

	public static final String PAGE_TYPE = "pagetype";
	
	/**
	 * TYPE_EQUIPMENT to TYPE_TURNED double as tab positions and as indexes into groups, tabTitles
	 * and the per-page arrays; TYPE_LAST is their count, and TYPE_NONE is the default pageType.
	 */
	public static final int TYPE_NONE = -1;
	public static final int TYPE_EQUIPMENT = 0;
	public final static int TYPE_UPGRADE = 1;
	public static final int TYPE_MOUNT = 2;
	public static final int TYPE_TURNED = 3;
	public static final int TYPE_LAST = 4;

	/**
	 * The order must match the TYPE_ constants, since getPageTitle indexes this array by pager
	 * position.
	 */
	int[] tabTitles = new int[] { R.string.equipment, R.string.upgrade, R.string.mounts, R.string.turned };
	int pageType = TYPE_NONE;

	private LinearLayout[] pageLayouts = new LinearLayout[TYPE_LAST];
	private PullRefreshHelper[] listHelpers = new PullRefreshHelper[TYPE_LAST];
	private OrderListAdapter[] adapters = new OrderListAdapter[TYPE_LAST];
	
	View rootView;

	/**
	 * Nothing in this class sets it; initView and onRefresh only read it to choose between loading
	 * and building the pager.
	 */
	boolean loaded = false;

	/**
	 * Holds one list per tab, all created in the constructor, so groups.get(i) is valid for every
	 * TYPE_ index before any data arrives.
	 */
	List<List<OrderInfo>> groups = new ArrayList<List<OrderInfo>>();

	/**
	 * type is the tab the pager opens on when initView builds it; it is not checked against the
	 * TYPE_ range.
	 */
	public SellerDDFragment(int type) {
		super(LOG);
		for (int i = 0; i < TYPE_LAST; ++i) {
			ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();
			groups.add(list);
		}
		
		this.pageType = type;
	}

	@Override
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.seller_dd_list_fgt, container, false);
		
		initView();
		return this.rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onRefresh(int position) {
		setupTitleBar();
		// After a load (OrderLoadCallback) the pager is built on the given tab from the new data.
		if (loaded) {
			setupPager(position);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initView() {

		setupTitleBar();

		if (loaded == false) {
			loadList();

		} else {
			setupPager(this.pageType);
		}
	}
	
	void setupTitleBar() {
		TitleBar tt = new TitleBar(getActivity());
		tt.show();
		tt.setTitle("代练任务");
		tt.setRightButton(R.drawable.default_ptr_rotate, new ReloadClickListener(this));
	}

	private void setupPager(int pos) {
		ViewPager pager = (ViewPager) this.rootView.findViewById(R.id.pager);
		// A fresh TabPagerAdapter makes the pager instantiate its pages again, so they reflect the
		// current groups.
		pager.setAdapter(new TabPagerAdapter());
		pager.setVisibility(View.VISIBLE);

		TabPageIndicator indicator = (TabPageIndicator) this.rootView.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);
		indicator.setCurrentItem(pos);
		indicator.setOnPageChangeListener(new PageSelectListener(this));
	}

	/**
	 * The helper and adapter for this index are replaced each time the page is instantiated, for
	 * example after destroyItem removed it.
	 */
	private View createPageView(int pageIndex) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.player_dd_listview, null);
		this.pageLayouts[pageIndex] = ll;
		
		PullToRefreshListView refreshView = (PullToRefreshListView) ll.findViewById(R.id.orderitems_lv);
		// Pulling is disabled both by this mode and by setPullEnabled(false) below.
		listHelpers[pageIndex] = new ListRefreshHandler(this, refreshView, PullToRefreshBase.Mode.DISABLED);
		// An empty group gets no adapter; its list is hidden and the error info layout is shown
		// instead.
		if (groups.get(pageIndex).size() != 0) {
			listHelpers[pageIndex].setVisibility(View.VISIBLE);
			listHelpers[pageIndex].setPullEnabled(false);
			this.adapters[pageIndex] = new OrderListAdapter(pageIndex);
			listHelpers[pageIndex].setAdapter(adapters[pageIndex]);
		} else {
			listHelpers[pageIndex].setVisibility(View.GONE);
			LinearLayout errorLL = (LinearLayout)ll.findViewById(R.id.order_error_info_ll);
			errorLL.setVisibility(View.VISIBLE);
		}
		
		return ll;
	}

	void loadList() {
		showLoading(true, false);
		String url = ApiConfig.BASE_URL + "/mall/index.php/status/seller_status_list";

		GameApp.getHttpClient(getActivity()).request(url, null, null, Boolean.valueOf(true), new OrderLoadCallback(this));
	}

	void parseList(String jsonText) {
		try {
			// Clearing first makes a reload replace the groups rather than append to them.
			clearGroups();
			
			JSONObject jo = new JSONObject(jsonText);
			// A missing items key or a malformed element throws JSONException, which is only
			// printed; orders parsed before it stay grouped.
			JSONArray ja = jo.getJSONArray("items");
			
			for(int i = 0, size = ja.length(); i < size; ++i) {
				JSONObject objJson = ja.getJSONObject(i);
				OrderInfo data = new OrderInfo(2);
				data.parse(getActivity(), objJson);
				int rawType = JsonUtils.getInt(objJson, "category_type");
				data.categoryType = rawType;
				CategoryType type = CategoryType.fromRawType(rawType);
				if (type.category == CategoryType.CATEGORY_EQUIPMENT) {
					groups.get(TYPE_EQUIPMENT).add(data);
				} else if (type.category == CategoryType.CATEGORY_UPGRADE) {
					groups.get(TYPE_UPGRADE).add(data);
				} else if (type.category == CategoryType.CATEGORY_MOUNT) {
					groups.get(TYPE_MOUNT).add(data);
				} else {
					groups.get(TYPE_TURNED).add(data);
				}	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	void clearGroups() {
		for(int i = 0; i < TYPE_LAST; ++i) {
			groups.get(i).clear();
			// Adapters are dropped together with the data; createPageView makes new ones for
			// non-empty groups.
			this.adapters[i] = null;
		}
	}

	/**
	 * Reads groups.get(pageIndex) on every call instead of copying it, so counts and rows follow
	 * that group's current contents.
	 */
	class OrderListAdapter extends BaseAdapter {

		private int pageIndex = -1;
		
		public OrderListAdapter(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		public int getCount() {
			return groups.get(pageIndex).size();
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
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			return inflater.inflate(R.layout.seller_dd_list_item, null);
		}
		
		private void bindItem(View view, int pos) {
			// A recycled row gets a new listener with its current position on each bind, so a
			// click opens the order now shown.
			view.setOnClickListener(new PositionClickListener(this, pos));
			OrderInfo order = getItemAt(pos);
			if (order != null) {
				TextView tv = (TextView) view.findViewById(R.id.dd_title);
				tv.setText(order.title);

				tv = (TextView) view.findViewById(R.id.dd_order_no);
				tv.setText(order.orderNo);
				
				tv = (TextView) view.findViewById(R.id.dd_role);
				tv.setText(order.role.roleName);

				tv = (TextView) view.findViewById(R.id.dd_server);
				tv.setText(CharacterRegistry.getServerName(order.role));
				
				tv = (TextView) view.findViewById(R.id.dd_starttime);
				tv.setText(order.startTime);

				tv = (TextView) view.findViewById(R.id.dd_endtime);
				tv.setText(order.endTime);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = convertView;
			if (view == null) {
				view = createItemView();
			}
			
			bindItem(view, position);
			return view;
		}
		
		void openDetail(int pos) {
			OrderInfo order =getItemAt(pos);
			SellerDDDetailFragment f = new SellerDDDetailFragment(order);
			FragmentNavigator.addFragment(SellerDDFragment.this, f, FragmentNavigator.ANIM_NONE, false);
		}
		
		/**
		 * List.get throws IndexOutOfBoundsException for a position outside the group.
		 */
		OrderInfo getItemAt(int pos) {
			List<OrderInfo> group = groups.get(this.pageIndex);
			return group.get(pos);
		}
	}
	
	private class TabPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page view itself is the key object returned by instantiateItem, so an identity
			// comparison is enough.
			return arg0 == (View) arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// getCount returns tabTitles.length (4), so only positions 0 to 3 arrive here; the
			// PagerAdapter default in the else branch throws UnsupportedOperationException.
			if (position == TYPE_EQUIPMENT || position == TYPE_UPGRADE || position == TYPE_MOUNT 
					|| position == TYPE_TURNED) {
				View view = createPageView(position);
				container.addView(view);
				return view;
			} else {
				return super.instantiateItem(container, position);
			}
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return getString(tabTitles[position]);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Once removed, the page is rebuilt by createPageView the next time it is
			// instantiated.
			container.removeView((View) object);
		}
	}

}
