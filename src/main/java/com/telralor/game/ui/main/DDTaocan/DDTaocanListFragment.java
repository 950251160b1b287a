/*
 * Shows a product's package entries as a simple title list and opens a page for the entry the user
 * taps. setDataSource supplies the product and its title before the view is built, and the adapter
 * reads its entry count and titles straight from that product. A tap reaches openItem through
 * ItemClickListener. Depending on itemOperatorMode, openItem pushes either a search result page
 * filtered to that entry or an item operator page.
 */
package com.telralor.game.ui.main.DDTaocan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.main.WP.TimeEquipResultFragment;
import com.telralor.game.ui.user.seller.sellgoods.ItemOperatorFragment;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.wow.R;

public class DDTaocanListFragment extends FragmentRoot implements GameDataSetter {
	/**
	 * Must be set through setDataSource before the list is shown, because getCount dereferences it
	 * without a null check.
	 */
	private ProductItem dataSet;
	View rootView;
	private ListView listView;
	private ItemAdapter adapter;

	private String title;
	
	/**
	 * When true, taps open ItemOperatorFragment; when false they open the filtered result page.
	 */
	boolean itemOperatorMode = false;
	
	public void setItemOperatorMode(boolean value) {
		this.itemOperatorMode = value;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.listview_common, null);
		
		setupTitleBar();
		
		initListView();
		
		return this.rootView;
	}
	
	 public void setupTitleBar() {
		 
		 TitleBar titleBar = new TitleBar(getActivity());
		 titleBar.showBackButton();
		 // This list has no refresh action because its entries come from the product already in
		 // memory.
		 titleBar.showRightButton(false);
		 titleBar.setTitle(title);
	 }

	 @Override
	 public void onRefresh(int loadStataus) {
		 setupTitleBar();
	 }
	
	 private void initListView() {
		 listView = (ListView) rootView.findViewById(R.id.product_game_lv);

		 adapter  = new ItemAdapter();
		 listView.setAdapter(adapter);
	 }
	 
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public Object queryInterface(String field) {
		// Only the exact key "IGameDataSetter" returns this fragment; any other key returns null.
		if (!field.equals("IGameDataSetter")) {
			return null;
		}
		return this;
	}

	@Override
	public void setDataSource(ProductItem data) {
		// The title is copied here and used when setupTitleBar next runs.
		this.dataSet = data;
		String title = this.dataSet.title;
		setTitle(title);
	}

	@Override
	public boolean loadData(String key) {
		return true;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// ListViewAdapter
	//
	//////////////////////////////////////////////////////////////////////////////////////////////////
	class ItemAdapter extends BaseAdapter {

		// enclosing fragment, reached by the click listener
		final DDTaocanListFragment fragment = DDTaocanListFragment.this;

		public ItemAdapter() {
		}

		@Override
		public int getCount() {
			return dataSet.getTaocanCount();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		private void bindItem(View itemView, int position) {
			TextView mainTV = (TextView) itemView.findViewById(R.id.lv_item_title);
			TextView subTV = (TextView) itemView.findViewById(R.id.lv_item_subtitle);
			
			String title = dataSet.getTaocan(position).taocanTitle;
			mainTV.setText(title);
			
			// ItemClickListener reads this tag to know which entry was tapped; each bind installs
			// a fresh listener.
			itemView.setTag(Integer.valueOf(position));
			itemView.setOnClickListener(new ItemClickListener(this));
		}
		
		@Override
		public View getView(int position, View itemView, ViewGroup parent) {
			if (itemView == null) {
				itemView = createItemView(position);
			}
			bindItem(itemView, position);

			return itemView;
		}
		
		private View createItemView(int position) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			return inflater.inflate(R.layout.listview_common_one_item, null);
		}
		
	}
	
	void openItem(int position) {
		// A null entry opens nothing.
		ProductItem.TaocanItem tc = this.dataSet.getTaocan(position);
		if (tc == null) {
			return;
		}

		FragmentRoot fragment;
		if (!this.itemOperatorMode) {
			TimeEquipResultFragment ddResult = new TimeEquipResultFragment();
			fragment = ddResult;
			ddResult.setDataSource(dataSet);
			ddResult.setFilter(tc);
			// The entry's title is also passed as the search text, so the result page is given
			// both the filter and that text.
			ddResult.setSearchText(tc.taocanTitle);
		} else {
			ItemOperatorFragment ddResult = new ItemOperatorFragment();
			fragment = ddResult;
			ddResult.setProductInfo(dataSet);
			ddResult.setSourceFilter(tc);
		}

		FragmentNavigator.addFragment(this, fragment, FragmentNavigator.ANIM_NONE, false);		
	}
}
