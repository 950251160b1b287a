/*
 * Shows a list of tags loaded by a TagList for a game and two type values, then passes the tapped
 * tag to a listener and goes back. init has to run before the view is created, because initToolbar
 * clears the helper and starts its load. Loading is asynchronous: onResponse refreshes the adapter
 * when tags have arrived, or shows a toast when none did.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.data.ResponseListener;
import com.telralor.game.listing.TagList;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

public class InputHelperFragment extends FragmentRoot implements ResponseListener {

    private TagList helper;

    public interface ItemSelectListener {
        public void onItemSelected(TagList.Tag t);
    }

    private ItemSelectListener listener;

    public void setListener(ItemSelectListener l) {
        listener = l;
    }

    /**
     * Only the first call takes effect; later calls keep the existing TagList and its parameters.
     */
    public void init(String game, int type1, String type2) {
        if (helper == null) {
            helper = new TagList();
            helper.setParams(game, type1, type2);
            helper.setListener(this);
        }
    }

    ListView listView;

    View rootView;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listview_common, container, false);
        initToolbar();
        initListener();
        return rootView;
    }

    @Override
    public void onRefresh(int nResultCode) {
    }

    private void initToolbar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("输入辅助");
        titleBar.showBackButton();
        titleBar.showRightButton(false);

        // Besides the title bar, this binds the list, clears old tags and starts a fresh load, so
        // every view creation reloads the list.
        listView = (ListView) rootView.findViewById(R.id.product_game_lv);
        helper.clear();
        ItemAdapter adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        showLoading(true, false);

        helper.load();
    }

    /**
     * Runs after initToolbar because listView is assigned there.
     */
    private void initListener() {
        listView.setOnItemClickListener(new InputHelperItemClickListener(this));
    }

    /**
     * The position goes straight to helper.getTag; the screen closes even when no listener is set.
     */
    void chooseItem(int position) {
        if (listener != null) {
            TagList.Tag t = helper.getTag(position);
            listener.onItemSelected(t);
        }
        getActivity().onBackPressed();
    }

    @Override
    public void onResponse(Object sender, String strURL, boolean bSuccess) {
        // Responses that arrive after the fragment stops being active are ignored; bSuccess is not
        // checked, so a failed load with no tags shows the empty toast.
        if (!isActive())
            return;

        if (helper.getCount() > 0) {
            ItemAdapter adapter = (ItemAdapter)listView.getAdapter();
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.show(getActivity(), "没有发现辅助内容!");

        }
    }

    private class ItemAdapter extends BaseAdapter {

        public ItemAdapter() {
        }

        @Override
        public int getCount() {
            return helper.getCount();
        }

        /**
         * Rows are bound from helper directly, so getItem is not used to get the tag.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private View createItemView(int i) {
            return LayoutInflater.from(InputHelperFragment.this.getActivity()).inflate(R.layout.listview_common_one_item, null);
        }

        public void bindItem(View view, int position) {
            TagList.Tag t = helper.getTag(position);
            TextView title = (TextView) view.findViewById(R.id.lv_item_title);
            title.setText(t.title);
        }

        /**
         * There is a single row layout, so any recycled view can be rebound as is.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;

            if (convertView == null) {
                v = createItemView(position);
            } else {
                v = convertView;
            }

            bindItem(v, position);
            return v;
        }
    }
}
