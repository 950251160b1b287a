/*
 * Lists the user's prizes from the get_my_prizes endpoint in a pull-to-refresh list, and sends a
 * tap either to a claim form or to a detail dialog. createView builds the list, the adapter and
 * the refresher, then starts the first refresh(). The reply goes to onPrizesLoaded, which rebuilds
 * the shared prizes list that the inner adapter reads by position. A state argument, set through
 * newPage, is sent with the request and also decides whether this page owns the title bar.
 * onReturnFrom only raises reloadPending, and the next onRefresh spends that flag on one reload.
 */
package com.telralor.game.ui.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.listing.ProductPageListener;
import com.telralor.game.logic.user.PrizeItem;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.wow.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * "我的奖品": the prizes the user won in lucky draws; an unclaimed one opens the claim form, a
 * claimed one shows its detail. The argument "state" keeps only unclaimed (0) or claimed (1)
 * prizes, as the pages of MyPrizesViewPageFgt do; without it every prize is listed.
 */
public class MyPrizesView extends FragmentRoot implements ProductPageListener {
    private static final Logger LOGGER = Logger.getLogger(MyPrizesView.class);
    public static final String ARG_STATE = "state";

    View rootView;
    MyPrizesRefresher refresher;
    MyPrizesAdapter adapter;
    /**
     * Only onPrizesLoaded fills this list, and the adapter reads it. It is cleared only when a
     * reply passes the status check, so a failed request leaves the previous list on screen.
     */
    final List<PrizeItem> prizes = new ArrayList<>();
    /**
     * Raised by onReturnFrom and consumed by the next onRefresh, so one return causes exactly one
     * reload. Later refreshes only rebuild the title bar.
     */
    boolean reloadPending = false;

    public MyPrizesView() {
        super(LOGGER);
    }

    static MyPrizesView newPage(int state) {
        MyPrizesView page = new MyPrizesView();
        Bundle args = new Bundle();
        args.putInt(ARG_STATE, state);
        page.setArguments(args);
        return page;
    }

    /**
     * Chooses by prize.claimed. An unclaimed prize opens ClaimPrizeFragment on top of this page,
     * and the page itself is handed over with the prize. A claimed one only shows a dialog with
     * its count and date, and the dialog's OK button just closes it.
     */
    static void showPrizeDetail(MyPrizesView view, PrizeItem prize) {
        if (!prize.claimed) {
            ClaimPrizeFragment claim = new ClaimPrizeFragment();
            claim.setPrize(prize, view);
            FragmentNavigator.addFragment(view, claim, FragmentNavigator.ANIM_NONE, false);
        } else {
            new AlertDialog.Builder(view.getActivity()).setTitle(prize.name)
                    .setMessage(String.format("数量: %d\n获得时间: %s\n状态: 已领取", prize.count, prize.date))
                    .setPositiveButton("确定", null).show();
        }
    }

    /**
     * Returns -1 when there are no arguments or no state key. That is how a standalone page (all
     * prizes, its own title bar) is told apart from a pager page built by newPage with 0 or 1.
     */
    int getState() {
        return getArguments() == null ? -1 : getArguments().getInt(ARG_STATE, -1);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_prizes_view, container, false);
        PullToRefreshListView listView = (PullToRefreshListView) rootView.findViewById(R.id.prize_lv);
        refresher = new MyPrizesRefresher(this, listView);
        // The request carries no paging parameter and the whole reply replaces the list, so
        // loading more is turned off.
        refresher.setLoadMoreEnabled(false);
        adapter = new MyPrizesAdapter();
        refresher.setAdapter(adapter);
        setupTitleBar();
        refresh();
        return rootView;
    }

    @Override
    public void onRefresh(int reason) {
        setupTitleBar();
        if (reloadPending) {
            reloadPending = false;
            refresh();
        }
    }

    /** A claim went through: reload when the list is shown again. */
    @Override
    public void onReturnFrom(Class<?> from) {
        reloadPending = true;
    }

    void setupTitleBar() {
        // A page inside the pager leaves the title bar to its host, which installs its own refresh
        // button; only a standalone page installs one here.
        if (getState() != -1) {
            return;
        }
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.show();
        titleBar.setTitle("我的奖品");
        titleBar.setRightButton(R.drawable.title_refresh, new MyPrizesClickListener(this));
    }

    void refresh() {
        // When the user pulled to refresh, the list already shows its own indicator, so the full
        // loading view is only shown for other reloads.
        if (!refresher.isRefreshing()) {
            showLoading(true, false);
        }
        List<NameValuePair> params = new ArrayList<>();
        // The filter is sent only by pager pages. For example, the claimed tab sends state=1,
        // while a standalone page sends no parameters and gets every prize.
        if (getState() != -1) {
            params.add(new BasicNameValuePair("state", String.valueOf(getState())));
        }
        String url = ApiConfig.BASE_URL + "/mall/index.php/act/get_my_prizes";
        GameApp.getHttpClient(getActivity()).request(url, params, true, new ApiConfig.ApiCallback() {
            @Override
            public void onSuccess(String body) {
                onPrizesLoaded(body);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure is passed on as a null body, so the same path hides the loading view
                // and ends the pull-to-refresh.
                onPrizesLoaded(null);
            }
        });
    }

    void onPrizesLoaded(String body) {
        // A reply that arrives after the page stopped being active is dropped before any view is
        // touched.
        if (!isActive()) {
            return;
        }
        showLoading(false, false);
        if (refresher.isRefreshing()) {
            refresher.onRefreshComplete();
        }
        // Only a reply that passes the status check replaces the list. On a null or rejected body
        // the old prizes stay, and only the empty view is checked again.
        if (body != null && AppUtils.isStatusOk(null, body)) {
            prizes.clear();
            // If one entry is malformed, the loop stops there. The entries parsed before it stay
            // in the list, which was already cleared.
            try {
                JSONArray items = new JSONObject(body).optJSONArray("items");
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject entry = items.getJSONObject(i);
                    PrizeItem prize = new PrizeItem();
                    prize.id = JsonUtils.getStringOr(entry, "id", "");
                    prize.name = JsonUtils.getStringOr(entry, "name", "");
                    // Missing fields fall back to defaults: a count of 1, and claimed only when
                    // the value is exactly 1, so an absent or 0 flag shows the prize as unclaimed.
                    prize.count = JsonUtils.getIntOr(entry, "count", 1);
                    prize.type = JsonUtils.getIntOr(entry, "type", 0);
                    prize.game = JsonUtils.getStringOr(entry, "game", "");
                    prize.claimed = JsonUtils.getIntOr(entry, "claimed", 0) == 1;
                    prize.date = JsonUtils.getStringOr(entry, "date", "");
                    prizes.add(prize);
                }
            } catch (JSONException e) {
                LOGGER.warn("bad prize list", e);
            }
        }
        // The error view shows whenever the list ends up empty, whether the server sent no items
        // or the request failed with nothing loaded before.
        rootView.findViewById(R.id.error_info_ll).setVisibility(prizes.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    class MyPrizesAdapter extends BaseAdapter {
        /**
         * Gives whoever holds the adapter, such as its item click listener, access to the
         * enclosing page.
         */
        final MyPrizesView outer = MyPrizesView.this;
        final View.OnClickListener clickListener = new MyPrizesItemClickListener(this);

        PrizeItem getPrize(int position) {
            return prizes.get(position);
        }

        @Override
        public int getCount() {
            return prizes.size();
        }

        @Override
        public Object getItem(int position) {
            return getPrize(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.my_prizes_item, parent, false);
            }
            PrizeItem prize = getPrize(position);
            ((TextView) convertView.findViewById(R.id.prize_name_tv)).setText(prize.name + " ×" + prize.count);
            ((TextView) convertView.findViewById(R.id.prize_date_tv)).setText(prize.date);
            ((TextView) convertView.findViewById(R.id.prize_state_tv)).setText(prize.claimed ? "已领取" : "去领取");
            // One click listener instance serves every row, so the row's current position is
            // stored as its tag. A recycled view gets its tag rewritten here each time it is
            // bound.
            convertView.setTag(Integer.valueOf(position));
            convertView.setOnClickListener(clickListener);
            return convertView;
        }
    }
}
