package com.telralor.game.ui.user.player;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.wow.R;

/**
 * 将卖家联系方式绑定到订单详情页的 View。
 */
public class SellerContactBinder {
    /**
     * The seller name is always set. Phone, call and SMS controls appear only for a non-empty
     * phone when state is neither 3 nor 100. A null sellerPhone would throw here.
     */
    public static void bindSellerInfo(Context context, View orderView, OrderInfo orderInfo) {
        TextView sellerName = (TextView)orderView.findViewById(R.id.orderdetail_seller_name);
        sellerName.setText(orderInfo.sellerName);

        if (orderInfo.sellerPhone.length() > 0
                && orderInfo.state != 3
                && orderInfo.state != 100) {
            LinearLayout layout = (LinearLayout)orderView.findViewById(R.id.seller_phone_ll);
            layout.setVisibility(View.VISIBLE);

            TextView sellerPhone = (TextView)orderView.findViewById(R.id.order_detail_seller_phone_tv);
            sellerPhone.setText(orderInfo.sellerPhone);

            Button callPhone = (Button)orderView.findViewById(R.id.call_seller_phone_btn);
            callPhone.setVisibility(View.VISIBLE);
            callPhone.setOnClickListener(new CallSellerListener(context, orderInfo));

            Button sendSms = (Button)orderView.findViewById(R.id.send_seller_sms_btn);
            sendSms.setVisibility(View.VISIBLE);
            sendSms.setOnClickListener(new SmsSellerListener(context, orderInfo));
        }
    }
}
