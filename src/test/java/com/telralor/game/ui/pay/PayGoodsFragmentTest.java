/*
 * Builds PayInfo objects for three pay modes and runs each through PayGoodsActivity, checking the
 * UnionPay request it starts. pay waits for the balance option to appear, taps pay, then waits for
 * either an activity started for result or a toast. It returns the intent only when that intent
 * targets UnionPay's PayActivity. The tn extras PN1 to PN3 follow the order of the calls, and an
 * amount that differs from the server's is refused with a toast and no request.
 */
package com.telralor.game.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.core.pay.PayInfo;
import com.telralor.game.core.pay.PayInfo.PayMode;
import com.telralor.game.wow.R;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The pay page pays a PayInfo only when the server's amount for its pay mode is the PayInfo's amount. */
public class PayGoodsFragmentTest extends AppTestBase {

    private static PayInfo info(PayMode mode, float amount) {
        PayInfo info = new PayInfo();
        info.payMode = mode;
        info.amount = amount;
        info.goodsName = mode.name();
        return info;
    }

    /** Opens the pay page and taps pay; the UnionPay request it started, or null. */
    private Intent pay(PayInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayGoodsActivity.class);
        intent.putExtra(PayGoodsActivity.PAY_DATA_KEY, info);
        final PayGoodsActivity page = Robolectric.buildActivity(PayGoodsActivity.class, intent).setup().get();
        // The balance option becoming visible marks the page as loaded and ready for the pay tap.
        await(() -> page.findViewById(R.id.pay_type_balance_ll).getVisibility() == View.VISIBLE);
        ShadowToast.reset();

        tap(page.findViewById(R.id.pay_btn));

        await(() -> shadowOf(page).peekNextStartedActivityForResult() != null
                || ShadowToast.getTextOfLatestToast() != null);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // No started activity, or one aimed at any other class, counts as no payment request.
        return started == null || !PayActivity.class.getName().equals(started.intent.getComponent().getClassName())
                ? null : started.intent;
    }

    @Test
    public void eachPayModeIsPaidAtTheServersAmountOnly() {
        final int[] code = {0};
        // Logs in through the account manager directly and waits until the callback has set a
        // non-zero code.
        GameApp.getAccountManager(null).login("player01", "pass123", (c, user, msg) -> code[0] = c);
        await(() -> code[0] != 0);
        PayInfo order = info(PayMode.ENPayMode_BuyPay, 100f);
        order.orderNo = "D1001";
        PayInfo vip = info(PayMode.ENPayMode_OpenVip, 1300f);
        vip.vipLevel = 1;
        PayInfo ensure = info(PayMode.ENPayMode_SaleEnsure, 200f);
        ensure.saleEnsureId = 7;

        assertEquals("PN1", pay(order).getStringExtra("tn"));
        assertEquals("PN2", pay(vip).getStringExtra("tn"));
        assertEquals("PN3", pay(ensure).getStringExtra("tn"));
        // The same sale-ensure payment, now at 150 instead of 200, no longer matches the server's
        // amount and is refused.
        ensure.amount = 150f;
        assertNull(pay(ensure));
        assertEquals("支付金额不正确", ShadowToast.getTextOfLatestToast());
    }
}
