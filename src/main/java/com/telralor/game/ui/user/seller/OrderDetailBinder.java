/*
 * Shows the detail part of a seller order inside a view that already exists. bindOrderContent
 * chooses by ddType: 0 reveals a text block holding order.content, and any other value reveals a
 * list whose rows come from SearchItemAdapter. The adapter reads the item count and each item from
 * the order on every call. It inflates rows with the fragment's activity and fills in title,
 * hours, price and, for multi-quantity items, the quantity block.
 */
package com.telralor.game.ui.user.seller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.listing.OrderTradeTypes.DdOrder.DdItem;
import com.telralor.game.listing.SellProduct;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.util.AppUtils;
import com.telralor.game.wow.R;

public class OrderDetailBinder {

	/**
	 * The fragment only supplies the activity used to inflate rows. view is the root searched for
	 * every widget id, so it must already hold the order detail layout.
	 */
	FragmentRoot fragment;
	View view;
	SellProduct order;

	public OrderDetailBinder(FragmentRoot fragment, View view, SellProduct order) {
		this.fragment = fragment;
		this.view = view;
		this.order = order;
	}

	public void bindOrderContent() {
				
		// With ddType 0 and empty content nothing is revealed, so the content block keeps the
		// visibility its layout gives it.
		if (order.ddType == 0) {
			if (order.content.length() > 0) {
				LinearLayout dd_content_ll = (LinearLayout) view.findViewById(R.id.dd_content_ll);
				dd_content_ll.setVisibility(View.VISIBLE);
				
				TextView orderdetail_dd_content = (TextView) view.findViewById(R.id.orderdetail_dd_content);
				orderdetail_dd_content.setText(order.content);
			}

		} else {
			bindSearchList();
		}
	}
	
	/*
	 * 绑定清单
	 */
	void bindSearchList() {
		LinearLayout search_content_ll = (LinearLayout) view.findViewById(R.id.ddSearch_content_ll);
		search_content_ll.setVisibility(View.VISIBLE);
		
		ListView ddSearch_item_list = (ListView) view.findViewById(R.id.ddSearch_item_list);
		ddSearch_item_list.setVisibility(View.VISIBLE);

		SearchItemAdapter adapter = new SearchItemAdapter();
		ddSearch_item_list.setAdapter(adapter);
		// Runs after setAdapter, so the helper is given the adapter that is now attached to the
		// list.
		AppUtils.fixListViewHeight(ddSearch_item_list, adapter);
	}
	
	/**
	 * Keeps no copy of the items, so the count and the rows follow the order on each call.
	 */
	private class SearchItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return order.getDdItemCount();
		}

		@Override
		public Object getItem(int position) {
			// Rows are looked up by position in bindItem, so getItem returns null for every
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		// 禁掉list中条目的点击效果
		public boolean isEnabled(int position) {
			return false;
		}

		private View createItemView() {
			LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
			// The row is inflated with a null parent, so the layout_* attributes on the root of
			// the row XML are not applied as list layout params.
			return inflater.inflate(R.layout.dd_item_listitem, null);
		}

		private void bindItem(View itemView, int pos) {
			DdItem order_item = order.getDdItem(pos);
			// Returns before touching the row, which then shows what it last held, or the layout
			// defaults if it was just inflated.
			if (order_item == null) {
				return;
			}
			TextView dd_item_tile = (TextView) itemView.findViewById(R.id.dd_item_tile);
			dd_item_tile.setText(order_item.pidTitle);

			TextView dd_item_time = (TextView) itemView.findViewById(R.id.dd_item_time);
			// Units are added by string concatenation: finish is followed by '小时' and price by
			// '元'.
			dd_item_time.setText(order_item.finish + "小时");
			
			TextView dd_item_price = (TextView) itemView.findViewById(R.id.dd_item_price);
			dd_item_price.setText(order_item.price + "元");
			
			// Only multi-quantity items show the quantity block. It is hidden for a single-quantity
			// item, so a recycled row that showed it does not keep it.
			LinearLayout multi_qty_ll = (LinearLayout) itemView.findViewById(R.id.multi_qty_ll);
			multi_qty_ll.setVisibility(order_item.multiQty ? View.VISIBLE : View.GONE);
			if (order_item.multiQty)
			{
				
				TextView multi_qty_data = (TextView) itemView.findViewById(R.id.buy_qty_tv);
				// minQty goes through %s, so it prints in its string form. The upper bound is the
				// fixed 100, boxed to Integer for %d; with unitName '件' it reads '最多：100 件'.
				multi_qty_data.setText(String.format("起卖：%s %s", order_item.minQty, order_item.unitName));
				
				multi_qty_data = (TextView) itemView.findViewById(R.id.finish_qty_tv);
				multi_qty_data.setText(String.format("最多：%d %s", (Integer)100, order_item.unitName));	
				
				LinearLayout success_fail_ll = (LinearLayout) itemView.findViewById(R.id.success_fail_ll);
				// Hidden only on multi-quantity rows; nothing in this adapter makes it visible
				// again.
				success_fail_ll.setVisibility(View.GONE);	
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused as it comes and a new one is inflated otherwise; bindItem
			// rewrites the fields either way.
			View result = convertView;
			if (result == null) {
				result = createItemView();
			}

			bindItem(result, position);

			return result;
		}
	}
}
