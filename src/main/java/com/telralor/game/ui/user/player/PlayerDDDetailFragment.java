/*
 * Shows the progress of each sub-item of one order as a read-only list. setOrder must be called
 * before the view is created, because createView calls loadDetail, which reads the order number
 * and posts it to the order detail endpoint with a PlayerDDDetailCallback. parseDdItems appends
 * entries from a JSON response's "dditems" array to the shared detailItems list. showItems then
 * attaches a DetailAdapter that reads detailItems, and the order's game tag, each time a row is
 * drawn.
 */
package com.telralor.game.ui.user.player;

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
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerDDDetailFragment extends FragmentRoot {
    private static final Logger LOGGER = Logger.getLogger(PlayerDDDetailFragment.class);


    View rootView;
    /**
     * Set only through setOrder, and never null-checked here: loadDetail reads order.orderNo and
     * bindItem reads order.role.gameTag.
     */
    OrderInfo order;
    /**
     * Filled only by parseDdItems and read live by DetailAdapter. Nothing here clears it, so each
     * parse appends to whatever earlier parses added.
     */
    ArrayList<OrderInfo.DdOrderItem> detailItems=new ArrayList<>();


    public PlayerDDDetailFragment() {
        super(LOGGER);
    }


    public void setOrder(OrderInfo order) {
        this.order = order;
    }


    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.player_dd_detail_fragment, container, false);

        TitleBar titleBar = new TitleBar(this.getActivity());
        titleBar.show();
        titleBar.setTitle("代练进度");

        // The request starts as soon as the view exists, so the order must already be set.
        loadDetail();

        return rootView;
    }

    void loadDetail() {
        showLoading(true, false);

        String url = String.format("%s/mall/index.php/order/detail", ApiConfig.BASE_URL);
        List<NameValuePair> payParams = new ArrayList<NameValuePair>();
        // The order number is the only parameter; PlayerOrderDetailFgt.requestDetail posts the
        // same request to the same endpoint.
        payParams.add(new BasicNameValuePair("orderno", order.orderNo));

        // The callback is given this fragment, so it can reach parseDdItems and showItems.
        GameApp.getHttpClient(getActivity()).post(url, null, payParams, true,
                new PlayerDDDetailCallback(this));
    }


    @Override
    public void onRefresh(int index) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * A JSONException, including one from a missing or non-array "dditems" key, is only printed.
     * Items parsed before a failing element stay in detailItems. An empty array adds nothing.
     */
    void parseDdItems(String json) {
        try {
            JSONObject data = new JSONObject(json);

            JSONArray arr = data.getJSONArray("dditems");
            if (arr != null && arr.length() > 0) {
                int count = arr.length();
                for (int i = 0 ; i < count; i++) {
                    JSONObject node = arr.getJSONObject(i);
                    OrderInfo.DdOrderItem item = new OrderInfo.DdOrderItem();
                    item.parse(node);
                    detailItems.add(item);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
     }


   /**
    * When nothing was parsed, a toast is shown and no adapter is attached, so the list stays
    * empty.
    */
   final void showItems() {
       if (detailItems.size() <= 0) {
           ToastUtil.show(this.getActivity(), "代练没有需求更新的代练子项！");
           return;
       }

       ListView lvItems = (ListView)rootView.findViewById(R.id.dddetail_state_list);
       // Together with isEnabled returning false, this keeps the rows display-only.
       lvItems.setFocusable(false);

       DetailAdapter adapter = new DetailAdapter();
       lvItems.setAdapter(adapter);
   }


    /**
     * One row per detailItems entry. getItem returns null and the id is the position, so callers
     * must index detailItems directly.
     */
    private class DetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return detailItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View newItemView() {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            return inflater.inflate(R.layout.player_dd_detail_state_listitem, null);
        }

        /**
         * Views are recycled by getView, so the multi-quantity and success/fail sections are shown
         * or hidden here for every item.
         */
        private void bindItem(View view, int position) {
            // A null entry returns early, so a recycled view keeps the texts of the item it showed
            // before.
            final OrderInfo.DdOrderItem item = detailItems.get(position);
            if (item == null) {
                return;
            }

            TextView tliteView = (TextView)view.findViewById(R.id.ddstate_tile);
            // Type 0 rows show a title and a finished flag; any other type shows only the
            // description at text size 16. For example, label "等级" with value "30" gives the title
            // "等级: 30", while an empty label falls back to the description.
            if (item.type == 0) {
                String title = item.description;
                if (!item.label.isEmpty()) {
                    title = String.format("%s: %s", item.label, item.value);
                }
                tliteView.setText(title);

                TextView tlitePro = (TextView)view.findViewById(R.id.ddstate_progress);
                String progress;
                // Only finished == 1 counts as done (light blue). Every other value shows as not
                // done in red.
                if (item.finished == 1) {
                    tlitePro.setTextColor(getResources().getColor(R.color.lightblue));
                    progress = String.format("已完成");
                } else {
                    tlitePro.setTextColor(getResources().getColor(R.color.red));
                    progress = String.format("未完成");
                }
                tlitePro.setText(progress);

            } else {
                tliteView.setTextSize(16);
                tliteView.setText(item.description);
            }

            if (item.multiQty == 1) { //多数量商品
                LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.multi_qty_ll);
                linearLayout.setVisibility(View.VISIBLE);

                TextView buyQtyTv = (TextView) view.findViewById(R.id.buy_qty_tv);
                buyQtyTv.setText(String.format("购买：%d %s", item.buyQty, item.unit));

                TextView finishQtyTv = (TextView) view.findViewById(R.id.finish_qty_tv);
                // Only games tagged "lol" show a win rate with a success/fail breakdown. All other
                // games show the finished quantity instead.
                if (order.role.gameTag.equals("lol")) {
                    // The float casts make this a real-number division: successQty 7 of buyQty 10
                    // gives 70.0. A buyQty of 0 gives NaN or Infinity rather than an exception.
                    float winRate = (float)item.successQty * 100 / (float)item.buyQty;
                    finishQtyTv.setText(String.format("胜率：%s%%", NumberUtils.formatPrice(winRate)));

                    LinearLayout llSuccessFailTv= (LinearLayout) view.findViewById(R.id.success_fail_ll);
                    llSuccessFailTv.setVisibility(View.VISIBLE);
                    TextView successQtyTv = (TextView) view.findViewById(R.id.sucess_qty_tv);
                    successQtyTv.setText(String.format("成功：%d %s", item.successQty, item.unit));

                    TextView failQtyTv = (TextView) view.findViewById(R.id.fail_qty_tv);
                    failQtyTv.setText(String.format("失败：%d %s", item.failQty, item.unit));

                } else {
                    view.findViewById(R.id.success_fail_ll).setVisibility(View.GONE);
                    // %s accepts finishQty whatever its numeric type.
                    finishQtyTv.setText(String.format("完成：%s %s", item.finishQty, item.unit));
                }
            } else {
                // Both sections are hidden explicitly, so a recycled view from a multi-quantity
                // item does not keep showing them.
                view.findViewById(R.id.multi_qty_ll).setVisibility(View.GONE);
                view.findViewById(R.id.success_fail_ll).setVisibility(View.GONE);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view is inflated only when the ListView has none to recycle; bindItem then resets
            // every state-dependent part.
            if (convertView == null) {
                convertView = newItemView();
            }

            bindItem(convertView, position);
            return convertView;
        }


        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }

}
