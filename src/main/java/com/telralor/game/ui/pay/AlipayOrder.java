/*
 * Builds an Alipay mobile order string of double-quoted key=value pairs joined by "&", signs that
 * exact string with RSA, URL-encodes the signature, and appends the sign and sign_type fields. The
 * finished string goes to a PayRunnable started on a new background thread. The same string is
 * also returned at once, before the payment is done. In debug builds the fee sent is always 0.01,
 * whatever price the caller gives.
 */
package com.telralor.game.ui.pay;

import android.os.Handler;

import com.telralor.game.GameApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlipayOrder {

    private static final int MSG_PAY_RESULT = 1;

    private static final int MSG_CHECK_RESULT = 2;

    public static final String EMPTY_B = "";
    public static final String EMPTY_C = "";
    public static final String EMPTY_D = "";
    public static final String EMPTY_E = "";

    Handler resultHandler = new PayResultHandler(this);

    PayGoodsFragment fragment;

    public AlipayOrder(PayGoodsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * create the signed order info and start the payment. 创建签名订单信息并发起支付
     * 
     */
    public String createSignedOrder(String orderno, String subject, String body,
            String price, String callbackUrl) {
        // The debug check replaces the price before the string is built, so both the order and its
        // signature carry the debug fee: a call with price "25.0" in a debug build yields
        // total_fee="0.01".
        String strOrderInfo = buildOrderString(orderno, subject, body,
                GameApp.isDebug() ? "0.01" : price, callbackUrl);

        // The signature covers strOrderInfo exactly as built; the sign fields are appended only
        // afterwards, so any change to the order string after this line would no longer match the
        // signature.
        String strSign = signContent(strOrderInfo);
        try {
            // Encoding happens after signing, so characters such as "+" or "/" in the signature
            // survive the "&"-joined format; if encoding throws, the raw signature is used.
            strSign = URLEncoder.encode(strSign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = strOrderInfo + "&sign=\"" + strSign + "\"&"
                + getSignTypeParam();

        // The runnable receives this instance together with the complete pay string.
        Runnable payRunnable = new PayRunnable(this, payInfo);

        // 异步调用
                    Thread payThread = new Thread(payRunnable);
                    // createSignedOrder does not wait for this thread, so its return value says
                    // nothing about whether the payment went through.
                    payThread.start();

        return payInfo;
    }

    /**
     * create the order info. 创建订单信息
     * 
     */
    String buildOrderString(String orderno, String subject, String body, String price,
            String callbackUrl) {
        // Values are inserted inside double quotes exactly as given, with no escaping; for example
        // orderno "A1" becomes out_trade_no="A1". Each later field is preceded by "&".
        String strOrderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";

        strOrderInfo += "&";
        strOrderInfo += "out_trade_no=" + "\"" + orderno + "\"";

        strOrderInfo += "&";
        strOrderInfo += "subject=" + "\"" + subject + "\"";

        strOrderInfo += "&";
        strOrderInfo += "body=" + "\"" + body + "\"";

        strOrderInfo += "&";
        strOrderInfo += "total_fee=" + "\"" + price + "\"";

        strOrderInfo += "&";
        strOrderInfo += "notify_url=" + "\"" + callbackUrl + "\"";

        strOrderInfo += "&";
        strOrderInfo += "service=\"mobile.securitypay.pay\"";

        strOrderInfo += "&";
        strOrderInfo += "payment_type=\"1\"";

        strOrderInfo += "&";
        strOrderInfo += "_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        strOrderInfo += "&";
        strOrderInfo += "it_b_pay=\"30m\"";

        return strOrderInfo;
    }

    /**
     * get the sign type we use. 获取签名方式
     * 
     */
    String getSignTypeParam() {
        // Must name the same algorithm that signContent uses.
        return "sign_type=\"RSA\"";
    }

    /**
     * sign the order info. 对订单信息签名
     * 
     */

    String signContent(String content) {
        // Delegates to RsaSigner, using the EMPTY_C constant as the key argument.
        return RsaSigner.sign(content, EMPTY_C);
    }
}
