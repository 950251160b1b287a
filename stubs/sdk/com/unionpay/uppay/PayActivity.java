// Stand-in for the UnionPay SDK's payment screen: it shows nothing and returns at once with the extra
// "pay_result" = "fail", or "success" when a test has called UPPayAssistEx.setPaid(true).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", UPPayAssistEx.isPaid() ? "success" : "fail"));
        finish();
    }
}
