/*
 * Shows the packages that a TaocanList holds for one category and game as a two-line list, and
 * hands the tapped one back through the chooser's callback. The pager calls init first, which
 * builds the TaocanList once and registers this page as its listener. It then calls createView,
 * which keeps the FragmentRoot and builds the ListView; both must run before onShow, which uses
 * the helper and the root. onShow starts the fetch only while nothing has loaded, and onListLoaded
 * either toasts a failure or marks the list loaded and redraws it. The adapter reads its rows
 * straight from the same TaocanList.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.listing.TaocanList;
import com.telralor.game.roots.FragmentRoot;

/**
 * Page "使用已有": lists the packages already made for this game and category; choosing one reports
 * it and goes back.
 */
public class TaocanGamePage implements TaocanList.Listener, SelectEditTaocanViewPageFgt.TaocanPage,
        AdapterView.OnItemClickListener {

    /**
     * Set by createView; onShow, isActive and the load callback all go through it.
     */
    FragmentRoot root;
    /**
     * Built only on the first init, so a later init keeps the first category and game and any rows
     * already fetched.
     */
    private TaocanList helper;
    /**
     * Turns true only after a successful load; a failed load leaves it false, so the next onShow
     * fetches again.
     */
    private boolean loaded = false;
    private final TaocanAdapter adapter = new TaocanAdapter();

    SelectEditTaocanViewPageFgt.OnTaocanChosenListener callback;

    @Override
    public void init(String category, String game, SelectEditTaocanViewPageFgt.OnTaocanChosenListener callback) {
        if (helper == null) {
            helper = new TaocanList();
            helper.setCategoryAndGame(category, game);
            helper.setListener(this);
        }
        // Replaced on every init, unlike the helper, so the callback passed most recently gets the
        // chosen package.
        this.callback = callback;
    }

    @Override
    public View createView(FragmentRoot root, LayoutInflater inflater) {
        this.root = root;
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    /** The list is fetched the first time the page is shown. */
    @Override
    public void onShow() {
        if (!loaded) {
            // The loading indicator stays up until onListLoaded hides it, whether the load
            // succeeded or failed.
            root.showLoading(true, false);
            // The answer comes back through onListLoaded, because init made this page the helper's
            // listener.
            helper.fetchList();
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public boolean isActive() {
        return root.isActive();
    }

    @Override
    public void onListLoaded(boolean succ, String message) {
        root.showLoading(false, false);
        if (!succ) {
            // A null or empty message falls back to the fixed failure text.
            ToastUtil.show(root.getActivity(), message == null || message.length() == 0 ? "获取套餐失败!" : message);
            return;
        }
        loaded = true;
        // The adapter counts and reads its rows from the helper, so a redraw is enough to show the
        // new rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTaocanAdded(boolean succ, String tcid, String content, String message) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes the helper directly, because the adapter's rows map one to
        // one onto the helper's packages.
        TaocanList.Taocan taocan = helper.getTaocan(position);
        callback.onTaocanChosen(taocan.tcid, taocan.content);
        // Goes back only after the callback has been given the choice.
        root.getActivity().onBackPressed();
    }

    private class TaocanAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count is zero before init has built a helper, so the list can be drawn empty.
            return helper == null ? 0 : helper.size();
        }

        @Override
        public Object getItem(int position) {
            return helper.getTaocan(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused when the list offers one; only otherwise is the platform's
            // two-line layout inflated.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // The package's content goes on the first line and its detail on the second.
            TaocanList.Taocan taocan = helper.getTaocan(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(taocan.content);
            ((TextView) view.findViewById(android.R.id.text2)).setText(taocan.detail);
            return view;
        }
    }
}
