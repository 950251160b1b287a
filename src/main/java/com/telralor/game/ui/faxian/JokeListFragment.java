/*
 * Shows a pull-to-refresh list of text jokes fetched from the server. createView inflates the
 * layout and asks for the first 100 jokes; JokeLoadCallback passes the reply to parseJokes, which
 * appends items and calls updateList. updateList builds the list and adapter on the first
 * non-empty result, shows an error panel when nothing is loaded, and reports a usage event. Later
 * pulls go through JokeRefreshListener to loadMoreJokes and JokeRefreshCallback, which share jokes
 * and refreshList with this class. setRoot must be called before createView, because every
 * inflation and request reads root.
 */
package com.telralor.game.ui.faxian;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.analytics.Analytics;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JokeListFragment {
	/**
	 * Event name sent to the analytics tracker by every usage report.
	 */
	private static final String USAGE_EVENT_KEY = "fanXianUseage";

	FragmentRoot root;

	View rootView;

	/**
	 * Shared with JokeRefreshCallback, which clears it before an Up pull; the adapter reads it
	 * directly by position.
	 */
	ArrayList<JokeItem> jokes = new ArrayList<JokeListFragment.JokeItem>();
	
	/**
	 * Stays null until the first non-empty load. loadMoreJokes and JokeRefreshCallback run only
	 * from pulls on it, so they always see it set.
	 */
	PullRefreshHelper refreshList = null;
	
	JokeAdapter adapter;
	
	/**
	 * One joke read from a reply item; parseJokes fills title, content and addTime.
	 */
	class JokeItem {
		public int id;
		public String title;
		public String content;
		public String addTime;
	}

	/**
	 * Serves jokes by position. Rows are display-only, because isEnabled returns false for every
	 * position.
	 */
	private class JokeAdapter extends BaseAdapter {
		public int getCount() {
			return jokes.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		private View newItemView() {
			LayoutInflater inflater = LayoutInflater.from(root.getActivity());
			// Inflated with no parent, so layout parameters on the XML root are not applied.
			return inflater.inflate(R.layout.joke_listitem, null);
		}

		private void bindItem(View itemView, int position) {
			JokeItem item = jokes.get(position);
			
			// Rows are recycled, so the title view is made visible again here after an earlier
			// joke with an empty title may have hidden it.
			if ( !item.title.isEmpty() ) {
				TextView titleView = (TextView) itemView.findViewById(R.id.joke_title);
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(item.title);
			} else {
				itemView.findViewById(R.id.joke_title).setVisibility(View.GONE);
			}
			TextView contentView = (TextView) itemView.findViewById(R.id.joke_content);
			contentView.setText(item.content);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given; bindItem resets everything it shows.
			if (convertView == null) {
				convertView = newItemView();
			}

			bindItem(convertView, position);

			return convertView;
		}
	}
	
	void setRoot(FragmentRoot root) {
		this.root = root;
	}
	
	public View createView() {
		LayoutInflater inflater = LayoutInflater.from(this.root.getActivity());
		rootView = inflater.inflate(R.layout.faxian_joke_fgt, null);
		
		// The first load asks for jokes 0 to 99.
		loadJokes(0, 100);
		
		return rootView;
	}
	
	void loadJokes(int start, int size) {
		root.showLoading(true, false);

		final String requestUrl = ApiConfig.BASE_URL
				+ "/mall/index.php/faxian/get_joke/";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("start", ""+start));
		params.add(new BasicNameValuePair("number", ""+size));
		GameApp.getHttpClient(this.root.getActivity()).post(
				requestUrl,
				params,
				false,
				new JokeLoadCallback(this));
	}
	
	/**
	 * Always appends and never replaces, so callers wanting a fresh list must clear jokes first. A
	 * reply that fails the status check adds nothing but still reaches updateList, so an empty
	 * first load shows the error panel. Malformed JSON skips updateList entirely.
	 */
	void parseJokes(String result) {
		try {
			JSONObject jsonData = new JSONObject(result);
			if (AppUtils.isStatusOk(jsonData, null)) {
				JSONArray jokesArray = jsonData.getJSONArray("items");
				int length = jokesArray.length();
				for (int i = 0; i < length; ++i) {
					JSONObject joke = jokesArray.getJSONObject(i);
					JokeItem item = new JokeItem();
					item.title = JsonUtils.getString(joke, "title");
					item.content = JsonUtils.getString(joke, "content");
					item.addTime = JsonUtils.getString(joke, "add_time");
					jokes.add(item);
				}
			}
			
			updateList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	void updateList() {
		// With no jokes at all, the error panel shows and the list is never built.
		if ( jokes.size() <= 0 ) {
			LinearLayout errorLayout = (LinearLayout) rootView.findViewById(R.id.error_info_ll);
			errorLayout.setVisibility(View.VISIBLE);
			
			// 统计代码
			reportUsage();
			return;
		}

		// Built once: the first non-empty result creates the listener and adapter, and later
		// results only notify the adapter.
		if ( refreshList == null ) {
			PullToRefreshListView pullList = (PullToRefreshListView) rootView.findViewById(R.id.joke_item_pull_list);
			refreshList = new JokeRefreshListener(this, pullList);
			// BOTH allows pulls from either end, and each pull ends in loadMoreJokes.
			refreshList.setMode(PullToRefreshBase.Mode.BOTH);
			
			refreshList.setDividerHeight(0);
			refreshList.setShowIndicator(false);
			adapter = new JokeAdapter();
			refreshList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		// 统计代码
		reportUsage();
	}
	
	final void loadMoreJokes() {
		final String requestUrl = ApiConfig.BASE_URL
				+ "/mall/index.php/faxian/get_joke/";
		
		// Continues after the jokes already held; with 100 loaded, for example, it asks from start
		// 100.
		int start = jokes.size();
		// An Up pull restarts at 0, and JokeRefreshCallback clears the list before parsing, so the
		// reply replaces it.
		final boolean clearOnRefresh = (refreshList.getMode() == PullRefreshHelper.RefreshMode.Up);
		if ( clearOnRefresh ) {
			start = 0;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("start", ""+start));
		// Each pull asks for 100 jokes.
		params.add(new BasicNameValuePair("number", "100"));
		GameApp.getHttpClient(this.root.getActivity()).post(
				requestUrl,
				params,
				false,
				new JokeRefreshCallback(this));
	}
	
	private void reportUsage() {
		// No report is sent once the root is inactive.
		if ( root.isActive() ) {
			// the list is not created yet when the first load returned nothing
			PullRefreshHelper.RefreshMode mode = refreshList != null ? refreshList.getMode() : PullRefreshHelper.RefreshMode.None;
			HashMap<String, String> eventValues = new HashMap<String, String>();
			// None counts as a normal load rather than a pull, including when the list was never
			// built.
			if ( mode == PullRefreshHelper.RefreshMode.None ) {
				eventValues.put("showJokeInfo", "normal");
			} else {
				eventValues.put("showJokeInfo", "refresh");
			}
			Analytics.getTracker().onEvent(root.getActivity(), USAGE_EVENT_KEY, eventValues);
		}
	}
}
