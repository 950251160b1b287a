/*
 * Drives the lucky-draw and coupon models against the test server and checks what they hold after
 * each asynchronous load. Tests that need a user log in first through the account manager. Each
 * load registers a listener that records success in a one-slot array, and await polls that slot
 * until the callback has run. The draw test depends on the state left by its earlier draws, so its
 * calls must run in that order.
 */
package com.telralor.game.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.listing.DataLoadListener;
import com.telralor.game.logic.act.luckydraw.LuckyDrawListener;

import org.junit.Test;

/** The lucky draw against the mall stand-in: LuckyDrawManager's games, LuckyPrizeList's draws. */
public class LuckyDrawTest extends AppTestBase {

    /**
     * Returns once the callback has given any non-zero code; it does not check that the log-in
     * succeeded.
     */
    private void login() {
        final int[] code = {0};
        GameApp.getAccountManager(null).login("player01", "pass123", (c, user, msg) -> code[0] = c);
        await(() -> code[0] != 0);
    }

    private static boolean draw(LuckyPrizeList prizes) {
        // Boxed so that null can mean no answer yet, which is different from a failed draw.
        final Boolean[] ok = {null};
        prizes.setListener(new DataLoadListener() {
            public boolean isActive() {
                return true;
            }

            public void onDataLoaded(Object sender, boolean success) {
                ok[0] = success;
            }
        });
        prizes.requestDraw();
        await(() -> ok[0] != null);
        return ok[0];
    }

    @Test
    public void drawsCountDownAddUpTheirPrizesAndStopAtNone() {
        login();
        LuckyPrizeList prizes = new LuckyPrizeList();
        prizes.setGameCode("wow");

        // The first draw gives one result and leaves one draw remaining.
        assertTrue(draw(prizes));
        assertEquals("金币 10万 1 1", prizes.get(0).name + " " + prizes.getResultCount() + " " + prizes.getRemainCount());
        // The second draw brings the running result count to 2 and leaves none remaining.
        assertTrue(draw(prizes));
        assertEquals("5元券 2 0", prizes.get(0).name + " " + prizes.getResultCount() + " " + prizes.getRemainCount());
        // With nothing remaining, the draw fails and the result count drops to 0 instead of
        // staying at 2.
        assertFalse(draw(prizes));
        assertEquals(0, prizes.getResultCount());
    }

    @Test
    public void theDrawLeavesOutGamesThisBuildDoesNotSell() {
        final Boolean[] ok = {null};
        // Loads into the shared instance, so the load state and prize list it leaves are what
        // every later getInstance caller sees.
        LuckyDrawManager.getInstance().load(new LuckyDrawListener() {
            public boolean isValid() {
                return true;
            }

            public void onResult(boolean result) {
                ok[0] = result;
            }
        });
        await(() -> ok[0] != null);

        assertEquals(LuckyDrawManager.STATE_LOADED, LuckyDrawManager.getInstance().getLoadState());
        StringBuilder kept = new StringBuilder();
        for (LuckyDrawManager.LuckyDrawTask task : LuckyDrawManager.getInstance().getPrizeList()) {
            // Only tasks that isExcluded lets through add their gameCode, so the expected "wow"
            // means every other game in the prize list is left out.
            kept.append(LuckyDrawManager.isExcluded(task) ? "" : task.gameCode);
        }
        assertEquals("wow", kept.toString());
    }

    @Test
    public void activityCouponsAreMarkedClaimedAndUsedForTheUser() {
        login();
        CouponListModel coupons = new CouponListModel();
        final Boolean[] ok = {null};
        coupons.setListener(new DataLoadListener() {
            public boolean isActive() {
                return true;
            }

            public void onDataLoaded(Object sender, boolean success) {
                ok[0] = success;
            }
        });
        coupons.load(true);
        await(() -> ok[0] != null);

        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < coupons.getCount(); i++) {
            CouponInfo coupon = coupons.getItem(i);
            // Writes one token per coupon: the id, then + or - for claimed, then u when used; a2
            // is the only coupon both claimed and used.
            marks.append(coupon.couponId).append(coupon.claimed ? "+" : "-").append(coupon.used ? "u " : " ");
        }
        assertEquals("a1+ a2+u a3- a4- ", marks.toString());
    }
}
