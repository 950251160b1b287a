/*
 * Drives the pay screen that the order form opens, through both payment routes. Paying by balance
 * goes through a password popup. Paying by UnionPay opens the SDK screen, and receiveResult hands
 * its finished answer back to the pay screen, with UPPayAssistEx.setPaid choosing that answer. A
 * paid order shows the success page, whose buttons lead to the order list or back to MainActivity.
 * The package-visible static helpers let other tests reach a paid order the same way.
 */
package com.telralor.game.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.ui.buy.BuyJobsTest;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.user.player.PlayerOrderActivity;
import com.telralor.game.wow.R;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Paying an order from the pay screen that the order form opens: balance, UnionPay, and after paying. */
public class PayJobsTest extends AppTestBase {

    @After
    public void unpaid() {
        // setPaid holds across tests, so it is reset after each one; otherwise a paid answer set
        // by one test would reach the next.
        UPPayAssistEx.setPaid(false);
    }

    /** Orders the gold offer (5 yuan a unit) and opens the pay screen with its balance shown. */
    static Activity payScreen(String quantity) {
        // At 5 yuan a unit, 10 units cost 50 yuan and 20 cost 100. That decides whether the 88.50
        // balance is enough.
        Activity form = BuyJobsTest.orderForm("金币 100万", quantity);
        tap(form.findViewById(R.id.pay_btn));
        final Activity pay = follow(form);
        await(() -> pay.findViewById(R.id.pay_type_balance_ll).getVisibility() == View.VISIBLE);
        return pay;
    }

    static PopupWindow passwordPopup() {
        return popup();
    }

    static void enterPayPassword(PopupWindow popup, String password) {
        ((EditDelCtrl) popup.getContentView().findViewById(R.id.password_tv)).getEdit().setText(password);
        tap(popup.getContentView().findViewById(R.id.confirm_ok));
    }

    static void awaitSuccessPage(final Activity pay) {
        // The success page counts as shown once toOrderPage exists and is visible.
        await(() -> pay.findViewById(R.id.toOrderPage) != null && pay.findViewById(R.id.toOrderPage).isShown());
    }

    @Test
    public void payingByBalanceWithThePayPasswordShowsTheSuccessPage() {
        Activity pay = payScreen("10");
        tap(pay.findViewById(R.id.pay_type_balance_ll));
        assertTrue(((android.widget.CheckBox) pay.findViewById(R.id.pay_balance_cb)).isChecked());
        tap(pay.findViewById(R.id.pay_btn));

        // 666888 is the account's correct pay password, so the popup closes on success.
        enterPayPassword(passwordPopup(), "666888");
        awaitSuccessPage(pay);
        assertFalse(passwordPopup().isShowing());
    }

    @Test
    public void aWrongPayPasswordIsRefusedAndTheTriesRunOut() {
        Activity pay = payScreen("10");
        tap(pay.findViewById(R.id.pay_type_balance_ll));
        tap(pay.findViewById(R.id.pay_btn));
        PopupWindow popup = passwordPopup();
        TextView error = (TextView) popup.getContentView().findViewById(R.id.error_text);

        enterPayPassword(popup, "111111");
        // Five wrong tries are allowed in all: the first leaves 4, and the four more in the loop
        // use them up.
        assertEquals("密码错误，您还可以尝试4次", error.getText().toString());
        for (int i = 0; i < 4; i++) {
            enterPayPassword(popup, "111111");
        }
        assertEquals("您密码尝试次数过多，请明天再试!", error.getText().toString());
        enterPayPassword(popup, "666888"); // no tries left: the popup closes unpaid
        assertFalse(popup.isShowing());
        // The pay button is still shown, so the order was not paid.
        assertTrue(pay.findViewById(R.id.pay_btn).isShown());
    }

    @Test
    public void aBalanceBelowTheAmountCannotBeChosen() {
        Activity pay = payScreen("20"); // 100 yuan, the balance is 88.50
        assertTrue(texts(pay).contains("你账号可用余额：88.50元"));
        tap(pay.findViewById(R.id.pay_type_balance_ll));

        // Choosing the balance is refused with a toast, and the choice falls back to UnionPay.
        assertEquals("余额不足，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(((android.widget.CheckBox) pay.findViewById(R.id.pay_balance_cb)).isChecked());
        assertTrue(((android.widget.CheckBox) pay.findViewById(R.id.pay_unionpay_cb)).isChecked());
    }

    /** Pays by UnionPay: the SDK's screen answers, and its result comes back to the pay screen. */
    static void payByUnionPay(Activity pay) {
        tap(pay.findViewById(R.id.pay_btn));
        // follow returns the SDK's screen, which finishes at once with its answer. That answer is
        // passed to the pay screen as the result of its request, and idling runs the pay screen's
        // handling.
        Activity sdk = follow(pay);
        assertTrue(sdk.isFinishing());
        Intent result = shadowOf(sdk).getResultIntent();
        shadowOf(pay).receiveResult(sdk.getIntent(), shadowOf(sdk).getResultCode(), result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unionPayAnswersUnpaidSoTheOrderStaysToPay() throws JSONException {
        Activity pay = payScreen("20");
        ShadowToast.reset();
        payByUnionPay(pay);

        // Only one toast has shown since the reset, and no success page appears.
        assertEquals(1, ShadowToast.shownToastCount()); // the not-paid result
        assertFalse(pay.findViewById(R.id.pay_btn) == null || !pay.findViewById(R.id.pay_btn).isShown());
        // The newest order keeps state 0. A paid answer turns it to 1, as the next test shows.
        assertEquals(0, newest("orders").getInt("state"));
    }

    @Test
    public void unionPayPaidByTheTestShowsTheSuccessPageAndTheOrderIsToReceive() throws JSONException {
        UPPayAssistEx.setPaid(true);
        Activity pay = payScreen("20");
        payByUnionPay(pay);
        awaitSuccessPage(pay);
        assertEquals(1, newest("orders").getInt("state"));
    }

    /** A paid order's success page for the category's offer, from the home tab of main. */
    static Activity successPage(MainActivity main, String category, String offer) {
        // Every caller gets a paid order, and the @After method resets the flag.
        UPPayAssistEx.setPaid(true);
        Activity form = BuyJobsTest.orderForm(main, category, offer, null);
        tap(form.findViewById(R.id.pay_btn));
        Activity pay = follow(form);
        payByUnionPay(pay);
        awaitSuccessPage(pay);
        return pay;
    }

    static Activity successPage(MainActivity main) {
        return successPage(main, "金币", "金币 100万");
    }

    /** Taps my orders on the success page: the purchase orders' list opens on the tab of pagetype. */
    static void toMyOrders(Activity pay, int pagetype) {
        tap(pay.findViewById(R.id.toOrderPage));
        // peek leaves the intent queued, so the test can later build the order list from
        // getNextStartedActivity.
        Intent orders = shadowOf(pay).peekNextStartedActivity();
        assertEquals(PlayerOrderActivity.class.getName(), orders.getComponent().getClassName());
        // The test expects pagetype 1 for the gold goods and 2 for the 激活码 card.
        assertEquals(pagetype, orders.getIntExtra("pagetype", 0));
        assertTrue(pay.isFinishing());
    }

    /** Scrolls each shown list to its last row, as the user would to see it. */
    static void scrollDown(View view) {
        // Selecting the last row makes a shown ListView lay out its later rows. The recursion also
        // reaches lists nested anywhere in the tree.
        if (view instanceof ListView && view.isShown()) {
            ((ListView) view).setSelection(((ListView) view).getCount() - 1);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrollDown(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void theSuccessPageLeadsToMyOrdersOfGoodsOrOfCdKeys() {
        logIn("player01", "pass123");
        addRole("wow", "一区", "艾露恩", "法师小明", "联盟");
        MainActivity main = startToHome();
        Activity pay = successPage(main);
        toMyOrders(pay, 1);
        final Activity orders = Robolectric.buildActivity(PlayerOrderActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        // Each poll scrolls every list, then idles 50 ms so rows loaded late can appear before the
        // text is checked.
        await(() -> {
            scrollDown(orders.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return texts(orders).contains("金币 100万"); // paid: among the orders to receive
        }); // paid: among the orders to receive
        toMyOrders(successPage(main, "激活码", "月卡"), 2);
    }

    /** The main screen (singleTask) gets the success page's intent, as the system hands it on. */
    static void backToMain(Activity pay, int button, MainActivity main) {
        tap(pay.findViewById(button));
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(pay.isFinishing());
        // The intent is delivered to the running main through onNewIntent instead of starting a
        // new one. This keeps main the instance whose tabs are checked.
        new Instrumentation().callActivityOnNewIntent(main, next);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSuccessPageLeadsHomeOrToThePersonalTab() {
        logIn("player01", "pass123");
        addRole("wow", "一区", "艾露恩", "法师小明", "联盟");
        MainActivity main = startToHome();

        backToMain(successPage(main), R.id.toMainPage, main);
        // toMainPage selects the home tab, and toBuyHomePage selects the personal tab.
        assertTrue(main.findViewById(R.id.mainPageTab).isSelected());
        backToMain(successPage(main), R.id.toBuyHomePage, main);
        assertTrue(main.findViewById(R.id.userPageTab).isSelected());
    }
}
