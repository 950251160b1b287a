/*
 * Handles the Alipay flow's messages on the handler's thread. Message 1 carries the raw pay result
 * string, which is parsed and turned into an OK, cancel or fail result on the owning pay fragment.
 * Message 2 only shows a toast with the object it carries.
 */
package com.telralor.game.ui.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telralor.game.chongnengbase.ToastUtil;

class PayResultHandler extends Handler {

    final AlipayOrder fragment;

    PayResultHandler(AlipayOrder fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // 支付结果
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.parse();

                String resultStatus = payResult.getStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // The OK result carries an empty message, and so does every other result
                    // reported here.
                    fragment.fragment.onPayResult(PayGoodsFragment.PayResult.EnPayRe_OK, "");
                } else {
                    // "8000"代表支付结果确认中
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // A pending status only shows a toast and reports nothing to the fragment,
                        // so the screen keeps waiting for a final result.
                        ToastUtil.show(fragment.fragment.getActivity(), "支付结果确认中");

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // Status 6001 is reported as a cancel rather than a failure.
                        fragment.fragment.onPayResult(PayGoodsFragment.PayResult.EnPayRe_Cancel, "");

                    } else {
                        // 其他值判断为支付失败
                        fragment.fragment.onPayResult(PayGoodsFragment.PayResult.EnPayRe_Fail, "");
                    }
                }
                break;
            }
            case 2: {
                // 检查结果
                ToastUtil.show(fragment.fragment.getActivity(), "检查结果为" + msg.obj);
                break;
            }
            default:
                // Messages with any other what value are ignored.
                break;
        }
    }
}
