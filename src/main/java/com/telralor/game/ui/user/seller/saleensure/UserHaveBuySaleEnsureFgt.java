/*
 * Shows the sale guarantees the current user has bought. createView inflates the layout and sends
 * one request keyed by the user's uuid. SaleEnsureListCallback hands the body to
 * parseSaleEnsureList, which turns each JSON item into a SaleEnsureItem in saleEnsureItems and
 * then calls refreshList. refreshList either attaches SaleEnsureItemAdapter or, when the
 * collection is empty, hides the list and shows the empty layout; the adapter reads
 * saleEnsureItems directly, so both share that one collection.
 */
package com.telralor.game.ui.user.seller.saleensure;

import android.content.res.ColorStateList;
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
import com.telralor.game.util.JsonUtils;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHaveBuySaleEnsureFgt extends FragmentRoot {
    /**
     * Root view from createView. refreshList and bindViews-style lookups go through it, so
     * refreshList only works after createView has run.
     */
    View contentView;
    /**
     * Filled only by parseSaleEnsureList and read by the adapter by position. Items are appended
     * and never removed, so a second parse adds to the existing rows.
     */
    ArrayList<SaleEnsureItem> saleEnsureItems = new ArrayList<>();

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.user_have_buy_sale_ensure_fgt, container, false);
        showTitleBar();

        initData();
        return contentView;
    }

    @Override
    public void onRefresh(int reason) {
        showTitleBar();
    }

    void initData() {
        requestSaleEnsureList();
    }

    void showTitleBar() {
        TitleBar tb = new TitleBar(getActivity());
        tb.showBackButton();
        tb.setTitle("已购买的销售额");
    }

    /**
     * Asks for the guarantees bought by the current user (by uuid).
     */
    void requestSaleEnsureList() {
        // The loading indicator is turned on here; the answer (SaleEnsureListCallback, isActive) ends it.
        showLoading(true, false);
        String url = ApiConfig.BASE_URL + "/mall/index.php/mallvip/user_sale_ensure_list";
        List<NameValuePair> params = new ArrayList<>();
        // Sends the current user's uuid, read from the shop manager at request time, as the only
        // parameter.
        params.add(new BasicNameValuePair("uuid", GameApp.getShopManager(getActivity()).getUserInfo().getUuid()));
        GameApp.getHttpClient(getActivity()).request(url, null, params,
                true, new SaleEnsureListCallback(this));
    }

    /**
     * With an OK status, each element of items becomes a SaleEnsureItem appended in order;
     * refreshList then runs regardless of the status.
     */
    void parseSaleEnsureList(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if(AppUtils.isStatusOk(json, null)) {
                // A missing or non-array items field throws JSONException, which skips
                // refreshList, so neither the list nor the empty view is set up.
                JSONArray itemArray = json.getJSONArray("items");
                int count = itemArray.length();
                for(int i = 0; i < count; ++i) {
                    JSONObject itemJson = itemArray.getJSONObject(i);
                    SaleEnsureItem item = new SaleEnsureItem();
                    item.id = JsonUtils.getInt(itemJson, "id");
                    item.buyTime = JsonUtils.getString(itemJson, "buy_time");
                    item.endTime = JsonUtils.getString(itemJson, "end_time");
                    item.saleEnsureAmount = JsonUtils.getFloat(itemJson, "sale_ensure_amount");
                    item.price = JsonUtils.getFloat(itemJson, "price");
                    // complete_sale_ensure is read as an int and widened into the float field.
                    item.completeSaleEnsure = JsonUtils.getInt(itemJson, "complete_sale_ensure");
                    item.saleEnsureType = JsonUtils.getInt(itemJson, "sale_ensure_type");
                    item.saleEnsureState = JsonUtils.getInt(itemJson, "sale_ensure_state");
                    item.refund = JsonUtils.getFloat(itemJson, "refund");
                    saleEnsureItems.add(item);
                }
            }
            // This also runs for a non-OK status; with no items parsed, it then shows the empty
            // layout.
            refreshList();
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the page stays as inflated.
            e.printStackTrace();
        }
    }

    void refreshList() {
        ListView listView = (ListView) contentView.findViewById(R.id.buy_sale_ensure_item_list);
        // Even one item attaches a new adapter. An empty collection instead hides the list and
        // reveals buy_sale_ensure_empty_ll.
        if(saleEnsureItems.size() > 0) {
            listView.setFocusable(false);
            listView.setAdapter(new SaleEnsureItemAdapter());
        } else {
            listView.setVisibility(View.GONE);
            LinearLayout emptyLayout = (LinearLayout) contentView.findViewById(R.id.buy_sale_ensure_empty_ll);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter over saleEnsureItems using one row layout. Rows are recycled through convertView,
     * which is why bindItem restores saved defaults.
     */
    private class SaleEnsureItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return saleEnsureItems.size();
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so tapping a row selects nothing; the list is display-only.
            return false;
        }

        @Override
        public Object getItem(int position) {
            // No item object is returned; bindItem reads saleEnsureItems by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View createItemView() {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view= inflater.inflate(R.layout.user_buy_sale_ensure_listitem, null);
            TextView stateText = (TextView) view.findViewById(R.id.sale_ensure_state);
            // The layout's original state colour and refund-row visibility are saved in each
            // view's tag, and bindItem reads them back.
            stateText.setTag(stateText.getTextColors());
            View refundRow = view.findViewById(R.id.sale_ensure_refund_amount_ll);
            refundRow.setTag(refundRow.getVisibility());
            return view;
        }

        /**
         * A recycled row keeps whatever a previous item set on it. The type text is only set on some
         * branches and is never reset; the state colour and the refund row go back to the layout's values first.
         */
        private void bindItem(View view, int pos) {
            SaleEnsureItem item = saleEnsureItems.get(pos);
            TextView saleEnsureAmountText = (TextView) view.findViewById(R.id.sale_ensure_amount);
            // formatAmount chooses between 元 and 万元 units.
            saleEnsureAmountText.setText(item.formatAmount());

            if(item.saleEnsureType == 1) {
                TextView saleEnsureTypeText = (TextView) view.findViewById(R.id.sale_ensure_type);
                saleEnsureTypeText.setText("VIP赠送");
            }
            TextView completeSaleEnsureText = (TextView) view.findViewById(R.id.complete_sale_ensure);
            // Float concatenation means 500 displays as "500.0元".
            completeSaleEnsureText.setText(item.completeSaleEnsure + "元");

            TextView saleEnsureStateText = (TextView) view.findViewById(R.id.sale_ensure_state);
            saleEnsureStateText.setTextColor((ColorStateList) saleEnsureStateText.getTag());
            View refundRow = view.findViewById(R.id.sale_ensure_refund_amount_ll);
            refundRow.setVisibility((Integer) refundRow.getTag());
            // State 1 keeps the layout colour, state 2 switches to lightblue, and state 3 reveals
            // the refund row with its amount. Any other state leaves the state text as a recycled
            // row had it.
            if(item.saleEnsureState == 1) {
                saleEnsureStateText.setText("未完成");
            } else if(item.saleEnsureState == 2) {
                saleEnsureStateText.setText("完成");
                saleEnsureStateText.setTextColor(getResources().getColor(R.color.lightblue));
            } else if(item.saleEnsureState == 3) {
                saleEnsureStateText.setText("未完成，退款");
                LinearLayout refundLayout = (LinearLayout) view.findViewById(R.id.sale_ensure_refund_amount_ll);
                refundLayout.setVisibility(View.VISIBLE);
                TextView saleEnsureRefundText = (TextView) view.findViewById(R.id.sale_ensure_refund);
                saleEnsureRefundText.setText(item.refund + "元");
            }

            TextView saleEnsurePriceText = (TextView) view.findViewById(R.id.sale_ensure_price);
            // Price also prints as a Java float string: 99.5 gives "99.5元" and 100 gives "100.0元".
            saleEnsurePriceText.setText(item.price + "元");

            TextView startTimeText = (TextView) view.findViewById(R.id.sale_ensure_starttime);
            // The purchase and end times are shown exactly as the server sent them, without
            // parsing.
            startTimeText.setText(item.buyTime);

            TextView endTimeText = (TextView) view.findViewById(R.id.salse_ensure_endtime);
            endTimeText.setText(item.endTime);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means there is no row to reuse, so a new one is inflated and its
            // tags saved; bindItem runs in both cases.
            if(convertView == null) {
                convertView = createItemView();
            }

            bindItem(convertView, position);
            return convertView;
        }
    }

    /**
     * One parsed row of the response; each field is filled from the JSON key of the same meaning
     * in parseSaleEnsureList.
     */
    class SaleEnsureItem {
        public int id;
        public String buyTime;
        public String endTime;
        public float saleEnsureAmount;          // 保障额
        public float price;                        // 已付价格
        public float completeSaleEnsure;        // 已完成的保障额
        public int saleEnsureType;              // 1代表VIP赠送
        public int saleEnsureState;             // 状态：1未完成，2完成，3未完成并退款
        public float refund;                    // 退款

        /**
         * Amounts below 10000 show in 元; from 10000 up they are divided by 10000 and shown in 万元.
         * So 25000 becomes formatPrice(2.5) + "万元", 10000 becomes formatPrice(1) + "万元", and 9999
         * stays formatPrice(9999) + "元".
         */
        public String formatAmount(){
            String amount = "";
            if(saleEnsureAmount < 10000) {
                amount = NumberUtils.formatPrice(saleEnsureAmount) + "元";
            } else {
                amount = NumberUtils.formatPrice(saleEnsureAmount / 10000) + "万元";
            }
            return amount;
        }
    }
}
