/*
 * Exercises the seller's sales guarantee page: upgrading the VIP level through the payment flow,
 * the guarantee packages on offer and the guarantees already bought. The upgrade test plays every
 * side of the payment, so its order of steps matters. It marks UPPayAssistEx paid, follows the pay
 * activity into the payment activity, and calls the mall's notify address for the stored payment.
 * Only then does it hand the payment activity's result back. The @After step resets the paid flag
 * so that no later test starts out paid.
 */
package com.telralor.game.ui.user.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telralor.game.AppTestBase;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.wow.R;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Arrays;
import java.net.URL;

/** The seller's sales guarantee page (销售保障): VIP, the sales-volume guarantees and the studio. */
public class SaleEnsureJobsTest extends AppTestBase {

    @After
    public void unpaid() {
        UPPayAssistEx.setPaid(false);
    }

    /** The sales guarantee page that the personal tab's entry opens, for the logged-in user. */
    static Activity saleEnsurePage(String account, String password) {
        logIn(account, password);
        return tap(personalTab(), R.id.seller_ensure_ll);
    }

    /** The payment service tells the mall that the payment is paid, as it calls the notify address. */
    void notifyPaid(String payno) throws Exception {
        // Only the request matters: the stream is closed unread.
        InputStream in = new URL(server.baseUrl() + "/mall/index.php/pay/alipay_notify?payno=" + payno).openStream();
        in.close();
    }

    @Test
    public void upgradingTheVipPaysTheFeeAndTheNewVipLabelShows() throws Exception {
        Activity page = saleEnsurePage("seller01", "sell456");
        tap(page.findViewById(R.id.seller_open_vip_ll));
        awaitText(page, "1200元年费+5000元押金");
        tapText(page, "钻石会员");
        awaitText(page, "5200.0元"); // the annual fee and the deposit the present level has not paid
        tap(page.findViewById(R.id.open_vip_btn));
        final Activity pay = follow(page);
        // The pay screen shows the account balance before anything is paid.
        awaitText(pay, "你账号可用余额：1500.00元");

        UPPayAssistEx.setPaid(true);
        tap(pay.findViewById(R.id.pay_btn));
        Activity sdk = follow(pay);
        // The first vip_payments key is taken as the payment to notify, so the test relies on the
        // upgrade having stored exactly one.
        notifyPaid(server.state.getJSONObject("vip_payments").keys().next());
        // Passes the payment activity's result code and intent back to the pay activity, as the
        // system would on its return.
        shadowOf(pay).receiveResult(sdk.getIntent(), shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        // Idling the main looper lets the pay activity handle that result before the wait below.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> pay.findViewById(R.id.toOrderPage) != null && pay.findViewById(R.id.toOrderPage).isShown());

        ActivityController<MainActivity> main = personalTab();
        // Reopening the personal tab shows the upgraded level.
        assertEquals("钻石会员", ((android.widget.TextView) main.get().findViewById(R.id.personal_vip_level)).getText().toString());
    }

    @Test
    public void theGuaranteePackagesShowWithMyUnfinishedAmountAndBuyingStaysOff() {
        Activity page = saleEnsurePage("seller01", "sell456");
        tap(page.findViewById(R.id.buy_sale_ensure_ll));
        awaitText(page, "38000.00元"); // 50000 guaranteed, 12000 of it sold
        awaitText(page, "购买20万销售额");

        tapText(page, "购买20万销售额"); // for the 黄金会员 level
        // The 20万 package needs a higher VIP level, so choosing it is refused at once.
        assertEquals("VIP等级不够，请先升级VIP等级", ShadowToast.getTextOfLatestToast());
        tapText(page, "购买5万销售额");
        tap(page.findViewById(R.id.open_vip_btn));
        // Even an allowed package cannot be bought: the buy button answers that guarantee sales
        // are paused.
        assertEquals("销售额保障，暂停售卖!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "h1200dp") // both rows on the screen
    public void theGuaranteesIBoughtShowWithTheirState() {
        Activity page = saleEnsurePage("seller01", "sell456");
        tap(page.findViewById(R.id.buy_sale_ensure_ll));
        awaitText(page, "38000.00元");
        tap(page.findViewById(R.id.sale_ensure_detail_ll));
        awaitText(page, "VIP赠送");
        // The 5万 guarantee is unfinished and the 2万 one finished. The screen's texts serve as the
        // failure message.
        assertTrue(texts(page).toString(), texts(page).containsAll(Arrays.asList("5万元", "未完成", "2万元", "完成")));
    }
}
