/*
 * Lists the sale-guarantee packages a seller can buy and shows how much of their current guarantee
 * is not yet completed. setupViews fires two independent requests, each with a callback object
 * holding this fragment. parseSaleEnsureList fills saleEnsureItems from the package list, and
 * parseSumResponse writes the remaining amount or a red tip. Both parsers end by calling showList,
 * which attaches a new SaleEnsureAdapter whenever the list is non-empty. SaleEnsureItem is the
 * shared model that the detail screen reads as well.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuySaleEnsureFgt extends FragmentRoot {
    View rootView;

    /**
     * Entries are only appended, in parseSaleEnsureList, and the list is not cleared in this
     * class, so each parse adds to what is already held.
     */
    ArrayList<SaleEnsureItem> saleEnsureItems = new ArrayList<SaleEnsureItem>();

    /**
     * One package row from the server; price is read with getInt, so it holds whole numbers even
     * though the field is a float.
     */
    class SaleEnsureItem {
        public int id;
        public float amount;
        public float percentFees;
        public float price;
        public int vipLevel;
        public String vipName;

        /**
         * Used as both the detail screen's title and the goods name sent to payment, so changing
         * it changes both; e.g. amount 20000 gives formatPrice(2.0) between the prefix and suffix.
         */
        public String getTitle() {
            return "购买" + NumberUtils.formatPrice(amount/10000) + "万销售额";
        }

    }

    public BuySaleEnsureFgt() {
    }

    @Override
    public View createView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.buy_sale_ensure_fgt, container, false);
        setupTitleBar();
        setupViews();
        return rootView;
    }

    @Override
    public void onRefresh(int command) {
        setupTitleBar();
    }

    /**
     * The two loads start without waiting for each other, so their responses may arrive in either
     * order; both parsers call showList for that reason.
     */
    void setupViews() {
        loadSaleEnsureList();
        loadSumSaleEnsure();

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.sale_ensure_detail_ll);
        layout.setOnClickListener(new BuySaleEnsureOpenListener(this));
    }

    void setupTitleBar() {
        TitleBar mTitileBar = new TitleBar(getActivity());
        mTitileBar.show();
        mTitileBar.setTitle("销售额套餐");
    }

    void loadSaleEnsureList() {
        showLoading(true, false);

        String url = ApiConfig.BASE_URL + "/mall/index.php/mallvip/sale_ensure_list";

        GameApp.getHttpClient(getActivity())
                .request(
                        url,
                        null,
                        null,
                        true,
                        new BuySaleEnsureCallback(this));
    }

    /**
     * A non-ok status leaves the list untouched but still calls showList. A JSONException,
     * including a missing items array, skips showList, and any items parsed before the failing one
     * stay in the list.
     */
    void parseSaleEnsureList(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if (AppUtils.isStatusOk(root, null)) {
                JSONArray itemAry = root.getJSONArray("items");
                int count = itemAry.length();
                for (int i = 0; i < count; i++) {
                    JSONObject itemObj = itemAry.getJSONObject(i);
                    SaleEnsureItem ensureItem = new SaleEnsureItem();
                    ensureItem.id = com.telralor.game.util.JsonUtils.getInt(itemObj, "sale_ensure_id");
                    ensureItem.amount = com.telralor.game.util.JsonUtils.getFloat(itemObj, "sale_ensure_amount");
                    ensureItem.percentFees = com.telralor.game.util.JsonUtils.getFloat(itemObj, "percent_fees");
                    ensureItem.price = com.telralor.game.util.JsonUtils.getInt(itemObj, "price");
                    ensureItem.vipLevel = com.telralor.game.util.JsonUtils.getInt(itemObj, "vip_level");
                    ensureItem.vipName = com.telralor.game.util.JsonUtils.getString(itemObj, "vip_name");
                    saleEnsureItems.add(ensureItem);
                }
            }
            showList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isEnabled returns false for every row, so the ListView's own item clicks never fire; taps
     * are handled by the listener that bindItem puts on each row view. getItem returns null, so
     * callers must index saleEnsureItems by position.
     */
    class SaleEnsureAdapter extends BaseAdapter {
        final BuySaleEnsureFgt fragment = BuySaleEnsureFgt.this;
        @Override
        public int getCount() {
            return saleEnsureItems.size();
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
            // convertView is reused when offered, and bindItem resets the text and listener every
            // time, so a recycled row never shows another package's data.
            View view = convertView;
            if (view == null) {
                view = createItemView();
            }

            bindItem(view, index);
            return view;
        }

        private View createItemView() {
            LayoutInflater lif = LayoutInflater.from(getActivity());
            return lif.inflate(R.layout.sale_ensure_listitem, null);
        }

        private void bindItem(View view, int index) {
            SaleEnsureItem gi = saleEnsureItems.get(index);
            TextView saleEnsureName = (TextView) view.findViewById(R.id.sale_ensure_name);
            saleEnsureName.setText("购买" + NumberUtils.formatPrice(gi.amount/10000) + "万销售额");

            TextView vipRequire = (TextView) view.findViewById(R.id.vip_require);
            vipRequire.setText(gi.vipName);

            // The listener gets the adapter, since this refers to the inner class here, plus the
            // row's own item.
            view.setOnClickListener(new SaleEnsureItemClickListener(this, gi));
        }
    }

    /**
     * Does nothing while the list is empty. Because both parsers call it, a new adapter may be
     * built and attached twice, and each time fixListViewHeight is given the list and that
     * adapter.
     */
    void showList() {
        if (saleEnsureItems.size() > 0) {
            ListView listView = (ListView) rootView.findViewById(R.id.sale_ensure_item_list);
            listView.setFocusable(false);
            SaleEnsureAdapter listAdapter = new SaleEnsureAdapter();
            listView.setAdapter(listAdapter);
            AppUtils.fixListViewHeight(listView, listAdapter);
        }
    }

    void loadSumSaleEnsure() {
        String  url = ApiConfig.BASE_URL + "/mall/index.php/mallvip/sum_sale_ensure";

        GameApp.getHttpClient(getActivity())
                .request(
                        url,
                        null,
                        null,
                        true,
                        new BuySaleEnsureRefundCallback(this));
    }

    /**
     * The two strings are converted to cents and subtracted. If they parse to 15000 and 5000,
     * remain is 10000 and the view shows "100.00" plus the suffix. When remain is zero or
     * negative, only the tip is changed, in red, and remainView keeps its layout text.
     */
    void parseSumResponse(String response) {
        try {
            JSONObject root = new JSONObject(response);
            if (AppUtils.isStatusOk(root, null)) {
                String sumSaleEnsure = com.telralor.game.util.JsonUtils.getString(root, "sale_ensure_amount");
                String completeSaleEnsure = com.telralor.game.util.JsonUtils.getString(root, "complete_sale_ensure");

                TextView remainView = (TextView) rootView.findViewById(R.id.no_complete_total_sale_ensure);

                // amounts are in cents
                int remain = NumberUtils.parseCents(sumSaleEnsure) - NumberUtils.parseCents(completeSaleEnsure);
                if (remain <= 0) {
                    TextView tipView = (TextView) rootView.findViewById(R.id.sale_ensure_tip);
                    tipView.setText("当前没有未完成的销售额保障");
                    tipView.setTextColor(getResources().getColor(R.color.red));
                } else {
                    // Dividing by 100.0f turns cents into yuan, with two decimals; e.g. 12345 is
                    // shown as 123.45.
                    remainView.setText(String.format("%.2f元", remain/100.0f));
                }
            }

            // This response does not touch saleEnsureItems; the call binds whatever the list
            // request has already delivered.
            showList();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
