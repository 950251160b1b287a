/*
 * Exercises the personal tab's entries, namely messages, daily sign-in, coupons, prizes, contact
 * and feedback, and funds. Each test taps an entry and then polls the opened activity's texts or
 * toasts until the expected state shows. Tests that need a user log in through playerTab, while
 * the contact, feedback and help tests use personalTab alone. After acting, the tests read
 * server.state or server.users to check what the app sent. The local awaitText limits a wait to
 * one view's subtree, and row climbs from a matching TextView to its list row.
 */
package com.telralor.game.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.core.net.ApiClient;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.user.balance.BalanceActivity;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The personal tab's entries of the second half: messages, sign-in, coupons, prizes, help and funds. */
public class PersonalEntriesJobsTest extends AppTestBase {

    /** The personal tab of player01, logged in. */
    private static ActivityController<MainActivity> playerTab() {
        // Logging in must come before personalTab builds the tab, so the tab opens for player01.
        logIn("player01", "pass123");
        return personalTab();
    }

    /** The screen's top fragment. */
    private static void awaitText(final View part, final String text) {
        // Polls the texts of this view's subtree only, so a match elsewhere on the screen does not
        // end the wait.
        await(new Condition() {
            public boolean holds() {
                return texts(part).contains(text);
            }
        });
    }

    /** The list row that shows the text. */
    private static View row(View part, String text) {
        // Needs an exact full-text match on a TextView. It then climbs parents until the parent is
        // an AdapterView, which gives the row view that the list owns.
        if (part instanceof TextView && ((TextView) part).getText().toString().equals(text)) {
            View row = part;
            while (!(row.getParent() instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        // Searches children in index order, depth first, and returns the first match. It returns
        // null when nothing in the subtree matches.
        for (int i = 0; part instanceof ViewGroup && i < ((ViewGroup) part).getChildCount(); i++) {
            View found = row(((ViewGroup) part).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void myMessagesListTheServersMessagesWithTheirOrders() {
        // tap opens the messages entry from the logged-in tab and returns the started activity.
        final Activity msgs = tap(playerTab(), R.id.personal_msg);
        await(new Condition() {
            public boolean holds() {
                return texts(msgs).contains("卖家已接单，请留意发货。");
            }
        });
        assertTrue(texts(msgs).containsAll(Arrays.asList("我的消息", "系统通知", "金币 1000万")));
        // 买家已付款。 must not appear among the messages.
        assertTrue(!texts(msgs).contains("买家已付款。"));
        // Loading must be over once the messages show.
        assertFalse(((FragmentRoot) shown(msgs)).isLoading());
    }

    @Test
    public void dailySignInAddsPointsAndADayToTheRunOncePerDay() throws Exception {
        final Activity sign = tap(playerTab(), R.id.personal_sign);
        await(new Condition() {
            public boolean holds() {
                return texts(sign).contains("您已连续签到2天");
            }
        });
        // Before signing, player01 has a run of 2 days and 120 points.
        assertTrue(texts(sign).contains("积分: 120"));

        tap(sign.findViewById(R.id.sign_today_btn));
        awaitToast("签到成功，您已持续签到3天!");
        // One sign-in adds 5 points (120 to 125) and a day to the run, and the screen shows 10%.
        assertTrue(texts(sign).containsAll(Arrays.asList("积分: 125", "您已连续签到3天", "10%")));
        tap(sign.findViewById(R.id.sign_today_btn));
        // A second tap on the same day only shows a toast. The server still holds 125 points, so
        // nothing was added twice.
        assertEquals("您今天已签过到了!", ShadowToast.getTextOfLatestToast());
        assertEquals(125, server.users.get("player01").getInt("points"));
    }

    @Test
    public void theHomeTabsSignInEntryOpensTheSameScreen() {
        logIn("player01", "pass123");
        // Builds MainActivity directly so that the home tab's own sign-in entry is tapped, not the
        // personal tab's.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitHome(main);
        tap(main.findViewById(R.id.user_sign));
        Activity sign = follow(main);
        // The started activity is a CommonFragmentActivity whose EXTRA_FRAGMENT extra names
        // UserSignFgt.
        assertEquals(UserSignFgt.class.getName(), sign.getIntent().getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT));
    }

    @Test
    public void myCouponsShowTheUsableOnesAndTheTitleButtonReloadsThem() throws Exception {
        Activity cards = tap(playerTab(), R.id.personal_my_discount_card);
        // pages[0] is the usable-coupons page.
        View usable = ((MyDiscountCardsViewPageFgt) shown(cards)).pages[0].rootView;
        awaitText(usable, "满20减3");
        assertTrue(texts(usable).containsAll(Arrays.asList("满100减10", "有效期至:2027-06-30", "永久有效", "满50减5")));
        // 满10减1 must not be on the usable page.
        assertFalse(texts(usable).contains("满10减1"));

        server.state.getJSONArray("coupons").getJSONObject(1).put("used", 1); // c2 spent on an order
        // The title button reloads the list. 满20减3 disappearing shows the list was fetched again
        // and not kept, and 满100减10 stays.
        tap(cards.findViewById(R.id.titlebar_right));
        await(new Condition() {
            public boolean holds() {
                return !texts(usable).contains("满20减3");
            }
        });
        assertTrue(texts(usable).contains("满100减10"));
    }

    @Test
    public void aWonPrizeIsClaimedWithTheReceiversDetailsAndThenShowsAsClaimed() throws Exception {
        final Activity prizes = tap(playerTab(), R.id.personal_my_prize);
        // The wait is limited to R.id.content so the prize row itself has loaded.
        awaitText(prizes.findViewById(R.id.content), "金币 10万 ×1");
        assertTrue(texts(prizes).containsAll(Arrays.asList("我的奖品", "去领取", "5元券 ×2", "已领取")));

        // The tap goes to the whole list row, since the row is what handles the click.
        tap(row(prizes.findViewById(R.id.content), "金币 10万 ×1"));
        assertTrue(shown(prizes) instanceof ClaimPrizeFragment);
        // The receiver's name, phone and game details are filled in before the claim is sent.
        type(prizes, R.id.claim_name_et, "王小明");
        type(prizes, R.id.claim_phone_et, "13800001111");
        type(prizes, R.id.claim_info_et, "一区 艾露恩 法师小明");
        tap(prizes.findViewById(R.id.claim_prize_btn));
        await(new Condition() {
            public boolean holds() {
                // Back on the prize list, no 去领取 may remain, so the claimed prize now shows as
                // claimed.
                return shown(prizes) instanceof MyPrizesView && !texts(prizes).contains("去领取");
            }
        });
        JSONObject won = server.state.getJSONArray("my_prizes").getJSONObject(0);
        // The server must mark the first prize claimed and store the typed game details as the
        // receiver info.
        assertEquals(1, won.getInt("claimed"));
        assertEquals("一区 艾露恩 法师小明", won.getJSONObject("receiver").getString("info"));
    }

    @Test
    public void contactUsOpensTheContactPageAndTheCustomerServiceDetailsWithoutLogIn() {
        // personalTab is used without a login, so this entry works for a guest.
        final Activity contact = tap(personalTab(), R.id.personal_conatct_us_ll);
        assertTrue(shown(contact) instanceof ContactUsFgt);
        tap(contact.findViewById(R.id.contact_us_ll));
        // The contact page opens as a URL under the server's base URL.
        assertEquals(server.baseUrl() + "/app_html/contact_us.html",
                shadowOf(contact).getNextStartedActivity().getDataString());

        tap(contact.findViewById(R.id.customer_service_ll));
        // The customer-service details load into R.id.content. The QQ number is awaited before the
        // other fields are checked.
        awaitText(contact.findViewById(R.id.content), "800012345");
        assertTrue(texts(contact).containsAll(Arrays.asList("客服信息", "400-800-1234", "mall_kefu", "每天 9:00-23:00")));
    }

    @Test
    public void theQqCheckTellsThePlatformsSupportFromAFake() {
        Activity contact = tap(personalTab(), R.id.personal_conatct_us_ll);
        tap(contact.findViewById(R.id.confirm_waiter_ll));
        View check = shown(contact).getView();
        // A QQ number the platform knows gets the reassuring reply. 123456 afterwards gets the
        // warning.
        type(contact, R.id.waiter_touch_account, "800012346");
        tap(contact.findViewById(R.id.confirm_waiter_btn));
        awaitText(check, "是我们平台可爱的客服，请放心交谈");
        assertFalse(((FragmentRoot) shown(contact)).isLoading()); // free for the next check

        type(contact, R.id.waiter_touch_account, "123456");
        tap(contact.findViewById(R.id.confirm_waiter_btn));
        awaitText(check, "不是平台客服，是大骗子，赶紧T了他!!");
    }

    @Test
    public void feedbackIsSentThankedAndTheScreenGoesBack() throws Exception {
        final Activity contact = tap(personalTab(), R.id.personal_conatct_us_ll);
        tap(contact.findViewById(R.id.feedback_ll));
        type(contact, R.id.feedback_content_et, "希望增加更多游戏");
        // A successful submit returns to ContactUsFgt, shows the thanks toast and stores the typed
        // text.
        tap(contact.findViewById(R.id.feedback_submit_btn));
        await(new Condition() {
            public boolean holds() {
                return shown(contact) instanceof ContactUsFgt;
            }
        });
        assertEquals("提交成功, 感谢您的反馈!", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加更多游戏", server.state.getJSONArray("feedbacks").getJSONObject(0).getString("content"));
    }

    @Test
    public void theSellerHelpCentreOpensWithoutLogIn() {
        ActivityController<MainActivity> main = personalTab();
        tap(main.get().findViewById(R.id.help_linearlayout));
        // The seller help page opens as a URL without a login.
        assertEquals(server.baseUrl() + "/app_html/help_seller.html",
                shadowOf(main.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void myFundsShowTheBalanceAndThePayoutAccounts() {
        Activity funds = tap(playerTab(), R.id.personal_asset);
        assertTrue(funds instanceof BalanceActivity);
        // Waits for the accounts first, then for both balance fields to read 88.50, since they
        // fill in separately.
        awaitText(funds.findViewById(R.id.withdraw_account_container), "支付宝  xm@example.com");
        await(() -> "88.50".equals(((TextView) funds.findViewById(R.id.balance_usable_tv)).getText().toString())
                && "88.50".equals(((TextView) funds.findViewById(R.id.balance_total_tv)).getText().toString()));
        assertTrue(texts(funds).containsAll(Arrays.asList("我的资金", "招商银行  ****5678", "王小明")));
    }

    @Test
    public void withdrawingToAChosenAccountLowersTheBalance() throws Exception {
        final Activity funds = tap(playerTab(), R.id.personal_asset);
        awaitText(funds.findViewById(R.id.withdraw_account_container), "支付宝  xm@example.com");
        // The title button opens the bank-account list.
        tap(funds.findViewById(R.id.titlebar_right));
        final ListView banks = (ListView) funds.findViewById(R.id.bank_lv);
        awaitText(banks, "招商银行  ****5678");

        // Long-pressing the first row and confirming the dialog deletes account b1. The quoted
        // "b1" matches the id only as a whole string.
        longPress(banks.getChildAt(0));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        awaitToast("删除成功");
        assertFalse(server.state.getJSONArray("withdraw_accounts").toString().contains("\"b1\""));
        // Idling lets the list redraw, so child 0 is now the remaining account b2.
        shadowOf(Looper.getMainLooper()).idle();
        tap(banks.getChildAt(0));
        tap(funds.findViewById(R.id.select_bank_ok_btn));

        type(funds, R.id.withdraw_amount_et, "50");
        type(funds, R.id.withdraw_pay_password_et, "666888");
        awaitText(funds.findViewById(R.id.withdraw_account_container), "支付宝  xm@example.com");
        // Withdrawing 50 from 88.50 leaves 38.50 usable and puts 50.00 in transit, and the
        // withdrawal names account b2.
        tap(funds.findViewById(R.id.withdraw_btn));
        awaitText(funds.findViewById(R.id.balance_usable_tv), "38.50");
        assertEquals("取现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("50.00", ((TextView) funds.findViewById(R.id.balance_transit_tv)).getText().toString());
        assertEquals("b2", server.state.getJSONArray("withdrawals").getJSONObject(0).getString("account_id"));
    }

    // ---- the rules ----

    @Test
    public void aMissedDayStartsTheSignInRunAgain() {
        logIn("seller01", "sell456"); // last signed three days ago, after a run of 6
        // This run uses personalTab after logging in a different user.
        final Activity sign = tap(personalTab(), R.id.personal_sign);
        awaitText(sign.findViewById(R.id.content), "您已连续签到0天");
        tap(sign.findViewById(R.id.sign_today_btn));
        awaitToast("签到成功，您已持续签到1天!");
        // After the missed days, the run restarts at 1 day and the screen shows 3% instead of 10%.
        assertTrue(texts(sign).containsAll(Arrays.asList("积分: 865", "3%")));
    }

    @Test
    public void usedAndExpiredCouponsAreOnTheSecondPageMarkedSo() {
        Activity cards = tap(playerTab(), R.id.personal_my_discount_card);
        MyDiscountCardsViewPageFgt pager = (MyDiscountCardsViewPageFgt) shown(cards);
        awaitText(pager.pages[0].rootView, "满20减3");
        // The used 满1000减100 must not be on the usable page.
        assertFalse(texts(pager.pages[0].rootView).contains("满1000减100"));

        // The second tab shows used and expired coupons.
        tap(cards.findViewById(R.id.tab_second));
        View spent = pager.pages[1].rootView;
        awaitText(spent, "满10减1");
        assertTrue(texts(spent).containsAll(Arrays.asList("已使用", "满1000减100", "有效期至:2020-01-31")));
        assertFalse(texts(spent).contains("满20减3"));
        // The used coupon's row shows its mark view.
        assertEquals(View.VISIBLE, row(spent, "满1000减100").findViewById(R.id.discount_card_mark_ll).getVisibility());
    }

    @Test
    public void aWithdrawalMustBeAboveZeroWithinTheBalanceAndWithTheRightPayPassword() throws Exception {
        Activity funds = tap(playerTab(), R.id.personal_asset);
        awaitText(funds.findViewById(R.id.withdraw_account_container), "招商银行  ****5678");
        // Each row holds an amount, a pay password and the toast expected. 88.51 is 0.01 over the
        // 88.50 balance.
        String[][] refused = {{"0", "666888", "请输入取现金额"}, {"20", "", "请输入支付密码"},
                {"88.51", "666888", "可用余额不足"}, {"20", "654321", "支付密码错误"}};
        for (final String[] attempt : refused) {
            type(funds, R.id.withdraw_amount_et, attempt[0]);
            type(funds, R.id.withdraw_pay_password_et, attempt[1]);
            tap(funds.findViewById(R.id.withdraw_btn));
            await(new Condition() {
                public boolean holds() {
                    // Each attempt waits for its own toast before the next one is typed.
                    return attempt[2].equals(ShadowToast.getTextOfLatestToast());
                }
            });
        }
        // After all four refusals the balance is still 88.50 and no withdrawal was stored.
        assertEquals("88.50", server.state.getJSONObject("balances").getString("player01"));
        assertEquals(0, server.state.getJSONArray("withdrawals").length());
    }

    @Test
    public void aFailedFeedbackIsToldAndTheFormStays() throws Exception {
        server.state.remove("feedbacks"); // the stand-in fails the call
        final Activity contact = tap(personalTab(), R.id.personal_conatct_us_ll);
        tap(contact.findViewById(R.id.feedback_ll));
        type(contact, R.id.feedback_content_et, "希望增加更多游戏");
        tap(contact.findViewById(R.id.feedback_submit_btn));
        // The call fails with ApiClient.NETWORK_ERROR, and the screen stays on FeedbackFgt so the
        // text is not lost.
        awaitToast(ApiClient.NETWORK_ERROR);
        assertTrue(shown(contact) instanceof FeedbackFgt);
    }

    @Test
    public void feedbackMustNotBeEmptyAndIsCutAt140Characters() throws Exception {
        final Activity contact = tap(personalTab(), R.id.personal_conatct_us_ll);
        tap(contact.findViewById(R.id.feedback_ll));
        type(contact, R.id.feedback_content_et, "   ");
        tap(contact.findViewById(R.id.feedback_submit_btn));
        // Spaces only are refused with a toast right away, with no wait, so the check happens
        // before any call.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        StringBuilder text = new StringBuilder();
        // Builds 150 digits, 0 to 9 repeated 15 times.
        for (int i = 0; i < 150; i++) {
            text.append(i % 10);
        }
        type(contact, R.id.feedback_content_et, text.toString());
        // A counter of 0 left means the field kept only 140 characters.
        assertTrue(texts(contact).contains("可以输入0个字"));
        tap(contact.findViewById(R.id.feedback_submit_btn));
        await(new Condition() {
            public boolean holds() {
                return shown(contact) instanceof ContactUsFgt;
            }
        });
        JSONArray sent = server.state.getJSONArray("feedbacks");
        assertEquals(1, sent.length());
        // The single stored feedback equals the first 140 characters, which is 14 full digit
        // cycles.
        assertEquals(text.substring(0, 140), sent.getJSONObject(0).getString("content"));
    }
}
