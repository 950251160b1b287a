// Stand-in for the UnionPay SDK's entry point: it opens the stand-in PayActivity for result (request
// code 10), which answers "fail" unless a test has called setPaid(true). A paid payment number is
// also told to the merchant's backend (the mall stand-in), as UnionPay notifies the merchant server.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    private static volatile boolean paid;
    private static volatile Backend backend;

    /** The merchant server's side, told of each paid payment number. */
    public interface Backend {
        void paid(String tn);
    }

    public static void setBackend(Backend value) {
        backend = value;
    }

    public static void notifyPaid(String tn) {
        // Tells the backend in this process, dropping the notice when none is set; UnionPay
        // notifies the merchant server from its servers.
        if (backend != null) {
            backend.paid(tn);
        }
    }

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
