package com.telralor.game.ui.faxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.telralor.game.AppTestBase;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.ui.product_discount.DiscountProductsFragment;
import com.telralor.game.ui.user.UserSignFgt;
import com.telralor.game.wow.R;

import org.junit.Test;

/** The discover tab's jobs: activities, the share feed, jokes, coupons and the lucky draw. */
public class DiscoverJobsTest extends AppTestBase {

    /** The home screen, logged in as player01 when account is given, with the discover tab open on a page. */
    private static MainActivity discoverTab(String account, String password, int page) {
        if (account != null) {
            logIn(account, password);
        }
        MainActivity main = startToHome();
        main.findViewById(R.id.faxianPageTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The screen's fragment. */
    private static ListView awaitRows(final View page, final int id, final int count) {
        await(new Condition() {
            public boolean holds() {
                ListView list = (ListView) page.findViewById(id);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= count;
            }
        });
        ListView list = (ListView) page.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void theActivitiesListOpensCouponsLuckyDrawDiscountZonesAndSignIn() {
        MainActivity main = discoverTab("player01", "pass123", 0);
        ListView acts = awaitRows(main.findViewById(R.id.platform_act_container), R.id.item_lv, 5);
        assertEquals(5, acts.getAdapter().getCount());
        Class<?>[] opened = {CouponClaimFragment.class, LuckyDrawManageFrag.class, DiscountProductsFragment.class,
                DiscountProductsFragment.class, UserSignFgt.class};
        for (int i = 0; i < opened.length; i++) {
            acts.getChildAt(i).performClick();
            Activity screen = follow(main);
            assertTrue(opened[i].isInstance(shown(screen)));
            if (i == 2 || i == 3) {
                assertEquals(i - 1, screen.getIntent().getIntExtra(DiscountProductsFragment.DISCOUNT_TYPE_KEY, 0));
            }
        }
    }
}
