/*
 * Fetches a list of text entries from the server and shows them in a pull-to-refresh list as one
 * page of the JinTuanFgt pager. setup stores the fragment, then createView inflates the layout and
 * calls loadJokes(0,100). FaxianJokeCallback passes the response to parseJokes, which appends
 * items to jokes and calls showJokeList. The first non-empty result builds a FaxianRefresher and
 * an adapter; later pulls go through requestJokes and FaxianRefreshCallback back into parseJokes.
 * The adapter and both callbacks all read the jokes list, and setup must run before createView.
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

public class FaxianJokeView {
    /**
     * Package-private so the callbacks can check isActive() on it; setup must set it before
     * createView or loadJokes run.
     */
    FragmentRoot parentFragment;
    private ProductItem gameData;
    /**
     * Inflated in createView; showJokeList looks up the list and error views in it, so it must
     * exist before any response arrives.
     */
    View rootView;

    FaxianJokeAdapter jokeAdapter;
    /**
     * Backing list for the adapter: parseJokes appends to it, and FaxianRefreshCallback clears it
     * on an Up refresh before parsing.
     */
    ArrayList<FaxianJokeItem> jokes = new ArrayList<>();
    /**
     * Null until the first response with at least one item; showJokeList treats null as the sign
     * that the list view and adapter are not yet set up.
     */
    PullRefreshHelper refresher = null;

    /**
     * One parsed entry; title, content and addTime are filled from the JSON keys title, content
     * and add_time.
     */
    class FaxianJokeItem {
        public int jokeId;
        public String title;
        public String content;
        public String addTime;
    }

    /**
     * Reads jokes directly, so the rows update only when notifyDataSetChanged follows a change to
     * the list.
     */
    private class FaxianJokeAdapter extends BaseAdapter {

        @Override
        public boolean isEnabled(int position) {
            // Returning false for every position makes no row clickable or selectable.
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
            // The row position serves as the id, since items carry no id set here.
            return position;
        }

        private View inflateItemView() {
            View convertView = null;
            // Inflated with no parent, so the layout params of the row's root element in XML are
            // not applied.
            convertView = LayoutInflater.from(parentFragment.getActivity()).inflate(R.layout.joke_listitem, null);
            return convertView;
        }

        /**
         * The title view is made visible only when the title is non-empty; a recycled row has its
         * title hidden when the current title is empty. A null title would throw.
         */
        private void bindItem(View convertView, int position) {
            FaxianJokeItem joke = jokes.get(position);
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
            // A recycled row is reused and a new one is inflated only when none is given; bindItem
            // then overwrites the title visibility and the content.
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
        // The view is returned before any data arrives; the list fills in later, when the callback
        // fires.
        this.rootView = LayoutInflater.from(parentFragment.getActivity()).inflate(R.layout.faxian_joke_fgt, null);
        // Requests the first 100 entries, starting at offset 0.
        this.loadJokes(0,100);
        return this.rootView;
    }

    void loadJokes(int start, int count) {
        parentFragment.showLoading(true,false);

        String url = ApiConfig.BASE_URL + "/mall/index.php/faxian/get_joke/";
        ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // Paging is sent as a start offset and an item count; for example, loadJokes(0,100) sends
        // start=0 and number=100.
        nvps.add(new BasicNameValuePair("start", String.valueOf(start)));
        nvps.add(new BasicNameValuePair("number", String.valueOf(count)));

        // The response comes back through FaxianJokeCallback on the shared HTTP client, not as a
        // return value.
        GameApp.getHttpClient(parentFragment.getActivity()).request(url, nvps, false, new FaxianJokeCallback(this));
    }

    void parseJokes(String respond) {
        try {
            JSONObject js = new JSONObject(respond);
            // When the status check fails nothing is appended, but showJokeList still runs: it
            // redisplays the current list, or shows the error layout if the list is empty.
            if (AppUtils.isStatusOk(js, null)) {
                // A missing items array throws JSONException, which skips showJokeList entirely.
                JSONArray jsonArray = js.getJSONArray("items");
                FaxianJokeItem item;
                JSONObject jsonObj;

                int len = jsonArray.length();
                for (int j = 0; j < len; ++j) {
                    jsonObj = jsonArray.getJSONObject(j);
                    item = new FaxianJokeItem();
                    item.title = JsonUtils.getString(jsonObj, "title");
                    item.content = JsonUtils.getString(jsonObj, "content");
                    item.addTime = JsonUtils.getString(jsonObj, "add_time");
                    // Items are appended, not replaced: with 100 entries held, a non-Up refresh
                    // that returns 100 more leaves 200 in the list.
                    jokes.add(item);
                }
            }
            this.showJokeList();
        } catch (JSONException e) {
            // Malformed JSON is only printed; showJokeList is not called, so the views are not
            // updated.
            e.printStackTrace();
        }
    }


    void showJokeList() {
        // The branch depends on the count after parsing: any items build or refresh the list, and
        // zero items show the error layout.
        if (jokes.size() > 0) {
            // The refresher, the list binding and the adapter are created once, on the first
            // non-empty response rather than in createView.
            if (this.refresher == null) {
                PullToRefreshListView pullList = (PullToRefreshListView) rootView.findViewById(R.id.joke_item_pull_list);
                this.refresher = new FaxianRefresher(this, pullList);
                this.refresher.setStartIndex(0);
                this.refresher.setAutoLoad(false);

                jokeAdapter = new FaxianJokeAdapter();
                this.refresher.setAdapter(jokeAdapter);
            } else {
                // Later responses only notify the existing adapter, which rereads jokes.
                jokeAdapter.notifyDataSetChanged();
            }

        } else {
            LinearLayout errLayout = (LinearLayout) rootView.findViewById(R.id.error_info_ll);
            errLayout.setVisibility(View.VISIBLE);
        }
        // Reported after every call, whether the list or the error layout was shown.
        this.reportUsage();
    }

    // region Refresh

    final void requestJokes() {
        // Reached from FaxianRefresher.onRefresh after showJokeList has created the refresher, so
        // refresher is non-null here.
        String url = ApiConfig.BASE_URL + "/mall/index.php/faxian/get_joke/";

        int count = jokes.size();
        // Up restarts at offset 0, and the callback clears the list so the response replaces it;
        // any other mode continues after the held items, e.g. 100 items gives start=100.
        int start = (refresher.getMode() == PullRefreshHelper.RefreshMode.Up) ? 0 : count;
        // Every refresh asks for a fixed 100 items, whatever the mode.
        int myCount = 100;

        ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("start", String.valueOf(start)));
        nvps.add(new BasicNameValuePair("number", String.valueOf(myCount)));

        // Results go to FaxianRefreshCallback rather than FaxianJokeCallback, so they skip the
        // isActive check and also complete the refresh.
        GameApp.getHttpClient(parentFragment.getActivity()).request(url, nvps, false, new FaxianRefreshCallback(this));
    }

    // endregion

    // region usage
    private static final String EVENT_NAME = "fanXianUseage";
    private void reportUsage() {
        // No event is sent while the fragment is not active.
        if (parentFragment.isActive()) {
            HashMap<String, String> values = new HashMap<String, String>();
            // No refresher exists yet when the first load returned no jokes
            if (refresher == null || refresher.getMode() == PullRefreshHelper.RefreshMode.None) {
                values.put("showJokeInfo", "normal");
            } else {
                values.put("showJokeInfo", "refresh");
            }
            // Sends the event name and the one-entry map to the analytics tracker, with the
            // activity as context.
            Analytics.getTracker().onEvent(parentFragment.getActivity(), EVENT_NAME, values);
        }
    }
    // endregion
}
