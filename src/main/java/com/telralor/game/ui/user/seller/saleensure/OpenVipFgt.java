/*
 * Shows the logged-in user's current VIP membership and the VIP tiers offered by the server.
 * createView calls setupUserInfo, which fills the name and end time only for a VIP user and then
 * always calls loadVipList. That request's callback holds this fragment, parseVipList fills
 * vipItems, and showList attaches a VipAdapter. Row clicks go through per-row listeners, because
 * the adapter disables the ListView's own item clicks.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.core.user.UserInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.AppUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenVipFgt extends FragmentRoot {
    View rootView;

    /**
     * One VIP tier; numeric fields are read as ints, while the two commission values are kept as
     * the strings the server sends. The row shows only name, annualFee and deposit; the whole
     * object goes to the row's click listener.
     */
    class VipItem {
        public int level;
        public String name;
        public int annualFee;
        public int deposit;
        public int saleMaxPrice;
        public int saleEnsure;
        public int creditAdd;
        public String jbCommission;
        public String ddCommission;

    }

    /**
     * Only appended by parseVipList and never cleared here, so each parse adds to the held items.
     */
    ArrayList<VipItem> vipItems = new ArrayList<VipItem>();

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.open_vip_fgt, container, false);
        setupTitleBar();
        setupUserInfo();
        return rootView;
    }

    @Override
    public void onRefresh(int command) {
        setupTitleBar();
    }

    /**
     * getUserInfo is dereferenced without a null check, so a user must be loaded before this
     * screen opens. For a non-VIP user the two views keep their layout text, and the tier list
     * loads either way.
     */
    void setupUserInfo() {
        UserInfo userInfo = GameApp.getShopManager(getActivity()).getUserInfo();

        if(userInfo.isVip()) {
            TextView viptype = (TextView) rootView.findViewById(R.id.vip_name);
            viptype.setText(userInfo.getVipName());
            TextView vipend = (TextView) rootView.findViewById(R.id.vip_end_time);
            vipend.setText(userInfo.getVipEndTime());

        }

        loadVipList();
    }

    void setupTitleBar() {
        TitleBar mTitileBar = new TitleBar(getActivity());
        mTitileBar.show();
        mTitileBar.setTitle("开通VIP");
    }

    void loadVipList() {
        showLoading(true, false);

        String url = ApiConfig.BASE_URL + "/mall/index.php/mallvip/vip_des_list";

        GameApp.getHttpClient(getActivity())
                .request(
                        url,
                        null,
                        null,
                        true,
                        new OpenVipCallback(this));
    }

    /**
     * Unlike the sale-guarantee list parser, showList sits outside the try, so it runs even after
     * a JSONException and binds any tiers parsed before the failure.
     */
    void parseVipList(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if (AppUtils.isStatusOk(root, null)) {
                JSONArray itemAry = root.getJSONArray("items");
                int count = itemAry.length();
                for (int i = 0; i < count; i++) {
                    JSONObject itemObj = itemAry.getJSONObject(i);
                    VipItem vipItem = new VipItem();
                    vipItem.level = com.telralor.game.util.JsonUtils.getInt(itemObj, "vip_level");
                    vipItem.name = com.telralor.game.util.JsonUtils.getString(itemObj, "vip_name");
                    vipItem.annualFee = com.telralor.game.util.JsonUtils.getInt(itemObj, "annual_fee");
                    vipItem.deposit = com.telralor.game.util.JsonUtils.getInt(itemObj, "vip_deposit");
                    vipItem.saleMaxPrice = com.telralor.game.util.JsonUtils.getInt(itemObj, "sale_dd_max_price");
                    vipItem.saleEnsure = com.telralor.game.util.JsonUtils.getInt(itemObj, "vip_sale_ensure");
                    vipItem.creditAdd = com.telralor.game.util.JsonUtils.getInt(itemObj, "credit_add");
                    vipItem.jbCommission = com.telralor.game.util.JsonUtils.getString(itemObj, "jb_commission");
                    vipItem.ddCommission = com.telralor.game.util.JsonUtils.getString(itemObj, "dd_commission");

                    vipItems.add(vipItem);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        showList();
    }

    /**
     * Same pattern as the other list screens: rows are disabled for ListView clicks, getItem
     * returns null, and convertView is reused with every field rebound.
     */
    class VipAdapter extends BaseAdapter {
        final OpenVipFgt fragment = OpenVipFgt.this;
        @Override
        public int getCount() {
            return vipItems.size();
        }

        @Override
        public Object getItem(int index) {
            return null;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public boolean isEnabled(int index) {
            return false;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = createItemView();
            }

            bindItem(view, index);
            return view;

        }

        private View createItemView() {
            LayoutInflater lif = LayoutInflater.from(getActivity());
            return lif.inflate(R.layout.vip_listitem, null);
        }

        private void bindItem(View view, int index) {
            VipItem gi = vipItems.get(index);
            TextView name = (TextView) view.findViewById(R.id.vip_name);
            name.setText(gi.name);

            TextView vipFee = (TextView) view.findViewById(R.id.vip_fee);
            // e.g. annualFee 300 and deposit 1000 produce "300元年费+1000元押金".
            vipFee.setText(gi.annualFee + "元年费+" + gi.deposit + "元押金");

            // The listener receives the adapter, since this refers to the inner class, plus the
            // tier for this row.
            view.setOnClickListener(new OpenVipItemClickListener(this, gi));
        }
    }

    /**
     * An empty vipItems leaves the list without an adapter. Otherwise a new adapter replaces any
     * earlier one and fixListViewHeight is given the list and that adapter.
     */
    void showList() {
        if (this.vipItems.size() > 0) {
            ListView listView = (ListView) rootView.findViewById(R.id.vip_item_list);
            listView.setFocusable(false);
            VipAdapter listAdapter = new VipAdapter();
            listView.setAdapter(listAdapter);
            AppUtils.fixListViewHeight(listView, listAdapter);
        }
    }


}
