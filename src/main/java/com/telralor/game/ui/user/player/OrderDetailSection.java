/*
 * Fills the order-detail view for one order. bindOrderDetail branches on ddType: type 0 shows the
 * plain text content, and any other type shows a list of order items. That list comes from an
 * inner adapter that reads the order's items and the root's activity. Each item row shows title,
 * duration and price, plus quantity rows for multi-quantity items; for the lol game tag these add
 * a win rate and success and fail counts, and for other games a finished count.
 */
package com.telralor.game.ui.user.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

public class OrderDetailSection {
    /**
     * The adapter reads ddItems from this field on each call rather than keeping its own copy.
     */
    OrderInfo order;
    View view;
    FragmentRoot root;

    public OrderDetailSection(FragmentRoot root, View view, OrderInfo order) {
        this.root = root;
        this.view = view;
        this.order = order;
    }

    public void bindOrderDetail() {
        if(order.ddType==0) {
            // When the content is empty the text block is left as it was, because this method only
            // ever makes it visible.
            if(order.ddContent.length() > 0) {
                LinearLayout ll = (LinearLayout)this.view.findViewById(R.id.dd_content_ll);
                ll.setVisibility(View.VISIBLE);
                ((TextView) this.view.findViewById(R.id.orderdetail_dd_content)).setText(order.ddContent);
            }
        } else {
            this.showSearchResults();
        }
    }

    /**
     * Adapter over order.ddItems whose rows are display only: getItem returns null and isEnabled
     * is false for every position, so no row can be clicked or selected.
     */
    private class OrderItemAdapter extends BaseAdapter {

        OrderItemAdapter() {
        }

        @Override
        public int getCount() {
            return order.ddItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        private View inflateItemView() {
            // The row is inflated without a parent, so layout parameters from the row layout's
            // root are not applied.
            return LayoutInflater.from(root.getActivity()).inflate(R.layout.dd_item_listitem, null);
        }

        private void bindItem(View itemView, int position) {
            OrderInfo.DdOrderItem item = order.ddItems.get(position);
            // A null entry leaves a recycled row showing whatever was bound to it before.
            if (item != null) {
                ((TextView) itemView.findViewById(R.id.dd_item_tile)).setText(item.title);
                ((TextView) itemView.findViewById(R.id.dd_item_time)).setText(AppUtils.formatDuration(item.time));
                float szj = item.price; // 最终金额需要计算数量
                if (item.multiQty == 1) {
                    // For example, a price of 12.5 with buyQty 4 gives 50.0, shown as 50.0元; other
                    // items show the price unchanged.
                    szj = item.price * item.buyQty;
                }
                ((TextView) itemView.findViewById(R.id.dd_item_price)).setText(szj + "元");
                // Quantity rows are shown only when multiQty is 1; for other items they are hidden
                // again, since the view may be recycled.
                if (item.multiQty == 1) {
                    ((LinearLayout) itemView.findViewById(R.id.multi_qty_ll)).setVisibility(View.VISIBLE);
                    ((TextView) itemView.findViewById(R.id.buy_qty_tv)).setText(String.format("购买：%d %s", item.buyQty, item.unit));
                    TextView tv = (TextView) itemView.findViewById(R.id.finish_qty_tv);

                    if (order.role.gameTag.equals("lol")) { // 都是局数，不是数量
                        // The win rate is successQty as a percentage of buyQty, computed in float:
                        // 3 wins out of 4 gives 75.0 before formatPrice, and %% prints a literal
                        // percent sign.
                        tv.setText(String.format("胜率：%s%%", NumberUtils.formatPrice(item.successQty * 100.f / item.buyQty)));
                        ((LinearLayout) itemView.findViewById(R.id.success_fail_ll)).setVisibility(View.VISIBLE);
                        ((TextView) itemView.findViewById(R.id.sucess_qty_tv)).setText(String.format("成功：%d %s", item.successQty, item.unit));
                        ((TextView) itemView.findViewById(R.id.fail_qty_tv)).setText(String.format("失败：%d %s", item.failQty, item.unit));
                    } else {
                        tv.setText(String.format("完成：%d %s", item.finishQty, item.unit));
                    }
                } else {
                    ((LinearLayout) itemView.findViewById(R.id.multi_qty_ll)).setVisibility(View.GONE);
                    ((LinearLayout) itemView.findViewById(R.id.success_fail_ll)).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when one is given, and a new one is inflated only when
            // convertView is null; bindItem then overwrites its fields.
            View itemView = convertView;
            if (convertView == null) {
                itemView = inflateItemView();
            }
            bindItem(itemView, position);
            return itemView;
        }

    }

    /**
     * Makes the item section and list visible, attaches a new adapter, and only then passes both
     * to AppUtils.fixListViewHeight.
     */
    void showSearchResults() {
        LinearLayout ll = (LinearLayout)this.view.findViewById(R.id.ddSearch_content_ll);
        ll.setVisibility(View.VISIBLE);

        ListView searchList = (ListView) this.view.findViewById(R.id.ddSearch_item_list);
        searchList.setVisibility(View.VISIBLE);
        OrderItemAdapter searchAdapter = new OrderItemAdapter();
        searchList.setAdapter(searchAdapter);

        AppUtils.fixListViewHeight(searchList, searchAdapter);
    }
}
