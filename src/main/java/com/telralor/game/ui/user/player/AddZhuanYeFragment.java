/*
 * Shows each entry of GameConfig.PROFESSION_SKILLS as one row of a ListView under a titled bar
 * with a back button, and passes row clicks to ZhuanYeItemClickListener, which receives this
 * fragment. The inner adapter reads the shared static array by row position and keeps no copy of
 * it, so each row shows whatever the array holds when the list asks for that row.
 */
package com.telralor.game.ui.user.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.auction.GameConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

public class AddZhuanYeFragment extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(CreateRoleFragment.class);

    View contentView;
    ListView zhuanYeListView;

    String selectedZhuanYeOne = null;
    String selectedZhuanYeTwo = null;

    public AddZhuanYeFragment() {
        super(LOG);
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.add_zhuanye_fragment, container, false);

        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("选择两个专业");
        titleBar.showBackButton();

        zhuanYeListView = (ListView)contentView.findViewById(R.id.role_zhuanye_lv);

        BaseAdapter adapter = new ZhuanYeAdapter();
        zhuanYeListView.setAdapter(adapter);
        zhuanYeListView.setOnItemClickListener(new ZhuanYeItemClickListener(this));

        return contentView;
    }

    @Override
    public void onRefresh(int s) {
    }

    private class ZhuanYeAdapter extends BaseAdapter {

        public ZhuanYeAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // A null array gives zero rows instead of throwing when the list asks for its size.
            if (GameConfig.PROFESSION_SKILLS != null) {
                return GameConfig.PROFESSION_SKILLS.length;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, because rows have no other key.
            return position;
        }

        private View createItemView(int position) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Inflating with a null parent returns the bare row view, which the ListView attaches
            // itself once getView returns it.
            return inflater.inflate(R.layout.role_zhuanye_listitem, null);
        }

        public void bindItemView(View itemView, int position) {
            TextView skillView = (TextView) itemView.findViewById(R.id.role_zhuanye_name);
            // Each row shows its skill's toString text; the ListView only asks for positions below
            // getCount, so the index stays inside the array.
            skillView.setText(GameConfig.PROFESSION_SKILLS[position].toString());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is rebound instead of inflated again; for example, scrolling row 0
            // out and row 12 in reuses row 0's view and only its text changes.
            if (convertView == null) {
                convertView = createItemView(position);
            }
            bindItemView(convertView, position);
            return convertView;
        }
    }
}
