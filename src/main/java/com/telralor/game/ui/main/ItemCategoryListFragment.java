/*
 * Shows the groups of a ProductItem as one flat ListView, with group title rows placed between
 * product rows when there is more than one group. CategoryListAdapter flattens the groups once in
 * its constructor into position-keyed maps. So item must be set by setDataSource before createView
 * builds the adapter, and later changes to item do not show until a new adapter is built. Each
 * product row gets a colour swatch from a fixed palette, picked by its running product number.
 */
package com.telralor.game.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.home.catalog.ProductGroup;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.wow.R;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class ItemCategoryListFragment extends FragmentRoot implements GameDataSetter {
	final static private Logger LOG = Logger.getLogger(ItemCategoryListFragment.class);

	View view;
	ListView listView;
	CategoryListAdapter adapter;
	private ProductItem item = null;

	public ItemCategoryListFragment() {
		super(LOG);
	}

	@Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.listview_common, container, false);
		this.setupList();
		this.setupListener();
		
		return view;
	}

	// 刷新文件夹中Item列表
	@Override
	public void onRefresh(int dataType) {
		refreshTitle();
		// Only a refresh of data type 0 redraws the rows, and the adapter still holds the index
		// built at creation, so notifyDataSetChanged only rebinds the existing positions.
		if (dataType == 0 && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void refreshTitle() {
		TitleBar titlebar = new TitleBar(this.getActivity());
		titlebar.setTitle(item.title);
		titlebar.showBackButton();
		titlebar.showRightButton(false);
	}

	private void setupList() {
		this.refreshTitle();
		this.listView = (ListView) view.findViewById(R.id.product_game_lv);
		adapter = new CategoryListAdapter();
		listView.setAdapter(adapter);
	}

	private void setupListener() {
		listView.setOnItemClickListener(new ItemCategoryListClickListener(this));
	}

	@Override
	public Object queryInterface(String name) {
		if (name.equals("IGameDataSetter")) {
			return this;
		}

		return null;
	}

	@Override
	public void setDataSource(ProductItem list) {
		this.item = list;
	}

	/** 加载数据 */
	@Override
	public boolean loadData(String domain) {
		return true;
	}
	
	/**
	 * Palette for the row swatches, indexed cyclically by colour index modulo its length.
	 */
	int []colors = new int[] {
			0xff0092c7,
			0xff9fe0f6,
			0xfff3e59a,
			0xfff3b59b,
			0xfff29c9c,
			0xff7ba3a8,
			0xfff4f3de,
			0xffbead92,
			0xfff35a4a,
			0xff5b4947,
			0xff0067a6,
			0xff00abd8,
			0xff008972,
			0xffefc028,
			0xfff2572d
	};

	/**
	 * Maps each list position to either a group title or a product; buildIndex gives titles and
	 * products distinct slots, so no position is in both maps.
	 */
	class CategoryListAdapter extends BaseAdapter {
		private static final int TYPE_TITLE = 0;
		private static final int TYPE_ITEM = 1;
		HashMap<Integer, String> titles = new HashMap<Integer, String>();
		HashMap<Integer, ProductItem> products = new HashMap<Integer, ProductItem>();
		HashMap<Integer, Integer> colorIndexes = new HashMap<Integer, Integer>();
		
		int count = 0;
	
		public CategoryListAdapter() {
			this.buildIndex();
		}
		
		/**
		 * Walks the groups in order and reserves one extra slot per group for its title, but only
		 * when there are two or more groups. With groups of 2 and 3 products: title at 0, products
		 * at 1 and 2, count becomes 3; then title at 3, products at 4, 5 and 6, and count ends at
		 * 7. With a single group no titles are stored and products sit at 0 to n-1. The colour
		 * index keeps counting across groups, so those five products get colours 0 to 4.
		 */
		private void buildIndex() {
			int colorIndex = 0;
			int groupCount = item.getGroupCount();
			for (int group = 0; group < groupCount; ++group) {
				ProductGroup pg = item.getGroup(group);
				int productCount = pg.getProductCount();
				boolean useTitle = groupCount > 1;
				
				if (useTitle) {
					titles.put(count, pg.title);
				}
				for (int nProduct = 0; nProduct < productCount; ++nProduct, ++colorIndex) {
					ProductItem pi = pg.getProduct(nProduct);
					int productIndex = useTitle ? (count + 1) + nProduct : count + nProduct;
					products.put(productIndex, pi);
					
					colorIndexes.put(productIndex, colorIndex);
				}
				
				count += productCount;
				if (useTitle) {
					++count;
				}
			}
		}
	
		@Override
		public int getCount() {
			return count;
		}
		
		@Override
		public int getViewTypeCount() {
			// Two view types are reported only when titles exist, matching the two layouts
			// createView may inflate.
			return titles.size() > 0 ? 2 : 1;
		}
		
		public boolean isTitle(int position) {
			return titles.get(position) != null;
		}
	
		@Override
		public int getItemViewType(int position) {
			if (this.isTitle(position)) {
				return TYPE_TITLE;
			}
			
			return TYPE_ITEM;			
		}
		
		@Override
		public Object getItem(int position) {
			// Titles are checked first and product positions return the ProductItem, so callers
			// must check isTitle before casting.
			Object obj = titles.get(position);
			if (obj == null) {
				obj = products.get(position);
			}
	
			return obj;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private View createView(int position) {
			View view;
			if (this.getItemViewType(position) == TYPE_ITEM) {
				view = LayoutInflater.from(ItemCategoryListFragment.this.getActivity()).inflate(R.layout.listview_common_one_item, null);
			} else {
				view = LayoutInflater.from(ItemCategoryListFragment.this.getActivity()).inflate(R.layout.listview_title_item, null);
				((View)view.findViewById(R.id.split)).setVisibility(View.VISIBLE);
			}
	
			return view;
		}
	
		public void bindView(View view, int position) {
			Object obj = this.getItem(position);
			if (this.getItemViewType(position) == TYPE_ITEM) {
				ProductItem item = (ProductItem)obj;
				TextView tvTitle = (TextView)view.findViewById(R.id.lv_item_title);
				tvTitle.setText(item.title);
	
				TextView tvLeftImg = (TextView) view.findViewById(R.id.lv_item_left_img);
				tvLeftImg.setVisibility(View.VISIBLE);
				// With 15 palette entries, colour index 15 wraps back to entry 0.
				tvLeftImg.setBackgroundColor(colors[colorIndexes.get(position)%colors.length]);
			} else {
				String group = (String) obj;
	
				TextView tv = (TextView) view.findViewById(R.id.text);
				TextView subTv = (TextView) view.findViewById(R.id.sub_text);
				subTv.setTextColor(ItemCategoryListFragment.this.getResources().getColor(R.color.lightblue));
				subTv.setVisibility(View.GONE);
				tv.setText(group);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated only when none is recycled; reuse relies on getItemViewType, so a
			// title view is never bound as a product row.
			if (convertView == null) {
				convertView = this.createView(position);
			}

			this.bindView(convertView, position);
			
			return convertView;
		}

	}

}
