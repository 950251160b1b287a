/*
 * Checks how a credit score maps to a tier, a count of icons and an icon drawable through
 * CreditLevelHelper; every case goes through check, and each failure message names the credit that
 * broke.
 */
package com.telralor.game.core.auction.credit;

import static org.junit.Assert.assertEquals;

import com.telralor.game.ui.user.CreditLevelHelper;
import com.telralor.game.ui.user.CreditLevelHelper.CreditLevelInfo;
import com.telralor.game.wow.R;

import org.junit.Test;

/** CreditManager's CreditTable as CreditLevelHelper reads it: the tier, the icons shown and the icon. */
public class CreditTableTest {

    /**
     * Builds the level info once and hands that same object to getLevelValue and getLevelIcon, so
     * all three assertions describe one result.
     */
    private static void check(int credit, boolean positive, int level, int icons, int icon) {
        CreditLevelInfo info = CreditLevelHelper.buildCreditLevel(credit, positive);
        assertEquals("level of " + credit, level, info.level);
        assertEquals("icons of " + credit, icons, CreditLevelHelper.getLevelValue(info));
        assertEquals("icon of " + credit, icon, CreditLevelHelper.getLevelIcon(info));
    }

    @Test
    public void creditFallsInATierAndCountsTheStepsReached() {
        check(3, true, CreditLevelHelper.LEVEL_0, 0, R.drawable.credit_star);
        check(12, true, CreditLevelHelper.LEVEL_0, 2, R.drawable.credit_star);
        // 250 and 251 sit on either side of the LEVEL_0 to LEVEL_1 boundary: 250 fills all five
        // steps of the first tier, and 251 starts the next tier at one.
        check(250, true, CreditLevelHelper.LEVEL_0, 5, R.drawable.credit_star);
        check(251, true, CreditLevelHelper.LEVEL_1, 1, R.drawable.diamond);
        check(20001, true, CreditLevelHelper.LEVEL_2, 2, R.drawable.imperialcrown);
        // Negative credits pass positive as false; -600 reaches LEVEL_1 with two icons but keeps
        // the star drawable, while 251 and 20001 switch drawables, so the icon depends on the sign
        // as well as the tier.
        check(-12, false, CreditLevelHelper.LEVEL_0, 2, R.drawable.credit_star);
        check(-600, false, CreditLevelHelper.LEVEL_1, 2, R.drawable.credit_star);
    }
}
