/*
 * One click listener is shared by several of the pay fragment's views, and it tells them apart by
 * comparing the clicked view with the fragment's fields.
 */
package com.telralor.game.ui.pay;

import android.view.View;

import com.telralor.game.core.pay.PayInfo;

class PayButtonClickListener implements View.OnClickListener {

    final PayGoodsFragment fragment;

    PayButtonClickListener(PayGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The pay button confirms whichever method is currently selected. Each layout click only
        // changes the selection, so nothing is paid until the pay button is pressed.
        if (v == fragment.payButton) {
            // 去付款

            fragment.confirmPayMethod(fragment.selectedPayMethod);
        } else if (v == fragment.unionPayLayout) {
            // 银联

            fragment.selectPayMethod(PayInfo.PayMethod.EnPay_UnionPay);
        } else if (v == fragment.balancePayLayout) {
            // 余额

            fragment.selectPayMethod(PayInfo.PayMethod.EnPay_BalancePay);
        } else if (v == fragment.alipayLayout) {
            // 支付宝

            fragment.selectPayMethod(PayInfo.PayMethod.EnPay_AliPay);
        } else if (v == fragment.payTypeLayout) {
            // The payTypeLayout row selects the test pay method.
            fragment.selectPayMethod(PayInfo.PayMethod.EnPay_TestPay);
        }
    }
}
