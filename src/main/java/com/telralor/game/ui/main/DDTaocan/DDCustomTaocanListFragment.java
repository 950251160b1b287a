/*
 * Loads the package list for one product from the server and shows each entry with a long detail
 * text that can be collapsed. setDataSource supplies the product and title before createView runs.
 * createView builds the title bar and the list, then starts a TaocanList fetch whose onListLoaded
 * callback hides the loading view, switches between the list and the error view, and refreshes the
 * adapter. The adapter and the separate click listeners all reach this fragment through the
 * adapter's fragment field: rows open a result page, and toggle labels expand or collapse the
 * detail text.
 */
package com.telralor.game.ui.main.DDTaocan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.TaocanList;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.main.WP.TimeEquipResultFragment;
import com.telralor.game.ui.user.seller.sellgoods.ItemOperatorFragment;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

public class DDCustomTaocanListFragment extends FragmentRoot implements GameDataSetter, TaocanList.Listener {
	private ProductItem dataSource;
	View rootView;
	private ListView listView;
	private TaocanAdapter adapter;
	/**
	 * Created in initData and shared with the adapter and TaocanDetailClickListener; it is null
	 * until createView runs, which is why getCount checks it.
	 */
	TaocanList taocanData;

	private String title;
	
	/**
	 * Stays false unless something outside this class sets it; openItem uses it to choose the
	 * fragment it opens.
	 */
	boolean itemOperatorMode = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.listview_common, null);
		
		// The title bar and list are built before initData because the fetch callback touches
		// rootView, listView and adapter.
		setupTitleBar();
		
		initListView();

		initData();
		
		return this.rootView;
	}
	
	private void initData() {
		taocanData = new TaocanList();
		// Dereferences dataSource, so setDataSource must be called before the view is created.
		taocanData.setCategoryAndGame(this.dataSource.gameName, this.dataSource.category);
		taocanData.setListener(this);
		
		refresh();
	}
	
	/**
	 * Also runs from the title bar's refresh button. The loading indicator shown here is hidden
	 * again in onListLoaded.
	 */
	public void refresh() {
		this.showLoading(true, false);
		
		taocanData.fetchList();
	}

	 public void setupTitleBar() {

		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitle(title);

		titleBar.showBackButton();
		// A click on the right button calls refresh through RefreshClickListener.
		titleBar.setRightButton(R.drawable.default_ptr_rotate, new RefreshClickListener(this));
	 }
	 
	 @Override
	 public void onRefresh(int loadStataus) {
		 setupTitleBar();
	 }
	
	 private void initListView() {
		 listView = (ListView) rootView.findViewById(R.id.product_game_lv);

		 adapter  = new TaocanAdapter();
		 listView.setAdapter(adapter);
	 }

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public Object queryInterface(String field) {
		// Only the exact key "IGameDataSetter" returns this fragment; every other key returns
		// null, and a null key throws NullPointerException.
		if (!field.equals("IGameDataSetter")) {
			return null;
		}
		return this;
	}

	@Override
	public void setDataSource(ProductItem gameTc) {
		this.dataSource = gameTc;
		String title = this.dataSource.title;
		setTitle(title);
	}

	@Override
	public boolean loadData(String key) {
		return true;
	}
	
	
	// ////////////////////////DDTaocan Listener/////////////////////////
	@Override
	public void onListLoaded(boolean isOK, String msg) {
		this.showLoading(false, false);

		View errorView = rootView.findViewById(R.id.goods_error_info_ll);
		// With zero entries the error view takes the place of the list; any entries show the list
		// and hide the error view.
		if (taocanData.size() == 0) {
			errorView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			errorView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		
		// Makes the adapter read taocanData.size() again through getCount.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onTaocanAdded(boolean isOK, String msg, String tid, String content) {
		
	}

	/**
	 * Called by TaocanDetailClickListener. Unlike openItem it sets no search text, only the data
	 * source and the filter.
	 */
	void openDetail(ProductItem.TaocanItem item) {
		TimeEquipResultFragment fragment = new TimeEquipResultFragment();
		fragment.setDataSource(dataSource);
		fragment.setFilter(item);					
		
		FragmentNavigator.addFragment(this, fragment, FragmentNavigator.ANIM_NONE, false);		
	}

	void openItem(int position) {
		// The index goes into the product's own package list, not taocanData; a null result opens
		// nothing.
		ProductItem.TaocanItem tc = this.dataSource.getTaocan(position);
		if (tc == null) {
			return;
		}

		FragmentRoot fragment;
		if (!this.itemOperatorMode) {
			TimeEquipResultFragment ddResult = new TimeEquipResultFragment();
			fragment = ddResult;
			ddResult.setDataSource(dataSource);
			ddResult.setFilter(tc);
			ddResult.setSearchText(tc.taocanTitle);
		} else {
			ItemOperatorFragment ddResult = new ItemOperatorFragment();
			fragment = ddResult;
			ddResult.setProductInfo(dataSource);
			ddResult.setSourceFilter(tc);
		}

		FragmentNavigator.addFragment(this, fragment, FragmentNavigator.ANIM_NONE, false);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// ListViewAdapter
	//
	//////////////////////////////////////////////////////////////////////////////////////////////////
	class TaocanAdapter extends BaseAdapter {

		/**
		 * Details longer than this many characters start collapsed: a 120-character detail shows
		 * the truncated view and the toggle, while one of exactly 100 shows in full with no
		 * toggle.
		 */
		private static final int collapseLength = 100;

		// enclosing fragment, reached by the click listeners
		final DDCustomTaocanListFragment fragment = DDCustomTaocanListFragment.this;
		
		public TaocanAdapter() {
		}

		@Override
		public int getCount() {
			if (taocanData == null) {
				return 0;
			} else {
				return taocanData.size();
			}
		}

		@Override
		public Object getItem(int arg0) {
			// Rows carry their position in a view tag, and the listeners look entries up from that
			// position instead of calling getItem.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Created once and shared by every row, because the listener reads the clicked position
		 * from the row's tag rather than holding it.
		 */
		View.OnClickListener detailListener = null;
		View.OnClickListener getDetailListener() {
			if (detailListener == null) {
				detailListener = new TaocanDetailClickListener(this);
			}
			return this.detailListener;
		}
		
		View.OnClickListener toggleListener = null;
		View.OnClickListener getToggleListener() {
			if (toggleListener == null) {
				toggleListener = new ToggleClickListener(this);
			}
			return this.toggleListener;
		}
		
		private void bindItem(View itemView, int position) {
			// Read by TaocanDetailClickListener to find this row's entry.
			itemView.setTag(Integer.valueOf(position));

			TaocanList.Taocan item = taocanData.getTaocan(position);
			
			TextView tv = (TextView) itemView.findViewById(R.id.taocan_title);
			tv.setText(item.content);
			
			TextView detailTV = (TextView) itemView.findViewById(R.id.taocan_detail);
			TextView truncTV = (TextView) itemView.findViewById(R.id.taocan_detail_truncat);
			TextView toggleTV = (TextView) itemView.findViewById(R.id.taocan_detail_expand);			
			
			detailTV.setTag(Integer.valueOf(position));
			detailTV.setText(item.detail);
			// Both views get the same text; which one is visible decides whether the row looks
			// collapsed or full.
			truncTV.setText(item.detail);
			
			if (item.detail.length() > collapseLength) {
				truncTV.setVisibility(View.VISIBLE);
				detailTV.setVisibility(View.GONE);
				// ToggleClickListener treats this label as the collapsed state, so a recycled row
				// always starts collapsed again when it is rebound.
				toggleTV.setText("展开");
				toggleTV.setVisibility(View.VISIBLE);
			} else {
				truncTV.setVisibility(View.GONE);
				detailTV.setVisibility(View.VISIBLE);
				
				toggleTV.setVisibility(View.GONE);
			}
			// The toggle carries its row view so ToggleClickListener can find the two detail views
			// of the same row.
			toggleTV.setTag(itemView);
			toggleTV.setOnClickListener(getToggleListener());


			CheckBox checkCB = (CheckBox) itemView.findViewById(R.id.select_title);
			checkCB.setVisibility(View.GONE);
			
			View arrow = itemView.findViewById(R.id.lv_item_arrow);
			arrow.setVisibility(View.VISIBLE);
			
			itemView.setOnClickListener(getDetailListener());
		}
		
		@Override
		public View getView(int position, View itemView, ViewGroup parent) {
			// Recycled rows are reused, so bindItem has to reset every visibility and label it
			// changes rather than relying on the layout's defaults.
			if (itemView == null) {
				itemView = createItemView(position);
			}
			bindItem(itemView, position);

			return itemView;
		}
		
		private View createItemView(int position) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			
			return inflater.inflate(R.layout.taocan_detail_one_item, null);
		}
		
	}


}
