/*
 * Shows the progress-update screen for one order. loadDetail asks the order detail endpoint for
 * its sub-items, and parseItems turns the "dditems" array into items. StateListAdapter renders
 * those items as title rows, checkbox-with-note rows, plain checkbox rows or quantity rows. Row
 * listeners feed updateSelection, so selectedItems holds the rows being changed, keyed by list
 * position. submitProgress validates that selection, serialises it as JSON and posts it with an
 * overall progress value computed across all items. items must be parsed before setupList runs,
 * and setupList must have created stateAdapter before markSelectedFinished calls it.
 */
package com.telralor.game.ui.user.seller;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextWatcher;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.player.OrderInfo;
import com.telralor.game.ui.user.player.OrderInfo.DdOrderItem;
import com.telralor.game.ui.user.player.OrderStatusBinder;
import com.telralor.game.ui.user.player.OrderRoleBinder;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SellerDDDetailFragment extends FragmentRoot {

	private static final Logger LOG = Logger.getLogger(SellerDDDetailFragment.class);

	/**
	 * The order being edited; its orderNo keys both requests, and its title, role and state fill
	 * the header.
	 */
	OrderInfo order;

	/**
	 * Every sub-item in server order, including section title rows (titleFlag 1); adapter
	 * positions index straight into this list.
	 */
	ArrayList<OrderInfo.DdOrderItem> items = new ArrayList<OrderInfo.DdOrderItem>();
	/**
	 * Rows chosen for the next submit, keyed by adapter position, so toggling the same row
	 * replaces or removes one entry rather than adding duplicates.
	 */
	HashMap<Integer, OrderInfo.DdOrderItem> selectedItems = new HashMap<Integer, OrderInfo.DdOrderItem>();

	View rootView;

	StateListAdapter stateAdapter;

	Button updateButton;

	/**
	 * A non-default constructor like this is what the ValidFragment lint check flags; the
	 * annotation on the class suppresses that check.
	 */
	public SellerDDDetailFragment(OrderInfo order) {
		super(LOG);
		
		this.order = order;
	}

	@Override
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// attachToRoot is false, so the container adds the returned view itself.
		this.rootView = inflater.inflate(R.layout.seller_dd_detail_fragment, container, false);
		
		TitleBar titleMgr = new TitleBar(getActivity());
		titleMgr.show();
		titleMgr.setTitle("更改进度");
		titleMgr.showRightButton(false);
	
		//订单详情请求
		loadDetail();
		
		((TextView)this.rootView.findViewById(R.id.dddetail_title)).setText(this.order.title);
		((TextView)this.rootView.findViewById(R.id.dddetail_order_no)).setText(this.order.orderNo);
		
		OrderStatusBinder.bind(this.rootView, order);
		OrderRoleBinder.bindRoleInfo(this, this.rootView, null, order.role, true, order.state);
		
		return this.rootView;
	}
	
	void loadDetail() {
		showLoading(true, false);
		String url = ApiConfig.BASE_URL + "/mall/index.php/order/detail";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", this.order.orderNo));
		
		GameApp.getHttpClient(getActivity()).request(url, null, params, Boolean.valueOf(true), new DDDetailCallback(this));
	}
	
	void parseItems(String jsonText) {
		try {
			JSONObject jo = new JSONObject(jsonText);
			
			// getJSONArray throws rather than returning null when the key is missing or not an
			// array, so that case ends in the catch; an empty array returns early and leaves items
			// unchanged.
			JSONArray ja = jo.getJSONArray("dditems");
			if (ja == null || ja.length() <= 0) {
				return;
			}
			
			int size = ja.length();
			// Each parsed item is appended to items; parsing stops at the first malformed element,
			// and the elements before it stay in the list.
			for(int i = 0; i < size; ++i) {
				OrderInfo.DdOrderItem data = new OrderInfo.DdOrderItem();
				data.parse(ja.getJSONObject(i));
				
				items.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onRefresh(int notificationId) {
	}
	
	/**
	 * Builds the list only when parsing produced at least one item; otherwise it shows a toast and
	 * leaves stateAdapter null.
	 */
	final void setupList() {
		if (this.items.size() > 0) {
			ListView lv = (ListView) rootView.findViewById(R.id.dddetail_state_list);
			lv.setFocusable(false);
			this.stateAdapter = new StateListAdapter();
			lv.setAdapter(this.stateAdapter);
	
			AppUtils.fixListViewHeight(lv, this.stateAdapter);
		} else {
			ToastUtil.show(getActivity(), "代练没有需求更新的代练子项！");
		}
	}
	

	/**
	 * The update button's click goes through DDDetailClickListener and the root layout's touches
	 * through DDDetailTouchListener; both hold this fragment.
	 */
	final void bindListeners() {
		LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.dddetail_root);
		layout.setOnTouchListener(new DDDetailTouchListener(this));

		this.updateButton = (Button)rootView.findViewById(R.id.seller_dd_update_process);
		this.updateButton.setOnClickListener(new DDDetailClickListener(this));
	}
	
	/**
	 * Validation happens item by item inside the loop, so an item processed before a failing one
	 * has already had finishQty and finished updated when the method returns early.
	 */
	void submitProgress() {
		if (this.selectedItems.size() == 0) {
			ToastUtil.show(getActivity(), "没有填写更新项！");
			return;
		}
		
		StringBuilder sb = new StringBuilder();
		for (DdOrderItem item : this.selectedItems.values()) {
			if (item.needResultInfo == 1 && item.result.isEmpty()) {
				ToastUtil.show(getActivity(), "有勾选项没有填写更新信息！");
				return;	
			} else {
				int isFinish = 0;
				// A multi-quantity item's finishQty is recomputed as success plus fail, and it
				// counts as finished only when that equals buyQty: buyQty 10 with 6 and 4 gives
				// finishQty 10 and isFinish 1, while 6 and 3 gives 9 and isFinish 0. A selected
				// single item always counts as finished.
				if (item.multiQty == 1) { //多量任务
					item.finishQty = item.successQty + item.failQty;
					if (item.finishQty != item.buyQty) {
						isFinish = 0;
					} else {
						isFinish = 1;
					}
				} else {
					isFinish = 1;
				}
				
				if (isFinish == 1)
					item.finished = 1;
				
				// The %d fields must be integral or String.format throws; escapeJson keeps quotes
				// and backslashes in the user's text inside the string value, and a null pid or
				// result prints as null.
				String s = String.format("{\"pid\":\"%s\", \"zb_result\":\"%s\", \"is_need_result_info\":\"%d\",\"success_qty\":\"%d\",\"fail_qty\":\"%d\",\"finish_qty\":\"%d\",\"is_result_finish\":\"%d\"}", item.pid, escapeJson(item.result), item.needResultInfo, item.successQty,  item.failQty,item.finishQty, isFinish);
				// Entries are joined with commas so the string below becomes a valid array body,
				// e.g. {"items":[{...},{...}]}.
				if (sb.length() == 0) {
					sb.append(s);
				} else {
					sb.append("," + s);
				}
			}
		}
		
		String values = String.format("{\"items\":[%s]}", sb.toString());
		
		int isAllFinished, total = 0, totalFinished = 0;
		// Totals cover every non-title item, not only the selection: multi-quantity items add
		// buyQty and finishQty, while single items add 1 to total and 1 to totalFinished if
		// finished.
		for (int i = 0, size = items.size(); i < size; ++i) {
			DdOrderItem item = items.get(i);
			if (item.titleFlag != 1) { //不是标题
				if (item.multiQty == 1) { //多量任务，计算总量等
					total += item.buyQty;
					totalFinished += item.finishQty;
				} else {
					total += 1;
					if (item.finished == 1) {
						totalFinished += 1;
					}
				}
				
			}
		}
		
		// Clamping totalFinished to total keeps the progress at most 90, and is_dd_end becomes 1
		// only when nothing is outstanding.
		if (total > totalFinished) {
			isAllFinished = 0;
		} else {
			totalFinished = total;
			isAllFinished = 1;
		}
		
		//完成比例映射到 20~90 的进度
		float p = totalFinished * 70.0f / total;
		// With total 10 and totalFinished 4, p is 4 * 70 / 10 + 20 = 48; nothing finished gives 20
		// and everything finished gives 90.
		p += 20;
		String progress = NumberUtils.formatPrice(p);
		
		String url = ApiConfig.BASE_URL + "/mall/index.php/status/update_status";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderno", this.order.orderNo));
		
		params.add(new BasicNameValuePair("progress", progress));
		params.add(new BasicNameValuePair("is_dd_end", String.valueOf(isAllFinished)));
		params.add(new BasicNameValuePair("jsondata", values));
		params.add(new BasicNameValuePair("jsonver", String.valueOf(AppUtils.DEFAULT_LIMIT)));

		// The loading indicator appears only after validation passes, so the early returns leave
		// the screen unchanged; DDUpdateCallback receives the response.
		showLoading(true, false);
		GameApp.getHttpClient(getActivity()).post(url, params, Boolean.valueOf(true), new DDUpdateCallback(this));
	}
	
	//转义用户输入，避免破坏 JSON 结构
	private static String escapeJson(String text) {
		if (text == null) {
			return null;
		}
		// JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
		// control characters; cutting the first and last character keeps only the escaped body, so
		// a"b becomes a\"b.
		String quoted = JSONObject.quote(text);
		return quoted.substring(1, quoted.length() - 1);
	}
	
	/**
	 * Marks every selected item checked, refreshes the rows so they are rebound, then empties the
	 * selection; the entry key is not used here.
	 */
	void markSelectedFinished() {
		Iterator<Entry<Integer, OrderInfo.DdOrderItem>> ite = this.selectedItems.entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry<Integer, OrderInfo.DdOrderItem> en = ite.next();
			
			int pos = en.getKey();
			OrderInfo.DdOrderItem item =en.getValue(); 
			
			item.checked = true;
		}
		
		this.stateAdapter.notifyDataSetChanged();
		this.selectedItems.clear();
	}
	
	/**
	 * Called with the adapter position: add puts or replaces the entry, otherwise the entry is
	 * removed, which does nothing if it is absent.
	 */
	void updateSelection(int pos, OrderInfo.DdOrderItem item, boolean add) {
		if (add) {
			this.selectedItems.put(pos, item);
		} else {
			this.selectedItems.remove(pos);
		}
	}

	/**
	 * Rows are disabled as list items because isEnabled returns false, so all interaction goes
	 * through the checkboxes and edit texts in each row; getItem returns null, so callers look
	 * rows up in items by position.
	 */
	class StateListAdapter extends BaseAdapter {
		final SellerDDDetailFragment fragment = SellerDDDetailFragment.this;

		private StateListAdapter() {
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled row may still show another item's sub-layout, checked state, text and
		 * listeners; this returns every toggled part to hidden, unchecked, enabled and empty
		 * before a bind.
		 */
		private void resetRow(View view) {
			view.findViewById(R.id.ddstate_is_title).setVisibility(View.GONE);
			view.findViewById(R.id.ddstate_is_needaddinfo).setVisibility(View.GONE);
			view.findViewById(R.id.ddstate_no_needaddinfo).setVisibility(View.GONE);
			view.findViewById(R.id.ddstate_multi_update_ll).setVisibility(View.GONE);
			view.findViewById(R.id.multi_fail_ll).setVisibility(View.GONE);
			resetCheck((CheckBox)view.findViewById(R.id.ddstate_complete));
			resetCheck((CheckBox)view.findViewById(R.id.ddstate_noinfo_complete));
			resetCheck((CheckBox)view.findViewById(R.id.ddstate_multi_complete));
			resetEdit((EditText)view.findViewById(R.id.ddstate_add_info));
			resetEdit((EditText)view.findViewById(R.id.fail_qty_et));
			resetEdit((EditText)view.findViewById(R.id.sucess_qty_et));
		}

		private void resetCheck(CheckBox cb) {
			// The listener is removed before setChecked(false), so unchecking a recycled box does
			// not fire the previous row's listener.
			cb.setOnCheckedChangeListener(null);
			cb.setChecked(false);
			cb.setEnabled(true);
		}

		private void resetEdit(EditText et) {
			// watch keeps the current watcher in the view's tag, which is how it is found again;
			// removing it before setText("") keeps the clear from reaching the previous row's
			// watcher.
			if (et.getTag() instanceof TextWatcher) {
				et.removeTextChangedListener((TextWatcher) et.getTag());
				et.setTag(null);
			}
			et.setText("");
			et.setEnabled(true);
		}

		private void watch(EditText et, TextWatcher watcher) {
			et.addTextChangedListener(watcher);
			et.setTag(watcher);
		}

		private void bindStateItem(View view, int position) {
			DdOrderItem item = items.get(position);
			if (item != null) {
				// resetRow has already returned a recycled view to its inflated state, so only the
				// sub-layout and listeners for this row are set here.
				if (item.titleFlag == 1) {
					LinearLayout ll = (LinearLayout)view.findViewById(R.id.ddstate_is_title);
					ll.setVisibility(View.VISIBLE);
					
					TextView tv = (TextView)view.findViewById(R.id.ddstate_section_name);
					tv.setText(item.title);
				} else {
					if (item.needResultInfo == 1) {
						LinearLayout ll = (LinearLayout)view.findViewById(R.id.ddstate_is_needaddinfo);
						ll.setVisibility(View.VISIBLE);
						
						EditText et = (EditText)view.findViewById(R.id.ddstate_add_info);
						CheckBox cb = (CheckBox)view.findViewById(R.id.ddstate_complete);
						cb.setText(item.infoLabel);
						
						if (item.finished == 1) {
							cb.setChecked(true);
							cb.setEnabled(false);
							
							et.setText(item.result);
							et.setEnabled(false);
							item.checked = true;
						} else {
							// Listeners are attached only to unfinished rows, so a finished item's
							// locked checkbox and note cannot change it.
							cb.setOnCheckedChangeListener(new OrderCheckListener(this, item, position));
							watch(et, new SyncCheckTextWatcher(this, et, cb, item));
						}

					} else {
						LinearLayout ll = (LinearLayout)view.findViewById(R.id.ddstate_no_needaddinfo);
						ll.setVisibility(View.VISIBLE);
						CheckBox cb = (CheckBox)view.findViewById(R.id.ddstate_noinfo_complete);
						cb.setText(item.title);
						
						if (item.finished == 1) {
							cb.setChecked(true);
							cb.setTextColor(getResources().getColor(R.color.grey));
							cb.setEnabled(false);
							item.checked = true;
						}
						
						// The listener is set after the finished state is applied, so the
						// setChecked(true) above does not trigger it.
						cb.setOnCheckedChangeListener(new ItemCheckedListener(this, item, position));
					}
				}
			}
		}
		
		private void bindMultiItem(View view, int position) {
			DdOrderItem item = items.get(position);
			
			if (item != null) {
				if (item.titleFlag == 1) {
					LinearLayout ll = (LinearLayout)view.findViewById(R.id.ddstate_is_title);
					ll.setVisibility(View.VISIBLE);
					
					TextView tv = (TextView)view.findViewById(R.id.ddstate_section_name);
					tv.setText(item.title);
				} else {
					LinearLayout ll = (LinearLayout)view.findViewById(R.id.ddstate_multi_update_ll);
					ll.setVisibility(View.VISIBLE);
					CheckBox cb = (CheckBox)view.findViewById(R.id.ddstate_multi_complete);
					cb.setText(item.title);

					if (item.finished == 1) {
						cb.setChecked(true);
						cb.setTextColor(getResources().getColor(R.color.grey));
						cb.setEnabled(false);
						item.checked = true;
					}
					
					// The listener is attached before checked state is restored, so
					// setChecked(true) below fires it if the box was still unchecked;
					// updateSelection then puts every checked row into selectedItems each time it
					// is bound, finished rows included.
					cb.setOnCheckedChangeListener(new ItemSelectListener(this, item, position));
					
					if (item.checked) {
						cb.setChecked(true);
						updateSelection(position, item, true);
					}
					
					TextView totalTV = (TextView)view.findViewById(R.id.buy_qty_tv);
					totalTV.setText(String.format("购买：%d%s", item.buyQty, item.unit));
					totalTV = (TextView)view.findViewById(R.id.finish_qty_tv);
					// gameTag must be non-null here. For "lol" the label shows a win rate of
					// successQty over buyQty, e.g. 7 of 10 gives 70 before formatPrice, and the
					// fail row is shown; other games show finishQty with its unit.
					if (order.role.gameTag.equals("lol")) {
						totalTV.setText(String.format("胜率：%s%%", NumberUtils.formatPrice(100.0f * item.successQty / item.buyQty)));
						LinearLayout failLL = (LinearLayout)view.findViewById(R.id.multi_fail_ll);
						failLL.setVisibility(View.VISIBLE);
						
						EditText failET = (EditText)view.findViewById(R.id.fail_qty_et);
						// The stored value is set before the watcher is attached, so filling it in
						// is not treated as an edit; the success field below follows the same
						// order.
						failET.setText(String.valueOf(item.failQty));
						watch(failET, new TotalQuantityWatcher(this, failET, item, cb));
					} else {
						totalTV.setText(String.format("完成：%d %s", item.finishQty, item.unit));

						totalTV = (TextView)view.findViewById(R.id.sucess_qty_tv);
						totalTV.setText("完成:");
					}
					
					EditText editText = (EditText)view.findViewById(R.id.sucess_qty_et);
					editText.setText(String.valueOf(item.successQty));
					watch(editText, new SecondaryQuantityWatcher(this, editText, item, cb));
				}
			}
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			DdOrderItem item = items.get(position);
			
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				// Inflating with a null parent drops the item layout's root layout params.
				view = inflater.inflate(R.layout.seller_dd_detail_state_listitem, null);
			}
			
			// resetRow runs on every view, new or recycled, before the binder is chosen by
			// item.multiQty.
			resetRow(view);
			if (item.multiQty == 1) {
				bindMultiItem(view, position);
			} else {
				bindStateItem(view, position);
			}

			return view;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}
}
