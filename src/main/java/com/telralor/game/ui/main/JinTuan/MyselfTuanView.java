/*
 * Builds the second JinTuanFgt page: a layout with two clickable areas and a pull-to-refresh list
 * of text entries fetched from the server. createView inflates the layout and attaches
 * KaiTuanClickListener and DaGongClickListener. The list fills once loadJokes runs:
 * MyselfJokeCallback hands the body to parseJokes, which appends to jokes and calls showJokeList.
 * The first non-empty result creates a MyselfRefresher and an adapter, after which pulls go
 * through requestJokes and MyselfRefreshCallback. The listeners and callbacks read parentFragment,
 * gameData, jokes and refresher directly, and setup must run before createView.
 */
package com.telralor.game.ui.main.JinTuan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.analytics.Analytics;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.component.PullRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyselfTuanView {
    /**
     * Read by the click listeners and callbacks; null until setup runs.
     */
    FragmentRoot parentFragment;
    View rootView;
    MyselfJokeAdapter jokeAdapter;
    /**
     * KaiTuanClickListener forwards this to the fragment it opens.
     */
    ProductItem gameData;
    /**
     * Backing list for the adapter; parseJokes appends to it and MyselfRefreshCallback clears it
     * on an Up refresh.
     */
    ArrayList<MyselfJokeItem> jokes = new ArrayList<>();
    /**
     * Stays null until a response yields at least one item; showJokeList treats null as the sign
     * that the list is not yet wired.
     */
    PullRefreshHelper refresher = null;

    class MyselfJokeItem {
        public int jokeId;
        public String title;
        public String content;
        public String addTime;
    }

    private class MyselfJokeAdapter extends BaseAdapter {

        @Override
        public boolean isEnabled(int position) {
            // Returning false makes no row clickable or selectable.
            return false;
        }

        @Override
        public int getCount() {
            return jokes.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        private View inflateItemView() {
            View convertView = null;
            // Inflated without a parent, so the layout params of the row's root element in XML are
            // not applied.
            convertView = LayoutInflater.from(parentFragment.getActivity()).inflate(R.layout.joke_listitem, null);
            return convertView;
        }

        /**
         * Only shows the title view when the title is non-empty. A null title would throw here. A
         * recycled row has its title hidden whenever the current title is empty.
         */
        private void bindItem(View convertView, int position) {
            MyselfTuanView.MyselfJokeItem joke = jokes.get(position);
            if (!joke.title.isEmpty()) {
                TextView tvTitle;

                tvTitle = (TextView) convertView.findViewById(R.id.joke_title);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(joke.title);
            } else {
                convertView.findViewById(R.id.joke_title).setVisibility(View.GONE);
            }
            TextView tvContent;

            tvContent = (TextView) convertView.findViewById(R.id.joke_content);
            tvContent.setText(joke.content);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; bindItem resets the title visibility and the content, so
            // no stale values remain.
            if (null == convertView) {
                convertView = this.inflateItemView();
            }

            this.bindItem(convertView, position);
            return convertView;
        }
    }

    void setup(FragmentRoot parent, ProductItem gameData) {
        parentFragment = parent;
        this.gameData = gameData;
    }

    public View createView() {
        // Only inflates the layout and binds the listeners; no request is made here, so rows
        // appear only after loadJokes runs.
        this.rootView = LayoutInflater.from(parentFragment.getActivity()).inflate(R.layout.myself_tuan_fgt, null);
        this.bindClickListeners();
        return this.rootView;
    }

    void bindClickListeners() {
        LinearLayout layout = null;
        // Both areas are cast to LinearLayout, so the layout must contain these ids as
        // LinearLayouts or this throws.
        layout = (LinearLayout) rootView.findViewById(R.id.jintuan_kaituan);
        // Each listener keeps a reference to this view so it can reach gameData and
        // parentFragment.
        layout.setOnClickListener(new KaiTuanClickListener(this));

        layout = (LinearLayout) rootView.findViewById(R.id.jintuan_dagong);
        layout.setOnClickListener(new DaGongClickListener(this));
    }

    void loadJokes(int start, int count) {
        parentFragment.showLoading(true,false);

        String url = ApiConfig.BASE_URL + "/mall/index.php/faxian/get_joke/";
        ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // Sent as a start offset and an item count; e.g. loadJokes(0,100) asks for 100 entries
        // from offset 0.
        nvps.add(new BasicNameValuePair("start", String.valueOf(start)));
        nvps.add(new BasicNameValuePair("number", String.valueOf(count)));

        // The result arrives later, in MyselfJokeCallback.
        GameApp.getHttpClient(parentFragment.getActivity()).request(url, nvps, false, new MyselfJokeCallback(this));
    }

    void parseJokes(String respond) {
        try {
            JSONObject js = new JSONObject(respond);
            // When the status check fails nothing is appended, yet showJokeList still runs on
            // whatever the list holds.
            if (AppUtils.isStatusOk(js, null)) {
                JSONArray jsonArray = js.getJSONArray("items");
                MyselfJokeItem item;
                JSONObject jsonObj;

                int len = jsonArray.length();
                for (int j = 0; j < len; ++j) {
                    jsonObj = jsonArray.getJSONObject(j);
                    item = new MyselfJokeItem();
                    item.title = JsonUtils.getString(jsonObj, "title");
                    item.content = JsonUtils.getString(jsonObj, "content");
                    item.addTime = JsonUtils.getString(jsonObj, "add_time");
                    // Appends: with 100 items held, a non-Up refresh that returns 100 leaves 200.
                    jokes.add(item);
                }
            }
            this.showJokeList();

        } catch (JSONException e) {
            // Bad JSON is only printed and showJokeList is skipped, so the views are left
            // unchanged.
            e.printStackTrace();
        }
    }


    void showJokeList() {
        // Zero items after parsing show the error layout; any items create or refresh the list.
        if (jokes.size() > 0) {
            // The list is bound once, on the first non-empty response.
            if (this.refresher == null) {
                PullToRefreshListView pullList = (PullToRefreshListView) rootView.findViewById(R.id.joke_item_pull_list);
                this.refresher = new MyselfRefresher(this, pullList);
                this.refresher.setStartIndex(0);
                this.refresher.setAutoLoad(false);

                jokeAdapter = new MyselfTuanView.MyselfJokeAdapter();
                this.refresher.setAdapter(jokeAdapter);
            } else {
                // Later responses reuse the adapter, which rereads jokes.
                jokeAdapter.notifyDataSetChanged();
            }

        } else {
            if (jokeAdapter != null) {
                jokeAdapter.notifyDataSetChanged(); // a pull-up refresh cleared the list
            }
            // Shown whenever the list ends up empty, including after an Up refresh that returned
            // nothing.
            LinearLayout errLayout = (LinearLayout) rootView.findViewById(R.id.error_info_ll);
            errLayout.setVisibility(View.VISIBLE);
        }
        // Reported after each parse that reaches this method.
        this.reportUsage();
    }

    // region Refresh

    final void requestJokes() {
        // Runs from MyselfRefresher.onRefresh, by which time showJokeList has created the
        // refresher.
        String url = ApiConfig.BASE_URL + "/mall/index.php/faxian/get_joke/";

        int count = jokes.size();
        // Up requests from 0 and the callback clears the list before parsing, so the list is
        // replaced; other modes continue from the held count, e.g. 100 items gives start=100.
        int start = (refresher.getMode() == PullRefreshHelper.RefreshMode.Up) ? 0 : count;
        // Every refresh asks for a fixed page of 100.
        int myCount = 100;

        ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("start", String.valueOf(start)));
        nvps.add(new BasicNameValuePair("number", String.valueOf(myCount)));

        // MyselfRefreshCallback, not MyselfJokeCallback, receives this, so the isActive check is
        // skipped and the refresh is completed.
        GameApp.getHttpClient(parentFragment.getActivity()).request(url, nvps, false, new MyselfRefreshCallback(this));
    }

    // endregion

    // region usage
    private static final String EVENT_NAME = "fanXianUseage";
    /**
     * Reports only while attached. The label is "normal" when the refresher is idle or not yet
     * created and "refresh" otherwise.
     */
    private void reportUsage() {
        if (parentFragment.isActive()) {
            HashMap<String, String> values = new HashMap<String, String>();
            if (refresher == null || refresher.getMode() == PullRefreshHelper.RefreshMode.None) {
                values.put("showJokeInfo", "normal");
            } else {
                values.put("showJokeInfo", "refresh");
            }
            Analytics.getTracker().onEvent(parentFragment.getActivity(), EVENT_NAME, values);
        }
    }
    // endregion
}
