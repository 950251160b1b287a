/*
 * Shows a category's items as one flat list of group title rows and checkbox rows, and sends the
 * chosen item codes to a match result page. createView builds the title bar and calls initView.
 * initView creates the SpecialItemList once, attaches role info from a SelectCallback loader, and
 * either draws data already present or starts a load. needReload is false while a load is pending
 * and is set by onDataLoaded, which redraws the list; submitSelection works only while it is set.
 * Depending on the product's serial_select parameter, the user picks either a contiguous run of
 * rows or one item per non-empty group key.
 */
package com.telralor.game.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.data.setter.DataSetterListener;
import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.listing.SpecialItemList;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.WP.CustomWPMatchResultFragment;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ItemCategoryAdvancedListFragment extends FragmentRoot
		implements GameDataSetter, DataLoadListener, DataSetterListener {

	private ProductItem goodsParams;

	private ShopConfig category;
	private String categoryId = "";
	private String resultTitle = "";

	private SpecialItemList categoryList;
	RoleInfo pageInfo;
	private SelectCallback loader;
	private CategoryItemAdapter adapter;
	private ListView listView;
	private Button searchButton;

	/**
	 * True once onDataLoaded has run for the latest load; loadData with showLoading clears it.
	 */
	private boolean needReload = false;
	private View rootView = null;
	/**
	 * Root view that the current loader was built on, compared to detect a rebuilt view.
	 */
	private View loaderView = null;

	public ItemCategoryAdvancedListFragment() {
	}



	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setResultTitle(String title) {
		this.resultTitle = title;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(
				R.layout.goods_sub_list, null);
		
		initTitleBar();

		// Data already loaded survives a view rebuild; otherwise the list is reset before loading.
		initView(!needReload);
		return rootView;
		
	}
	
	public void initTitleBar() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.showBackButton();
		titleBar.setTitle(this.goodsParams.title);
        titleBar.showRightButton(false);
	}

	public void onRefresh(int nSucc) {
		initTitleBar();
		loader.refresh();
	}
	
	/**
	 * 初始化分类
	 */
	void initView(boolean load) {
		searchButton = (Button) rootView.findViewById(R.id.search_product_btn);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(new SendSmsClickListener(this));

		// The list is created once and reused across view rebuilds; the category id goes to
		// setDbNo.
		if (categoryList == null) {
			categoryList = new SpecialItemList();
			categoryList.setProduct(goodsParams);
			categoryList.setDbNo(this.categoryId);
			categoryList.setListener(this);
		}
		if (load) {
			categoryList.reset();	
		}
		
		loadCategoryData();
		initListView();
	}
	
	private void loadCategoryData() {
		// A new loader is built whenever the root view differs from the one the last loader was
		// given; the role info is then copied into the list on every call.
		if (loader == null || loaderView != rootView) {
			loaderView = rootView;
			loader = new SelectCallback(this, rootView);
			String game = goodsParams.gameName;
			loader.init(game, this);
		}

		pageInfo = loader.getRoleInfo();
		categoryList.setRoleInfo(pageInfo);
	}

	private void initListView() {
		this.listView = (ListView) rootView.findViewById(R.id.equip_sanjian_lv);

		adapter = new CategoryItemAdapter();
		listView.setAdapter(adapter);
		// Loaded data is drawn at once; otherwise a load starts and onDataLoaded draws the list.
		if (isNeedReload()) {
			refreshCategoryList();
		} else {
			loadData(true);
		}
	}

	private void refreshCategoryList() {
		boolean haveFound = categoryList.getCount() > 0;
		listView.setVisibility(haveFound ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.goods_error_info_ll).setVisibility(haveFound ? View.GONE : View.VISIBLE);

		// Without results the search button is hidden along with the list. Rebuilding the rows
		// also clears the current selection, since positions may have shifted.
		searchButton.setVisibility(haveFound ? View.VISIBLE : View.GONE);
		if (haveFound) {
			adapter.rebuildItems();
			adapter.notifyDataSetChanged();
		}
	}

	private boolean isNeedReload() {
		return this.needReload;
	}
	private void loadData(boolean showLoading) {
		showLoading(true, false);
		// Clears the loaded state so refreshCategoryList runs only after onDataLoaded.
		if (showLoading) {
			this.needReload = false;
		}
		categoryList.load(showLoading);
	}

	/**
	 * The loaded flag is set whatever bSucc says. The list is redrawn only while the fragment is
	 * active; otherwise initListView draws it when the view is rebuilt.
	 */
	public void onDataLoaded(Object sender, boolean bSucc) {
		needReload = true;
		if (isActive() && isNeedReload()) {
			refreshCategoryList();
		}
	}
	
	@Override
	public void onReload() {
		// The role here comes from the shop manager, looked up by game name with a null second
		// argument, not from the loader.
		this.pageInfo = GameApp.getShopManager(this.getActivity()).findRole(
				this.goodsParams.gameName, null);
		categoryList.setRoleInfo(pageInfo);
		
		loadData(true);
	}
	
	/**
	 * Does nothing until data has loaded, and an empty selection only shows a toast. Otherwise the
	 * codes are joined by commas in list order and passed with their count to the result page. For
	 * example, a, b and c become a,b,c with count 3.
	 */
	final void submitSelection() {
		if (! this.isNeedReload()) {
			return;
		}

		Vector<String> selectedCodes = new Vector<>();
		Vector<String> selectedNames = new Vector<>();
		boolean valid = adapter.collectSelected(selectedCodes, selectedNames);
		if (! valid) {
			return;
		}
		if (selectedCodes.size() == 0) {
			ToastUtil.show(this.getActivity(), "没有选择任何类别!");
			return;
		}

		StringBuilder sb = new StringBuilder();
		int sz = selectedCodes.size();
		for(int i = 0; i < sz; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(selectedCodes.get(i));
		}

		String codes = sb.toString();

		CustomWPMatchResultFragment fragment = new CustomWPMatchResultFragment();
		fragment.setDataSource(this.goodsParams);
		fragment.setFilter(this.resultTitle);
		fragment.setKeywordAndCount(codes, sz);
		FragmentNavigator.addFragment(this, fragment, FragmentNavigator.ANIM_NONE, false);
	}

	public Object queryInterface(String key) {
		if (key.equals("IGameDataSetter")) {
			return this;
		}
		
		return null;
	}

	public void setDataSource(ProductItem item) {
		this.goodsParams = item;

		this.category = HomeDataManager.getInstance().findGame(this.goodsParams.gameName);
	}
	
	public boolean loadData(String transOut) {
		return true;
	}

	/**
	 * Flattens the groups into list positions: each group takes one title row followed by one row
	 * per item. categoryStartPos maps a title position to its group index, itemCategoryIndex maps
	 * an item position to its group's title position, and selectedItems maps item positions to the
	 * chosen items.
	 */
	class CategoryItemAdapter extends BaseAdapter {
		private static final int VIEW_TYPE_TITLE = 0;
		private static final int VIEW_TYPE_ITEM = 1;
		private static final int VIEW_TYPE_COUNT = 2;

		private int itemCount = 0;
		// 每组标题的位置 -> 组序号
		private HashMap<Integer, Integer> categoryStartPos = new HashMap<>();
		private HashMap<Integer, Integer> itemCategoryIndex = new HashMap<>();

		private HashMap<Integer, SpecialItemList.GroupItem> selectedItems = new HashMap<>();


		public CategoryItemAdapter() {
		}

		public Object getItem(int position) {
			return this.getCategoryItem(position);
		}

		/**
		 * For example, groups with 2 and 1 items give a title at 0, items at 1 and 2, a title at 3
		 * and an item at 4, so itemCount is 5.
		 */
		public void rebuildItems() {
			itemCount = 0;
			categoryStartPos.clear();
			itemCategoryIndex.clear();
			selectedItems.clear();

			int sz = categoryList.getCount();
			int i = 0;
			for (i = 0; i < sz; i++) {
				categoryStartPos.put(itemCount, i);

				int titlePos = itemCount;
				itemCount++;
				SpecialItemList.ItemGroup group = categoryList.getGroupAt(i);
				int sub_sz = group.getItemCount();
				for (int j = 0; j < sub_sz; j++) {
					itemCategoryIndex.put(itemCount, titlePos);
					itemCount++;
				}
			}
		}

		public boolean collectSelected(Vector<String> codes, Vector<String> names) {
			// Positions are walked in ascending order, so codes and names come out in list order;
			// the method always returns true.
			int sz = this.getCount();
			for (int i = 0; i < sz; i++) {
				SpecialItemList.GroupItem item = selectedItems.get(i);
				if (item != null) {

					if (codes != null) {
						codes.add(item.code);
					}
					if (names != null) {
						names.add(item.name);
					}
				}
			}

			return true;
		}

		public int getCount() {
			return itemCount;
		}

		/**
		 * Title rows return null. For an item row, the offset past its title is the index inside
		 * the group, so position 4 with its title at 3 is item 0 of group 1.
		 */
		public SpecialItemList.GroupItem getCategoryItem(int position) {
			if (getCategoryIndex(position) != -1) {
				return null;
			}
			int titlePos = itemCategoryIndex.get(position);
			int groupIndex = categoryStartPos.get(titlePos);
			SpecialItemList.ItemGroup group = categoryList.getGroupAt(groupIndex);
			return group.getItemAt(position - titlePos - 1);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make ListView offer only a matching layout as convertView, so a title
			// layout is never bound as an item row.
			return VIEW_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			if (getCategoryIndex(position) != -1) {
				return VIEW_TYPE_TITLE;
			}
			return VIEW_TYPE_ITEM;
		}

		/**
		 * 得到所属的分组
		 */
		private int getCategoryIndex(int position) {
			Integer load = categoryStartPos.get(position);
			return (load == null) ? -1 : load;
		}

		final boolean isSelected(int position) {
			SpecialItemList.GroupItem item = this.selectedItems.get(position);
			return item != null;
		}

		/**
		 * Keeps the selection one contiguous block of positions. With nothing selected yet, the
		 * tapped row is stored and its box set to the requested state. Otherwise the lowest and
		 * highest selected positions are found. Unchecking a row strictly inside the block is
		 * refused with a toast and returns false; any other row may be unchecked. Checking a row
		 * outside the block fills everything between, skipping title rows. For example, with 5 and
		 * 6 selected and a title at 8, checking 9 adds 7 and 9.
		 */
		boolean setItemChecked(SpecialItemList.GroupItem item, int pos, CheckBox cb, boolean checked) {
			boolean canSelect = true;

			// 选择连续的。。。。
			if (selectedItems.size() == 0) {
				cb.setChecked(checked);
				selectedItems.put(pos, item);
			} else {
				// 检查是否连续
				int minPos = 999999;
				int maxPos = 0;
				for (Map.Entry<Integer, SpecialItemList.GroupItem> entry : selectedItems.entrySet()) {
					int key = entry.getKey();
					if (key < minPos) {
						minPos = key;
					}
					if (key > maxPos) {
						maxPos = key;
					}
				}

				if (!checked) {
					if (pos > minPos && pos < maxPos) {
						// 夹在中间，不能取消
						canSelect = false;
						ToastUtil.show(getActivity(), "要求连续选择，中间不能取消，请从两头取消!");
					} else {
						cb.setChecked(false);
						selectedItems.remove(pos);
					}
				} else {
					if (pos < minPos) {
						selectRange(pos, minPos - 1);
					} else if (pos > maxPos) {
						selectRange(maxPos + 1, pos);
					}
					notifyDataSetChanged();
				}
			}

			return canSelect;
		}

		void selectRange(int start, int end) {
			for (int pos = start; pos <= end; pos++) {
				SpecialItemList.GroupItem item = getCategoryItem(pos);
				if (item != null) {
					selectedItems.put(pos, item);
				}
			}
		}
		/**
		 * Title rows pass a null item and are ignored. A serial_select value of 1 turns on range
		 * selection; any other value, or the default 0, allows one item per group.
		 */
		final void onItemChecked(SpecialItemList.GroupItem item, int pos, CheckBox cb, boolean checked) {
			if (item == null) {
				return;
			}
			boolean serial = goodsParams.getParam("serial_select", "0").equals("1");
			if (serial) {
				// 选择连续的。。。。
				setItemChecked(item, pos, cb, checked);
			} else {
				// 独选
				cb.setChecked(checked);

				int sel_count = 0;
				if (!checked) {
					selectedItems.remove(pos);
				} else {
					// Checking first drops other selections with the same group key, so each
					// non-empty group keeps at most one item. The list is redrawn only when
					// something was dropped, which unchecks those rows.
					sel_count = removeByKey(item.group);
					selectedItems.put(pos, item);
				}				
				if (sel_count > 0) {
					notifyDataSetChanged();
				}
			}
		}

		/**
		 * An empty key removes nothing, so items without a group never displace each other.
		 * Matching keys are gathered first and removed afterwards, because removing from a HashMap
		 * while iterating its entry set throws ConcurrentModificationException.
		 */
		private int removeByKey(final String key) {
			if (key.length() == 0) {
				return 0;
			}
			Vector<Integer> delateIndex = new Vector<>();

			for (Map.Entry<Integer, SpecialItemList.GroupItem> entry : selectedItems.entrySet()) {
				int idx = entry.getKey();
				SpecialItemList.GroupItem item = entry.getValue();
				if (item.group.equals(key)) {
					delateIndex.add(idx);
				}
			}
			int sz = delateIndex.size();
			for (int i = 0; i < sz; i++) {
				int idx = delateIndex.get(i);
				selectedItems.remove(idx);
			}

			return sz;
		}

		/**
		 * Title rows drop any click listener left on a recycled view and show the title, plus the
		 * description when there is one. Item rows reset the icon, checkbox and content area on
		 * every bind because views are recycled; an icon name that resolves to -1 leaves no icon.
		 */
		private void bindView(View v, int position) {
			if (getItemViewType(position) == VIEW_TYPE_TITLE) {
				int groupIndex = getCategoryIndex(position);

				v.setOnClickListener(null);

				SpecialItemList.ItemGroup group = categoryList.getGroupAt(groupIndex);
				TextView tv = (TextView) v.findViewById(R.id.text);

				if (group.description.length() > 0) {
					tv.setText(group.getTitle() + ":" + group.description);
				} else {
					tv.setText(group.getTitle());
				}
			} else {
				SpecialItemList.GroupItem item = getCategoryItem(position);
				if (item == null) {
					return;
				}
				TextView titleText = (TextView) v.findViewById(R.id.item_title);
				titleText.setText(item.name);
				titleText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
				if (! item.icon.isEmpty()) {
					int id = ResourceUtil.getResourceId(getActivity(), "drawable", item.icon);
					if (id != -1) {
						titleText.setCompoundDrawablesWithIntrinsicBounds(id,0,0,0);
					}
				}

				CheckBox cb = (CheckBox) v.findViewById(R.id.dd_item_cb);

				v.setOnClickListener(new CategoryItemClickListener(this, item, position, cb));
				if (isSelected(position)) {
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}

				if (item.content.length() > 0) {
					v.findViewById(R.id.item_content_container).setVisibility(View.VISIBLE);
					((TextView) v.findViewById(R.id.item_content)).setText(item.content);
				} else {
					v.findViewById(R.id.item_content_container).setVisibility(View.GONE);
				}
			}

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = createView(position);
			}
			bindView(v, position);
			return v;
		}

		/**
		 * Inflates the layout matching the row's view type, so getView's recycled views stay
		 * consistent with bindView.
		 */
		private View createView(int position) {
			LayoutInflater vi;

			FragmentActivity activity = getActivity();
			if (getItemViewType(position) == VIEW_TYPE_TITLE) {
				vi = LayoutInflater.from(activity);
				return vi.inflate(R.layout.listview_title_item, null);			
			} else {
				vi = LayoutInflater.from(activity);
				return vi.inflate(R.layout.advancedlist_oneitem, null);
			}
		}
	}
}
