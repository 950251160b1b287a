// Stand-in for the Alipay SDK's payment task: it pays nothing and answers the failed result
// ("resultStatus={4000}") unless a test has called setPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paid;

    /** For tests only: make the following payments succeed (true) or fail (false, the default). */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once; Alipay's pay blocks while its payment screen runs.
     */
    public String pay(String orderInfo) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
