/*
 * Fills the trade place and time sections of an order detail view. bindTradePlace decides whether
 * the trade address block shows from the sale type, order type, role and seller flag, then looks
 * the address up through the game's shop config. It always finishes by calling bindOrderTime,
 * which shows a pay countdown for type 0 or the trade time for normal sales of type 1.
 */
package com.telralor.game.ui.user.player;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.core.ParamStore;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.util.AppUtils;
import com.telralor.game.wow.R;

/**
 * Presents the trade location and order time sections of the order detail view.
 */
public class OrderTradePlaceBinder {
    /**
     * Shows the configured trade address for the order's game, then binds the order time.
     */
    public static void bindTradePlace(OrderInfo.OrderRole role, View root_view, OrderInfo order) {
        LinearLayout llTradePlace = (LinearLayout) root_view.findViewById(R.id.order_trade_place_ll);

        // Starts hidden; only a found address clears this, so any failed condition or missing
        // lookup leaves the block GONE.
        boolean isHidden = true;
        if (order.saleType == ProductItem.SaleType.SaleType_Normal) {
            // Only order type 1 can show the address; type 0 and any other type keep it hidden.
            if (order.type == 1) {
                // A seller whose sellerFlag is 1 never sees the address; any other role sees it
                // whatever the flag.
                boolean ignore = role == OrderInfo.OrderRole.EnOrderRole_Seller && order.sellerFlag == 1;
                if (!ignore) {

                    // Each lookup step may give null: unknown game tag, no address map, or no
                    // entry for addressKey; any null skips the block.
                    ShopConfig config = HomeDataManager.getInstance().findGame(order.role.gameTag);
                    ShopConfig.TradeAddressMap map = config != null ? config.getTradeAddress() : null;
                    ParamStore paramStore = map != null ? map.get(order.role.addressKey) : null;
                    if (paramStore != null) {
                        TextView tvZhucheng = (TextView) llTradePlace.findViewById(R.id.trade_place_zhucheng);
                        tvZhucheng.setText(paramStore.getString("city", ""));

                        String region = paramStore.getString("region", "");
                        TextView tvRegion = (TextView) llTradePlace.findViewById(R.id.trade_place_region);
                        // With an empty region only the region row is hidden; city and address are
                        // still filled.
                        if (!region.equals("")) {
                            tvRegion.setText(paramStore.getString("region", ""));
                        } else {
                            LinearLayout regionLayout = (LinearLayout) root_view.findViewById(R.id.trade_place_region_ll);
                            regionLayout.setVisibility(View.GONE);
                        }
                        TextView tvAddress = (TextView) llTradePlace.findViewById(R.id.trade_place_detailed);
                        tvAddress.setText(paramStore.getString("address", ""));
                        isHidden = false;
                    }
                }
            }
        }
        // Visibility is set once, after all checks, so the block never shows half filled.
        llTradePlace.setVisibility(isHidden ? View.GONE : View.VISIBLE);

        // Time binding runs whether or not the address block is shown.
        bindOrderTime(role, root_view, order);
    }

    /**
     * Renders the order time block according to the current order type and sale type.
     */
    static void bindOrderTime(OrderInfo.OrderRole role, View root_view, OrderInfo order) {
        // Type 0 shows the remaining pay time, type 1 with a normal sale shows the trade time, and
        // every other case leaves the time block as the layout set it.
        if (order.type == 0) {
            // 待付款
            LinearLayout llTime = (LinearLayout) root_view.findViewById(R.id.orderdetail_time_ll);
            llTime.setVisibility(View.VISIBLE);
            // 设置提示
            TextView tvTimeTip = (TextView) root_view.findViewById(R.id.orderdetail_time_tip_tv);
            tvTimeTip.setText("剩余支付时间");

            //设置实际时间
            TextView tvTime = (TextView) root_view.findViewById(R.id.orderdetail_time_tv);
            // A remaining time of 0 or less shows the overdue text instead of a formatted value.
            if (order.payRemainTime > 0) {
                tvTime.setText(AppUtils.formatHoursMinutes(order.payRemainTime));
            } else {
                tvTime.setText("超过支付时间");
            }

        } else if (order.type == 1) {
            if (order.saleType == ProductItem.SaleType.SaleType_Normal) {

                // 交易成功
                LinearLayout llTime = (LinearLayout) root_view.findViewById(R.id.orderdetail_time_ll);
                llTime.setVisibility(View.VISIBLE);

                // 设置提示
                TextView tvTimeTip = (TextView) root_view.findViewById(R.id.orderdetail_time_tip_tv);
                tvTimeTip.setText("交易时间");

                // 设置实际时间
                TextView tvTime = (TextView) root_view.findViewById(R.id.orderdetail_time_tv);
                // short time text is aligned to the end with some padding
                if (order.tradeTime.length() < 20) {
                    // Example: a 19 character time takes this branch and gets 20 px right padding
                    // plus end gravity; at 20 characters or more the view keeps its layout padding
                    // and gravity.
                    tvTime.setPadding(0, 0, 20, 0);
                    tvTime.setGravity(Gravity.END);
                }
                tvTime.setText(order.tradeTime);

            }
        }
    }

}
