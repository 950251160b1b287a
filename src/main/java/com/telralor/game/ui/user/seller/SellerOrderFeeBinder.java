/*
 * Fills the seller order detail's fee breakdown from an order JSON object. It shows the sale
 * price, then mall commission, seller fees and an optional delegate fee as deductions, then seller
 * income. Every value except the price is shown as the raw string from JSON, and a missing key is
 * shown as 0.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.ui.user.player.OrderInfo;
import com.telralor.game.util.JsonUtils;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

import org.json.JSONObject;

public class SellerOrderFeeBinder {

    public static void bindOrderFees(View rootView, JSONObject json, OrderInfo data) {
        // Subcontract personal deals hide the whole fee section and set none of its text.
        if( data.identity == OrderInfo.OrderIdentity.EnIdentity_Subcontract_Personal_Deal ) {
            LinearLayout  sellerOrderFeeLL = (LinearLayout)rootView.findViewById(R.id.seller_order_fee_ll);
            sellerOrderFeeLL.setVisibility(View.GONE);
            return;
        }

        TextView priceView;
        priceView = (TextView) rootView.findViewById(R.id.orderdetail_price);
        priceView.setText(NumberUtils.formatPrice(data.price) + "元");

        // Deductions get a leading minus sign: for example, a mall_commission of "1.50" shows
        // -1.50元, and a missing key shows -0元.
        String mallFee = JsonUtils.getStringOr(json, "mall_commission", "0");
        priceView = (TextView) rootView.findViewById(R.id.orderdetail_mall_fee);
        priceView.setText("-" + mallFee + "元");

        String serviceFee = JsonUtils.getStringOr(json, "seller_fees", "0");
        priceView = (TextView) rootView.findViewById(R.id.orderdetail_service_fee);
        priceView.setText("-" + serviceFee + "元");

        String delegateFee = JsonUtils.getStringOr(json, "mall_entrust", "0");
        // Double.valueOf throws if mall_entrust holds a value that is not a number.
        double delegateFeeValue = Double.valueOf(delegateFee);

        // The delegate row is shown only when delegateFlag is 1 and the fee parses above 0.
        // Nothing here hides it, so a flag of 1 with a fee of "0" leaves the row as the layout had
        // it.
        if (data.delegateFlag == 1 && delegateFeeValue > 0) {
            // 托管手续费
            LinearLayout delegateLayout = (LinearLayout) rootView.findViewById(R.id.delegate_fee_ll);
            delegateLayout.setVisibility(View.VISIBLE);
            priceView = (TextView) delegateLayout.findViewById(R.id.orderdetail_delegate_fee);
            priceView.setText("-" + delegateFee + "元");
        }

        // Income is shown as given and is not recomputed from the price and deductions.
        String income = JsonUtils.getStringOr(json, "seller_income", "0");
        priceView = (TextView) rootView.findViewById(R.id.orderdetail_income);
        priceView.setText(income + "元");
    }
}
