/*
 * Runs Alipay's PayTask with the given order string, then posts the returned result string as
 * message 1 to the order's result handler, which parses it.
 */
package com.telralor.game.ui.pay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PayRunnable implements Runnable {

    final AlipayOrder host;
    final String payInfo;

    PayRunnable(AlipayOrder host, String payInfo) {
        this.host = host;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(host.fragment.getActivity());

        // 调用支付接口，获取支付结果
        String result = alipay.pay(payInfo);

        // The result is dropped if the fragment became inactive while the pay call was running.
        if (host.fragment.isActive()) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            host.resultHandler.sendMessage(msg);
        }
    }
}
