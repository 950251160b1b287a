// Stand-in for the UnionPay SDK's payment screen: it shows nothing and returns at once with the extra
// "pay_result" = "fail", or "success" when a test has called UPPayAssistEx.setPaid(true); then the
// payment number ("tn") is paid and the merchant's backend is told.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UPPayAssistEx.isPaid()) {
            UPPayAssistEx.notifyPaid(getIntent().getStringExtra("tn"));
        }
        // Finishes at once, no screen, and never answers "cancel", unlike UnionPay's PayActivity.
        setResult(RESULT_OK, new Intent().putExtra("pay_result", UPPayAssistEx.isPaid() ? "success" : "fail"));
        finish();
    }
}
