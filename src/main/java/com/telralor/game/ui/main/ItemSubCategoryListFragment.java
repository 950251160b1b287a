/*
 * Lists sub-categories of a ProductItem in one of two modes, chosen by setDataSource. When the
 * item has groups, their products are flattened into a local list; otherwise rows come from an
 * ItemDataSource loaded for the role chosen through SelectCallback. The loaded flag ties these
 * together: createView reloads only when nothing has loaded yet, requestData clears it before a
 * refresh, and onDataLoaded sets it and fills the list. Tapping a row opens the matching item
 * through ItemFragmentLauncher.
 */
package com.telralor.game.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.home.catalog.ProductGroup;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.listing.ItemDataSource;
import com.telralor.game.data.setter.DataSetterListener;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.wow.R;

import java.util.ArrayList;

public class ItemSubCategoryListFragment extends FragmentRoot implements GameDataSetter, DataLoadListener, DataSetterListener   {
	private String title;
	
	private ProductItem item;
	private ArrayList<ProductItem> items;
	private SelectCallback selectCallback;
	
	private ItemDataSource dataSource;
	private ListView listView;
	private SubCategoryAdapter adapter;
	private boolean loaded = false;
	
	boolean hasProducts = false;

	private View rootView = null;
	private View selectView = null;
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
	}
	
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.goods_sub_list, null);
		this.setupTitleBar();
		this.refreshContent(!loaded);
		return rootView;
    }
    
    // 刷新标题栏
    public void setupTitleBar() {
		TitleBar titlebar = new TitleBar(this.getActivity());
        titlebar.showBackButton();
        titlebar.setTitle(title);
        
        // Only the remote mode gets a refresh button in the title bar; local products have nothing
        // to reload.
        if (!hasProducts) {
            titlebar.setRightButton(R.drawable.default_ptr_rotate,new ItemSubCategoryRefreshListener(this));
        }
    }

	@Override
	public void onRefresh(int dataType) {
		this.setupTitleBar();
		
		// selectCallback exists only when there are no local products.
		if (this.selectCallback != null) {
			this.selectCallback.refresh();
		}
	}

	
	void refreshContent(boolean reload) {
		// Local mode marks the list loaded at once and hides the role/server panel. Remote mode
		// creates the data source once, keeps it across view rebuilds, and resets it only when
		// reload is true.
		if (hasProducts) {
			loaded = true;
			rootView.findViewById(R.id.role_server_info).setVisibility(View.GONE);
		} else {
			if (this.dataSource == null) {
				this.dataSource = new ItemDataSource();
				this.dataSource.setProduct(item);
				this.dataSource.setListener(this);
			}
			
			if (reload) {
				this.dataSource.reset();
			}
			this.prepareSelect();
		} 
		this.setupList();
	}
	
	private void prepareSelect() {
		// A new SelectCallback is built whenever the view was recreated, since the old one is
		// bound to the previous root view; the data source then takes the callback's current role.
		if (this.selectCallback == null || this.selectView != rootView) {
			this.selectView = rootView;
			this.selectCallback = new SelectCallback(this, rootView);
			this.selectCallback.init(item.gameName, this);
		}
		
		this.dataSource.setRoleInfo(this.selectCallback.getRoleInfo());
	}
	
	private void setupList() {
		this.listView = (ListView)rootView.findViewById(R.id.equip_sanjian_lv);

		this.adapter = new SubCategoryAdapter();
		this.listView.setAdapter(this.adapter);
		// Data that is already loaded shows straight away; otherwise a full reload starts and the
		// list fills in when onDataLoaded arrives.
		if (this.isLoaded()) {
			this.updateList();
		} else {
			this.requestData(true);
		}
	}
	
	private void updateList() {
		boolean data_ok = true;
		// Local mode always counts as having data, while remote mode shows the error panel instead
		// of the list when the source reports zero or fewer rows.
		if (!this.hasProducts) {
			int itemCount = this.dataSource.getCount();
			if (itemCount <= 0) {
				data_ok = false;
			}
		}
		this.listView.setVisibility(data_ok ? View.VISIBLE : View.GONE);
		((View)rootView.findViewById(R.id.goods_error_info_ll)).setVisibility(
				data_ok ? View.GONE : View.VISIBLE);

		if (data_ok) {
			this.adapter.notifyDataSetChanged();
		}
	}
	
	private boolean isLoaded() {
		return	this.loaded;
	}
	
	final void reloadIfLoaded() {
		if (this.isLoaded()) {
			this.requestData(true);
		}
	}
	
	private void requestData(boolean isRefresh) {
		// Local mode never requests, so in that mode requestData and reloadIfLoaded do nothing.
		if (!this.hasProducts) {
			this.showLoading(true, false);
			if (isRefresh) {
				// Clearing loaded before the request means a rebuilt view will request again
				// rather than show stale rows until onDataLoaded arrives.
				this.loaded = false;
			}
			
			this.dataSource.load(isRefresh);
		}
	}
	
	// 数据加载完成
	@Override
	public void onDataLoaded(Object result, boolean bFinish) {
		// Loaded is set even while the fragment is inactive, so a later createView shows the rows
		// instead of requesting again.
		this.loaded = true;

		if (this.isActive()) {
			if (this.isLoaded()) {
				this.updateList();
			}
		}
	}
	
	// 更换角色
	@Override
	public void onReload() {
		// Looks up the role for this item's game, passes it to the data source and reloads from
		// the start.
		RoleInfo role = GameApp.getShopManager(this.getActivity()).findRole(item.gameName, null);
		this.dataSource.setRoleInfo(role);
		requestData(true);
	}
	
	public void setTitle(String title) {
		this.title = title;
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
		
		int groupCount = this.item.getGroupCount();
		// Products from all groups are added in group order, so list position n maps to the n-th
		// product overall.
		this.hasProducts = groupCount > 0;
		if (this.hasProducts) {
	        this.items = new ArrayList<ProductItem>();
			for (int i = 0; i < groupCount; ++i) {
				ProductGroup pg = item.getGroup(i);
				int n = pg.getProductCount();
				
				for (int j = 0; j < n; ++j) {
					ProductItem item = pg.getProduct(j);
					this.items.add(item);
				}
			}
		}
		
		this.setTitle(item.title);

	}

	/** 加载数据 */
	@Override
	public boolean loadData(String domain) {
		return true;
	}

	private View createItemView() {
		return BidDetailRenderer.createItemView(this.getActivity());
	}


	class SubCategoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return hasProducts ? items.size() :  dataSource.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private void bindView(View view, int position) {
			view.setOnClickListener(new SubCategoryItemClickListener(this, position));

			String itemTitle;
			if (hasProducts) {
				itemTitle = items.get(position).title;
				((TextView) view.findViewById(0)).setText(itemTitle);
			} else {
				itemTitle = dataSource.getTitle(position);

				int itemCount = dataSource.getItemCount(position);

				((TextView) view.findViewById(0)).setText(itemTitle);
				
				String info = dataSource.getInfo(position);
				if (info == null || info.length() == 0) {
					info = "";
				}
				// A count of zero or more is shown in brackets after the info text, so 5 gives
				// "(5)"; a negative count adds nothing.
				String suffix = itemCount >= 0 ? "(" + itemCount +")": "";

				((TextView) view.findViewById(1)).setText(info + suffix);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view;
			if (convertView != null) {
				view = convertView;
			} else {			
				view = ItemSubCategoryListFragment.this.createItemView();
			}
			
			this.bindView(view, position);

			return view;
		}
		
		/**
		 * rolesNum is always passed as 0. In remote mode the fragment's own item is opened with
		 * the row's title as top title, while local mode opens the chosen product under its own
		 * title.
		 */
		void openItem(int pos) {
			ProductItem productItem;
			int rolesNum = 0;
			String topTitle = null;

			if (hasProducts) {
				productItem = items.get(pos);
				topTitle = productItem.title;
			} else {
				
				String title = dataSource.getTitle(pos);
				topTitle = title;
				productItem = item;
			}
			
			ItemFragmentLauncher.openItemFragment(ItemSubCategoryListFragment.this, productItem, rolesNum, topTitle);
		}
	}
}
