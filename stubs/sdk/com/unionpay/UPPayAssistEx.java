// Stand-in for the UnionPay SDK's entry point: it opens the stand-in PayActivity for result (request
// code 10), which answers "fail" unless a test has called setPaid(true).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    private static volatile boolean paid;

    /** For tests only: make the following payments succeed (true) or fail (false, the default). */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static boolean isPaid() {
        return paid;
    }

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 10);
    }
}
