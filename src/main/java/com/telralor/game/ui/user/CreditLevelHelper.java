/*
 * Turns a raw credit score into a three-tier display level and picks its icon. Both builders look
 * the score up in CreditManager's shared CreditTable, which gives a table level and a value within
 * that level. Positive credit uses table levels 0 to 2 and negative credit uses table levels 3 to
 * 5, each mapped onto LEVEL_0 to LEVEL_2. Only the slot of the chosen tier is filled, and
 * getLevelValue reads that slot back.
 */
package com.telralor.game.ui.user;

import com.telralor.game.core.auction.credit.CreditManager;
import com.telralor.game.core.auction.credit.CreditTable;
import com.telralor.game.wow.R;

public class CreditLevelHelper {

    public static final int TYPE_POSITIVE = 0;
    public static final int TYPE_NEGATIVE = 1;

    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;

    /**
     * The type field tells positive from negative, value keeps the raw score and level is the tier
     * index. levels has one slot per tier, and at most one of them is non-zero after building.
     */
    public static class CreditLevelInfo {
        public int type = TYPE_NEGATIVE;
        public int value = 0;
        public int[] levels = new int[3];
        public int level = LEVEL_0;

        public CreditLevelInfo(int kind) {
            type = kind;
            levels[LEVEL_0] = 0;
            levels[LEVEL_1] = 0;
            levels[LEVEL_2] = 0;
        }
    }

    /**
     * Dispatches on the flag only; the sign of the value itself is not checked.
     */
    public static CreditLevelInfo buildCreditLevel(int value, boolean positive) {
        if (positive) {
            return buildPositiveLevel(value);
        } else {
            return buildNegativeLevel(value);
        }
    }

    public static CreditLevelInfo buildPositiveLevel(int value) {

        CreditTable creditTable = CreditManager.getInstance().getCreditTable();
        CreditLevelInfo levelInfo = new CreditLevelInfo(TYPE_POSITIVE);

        levelInfo.value = value;

        int tableLevel = creditTable.getLevel(value);
        int levelValue = creditTable.getLevelValue(tableLevel, value);

        // A table level outside 0 to 2 matches no branch. That leaves level at LEVEL_0 and every
        // slot zero, so getLevelValue returns 0.
        if (tableLevel == 0) {
            levelInfo.levels[LEVEL_0] = levelValue;
            levelInfo.level = LEVEL_0;
        } else if (tableLevel == 1) {
            levelInfo.levels[LEVEL_1] = levelValue;
            levelInfo.level = LEVEL_1;
        } else if (tableLevel == 2) {
            levelInfo.levels[LEVEL_2] = levelValue;
            levelInfo.level = LEVEL_2;
        }

        return levelInfo;
    }

    public static CreditLevelInfo buildNegativeLevel(int value) {
        CreditTable creditTable = CreditManager.getInstance().getCreditTable();
        CreditLevelInfo levelInfo = new CreditLevelInfo(TYPE_NEGATIVE);

        levelInfo.value = value;

        int tableLevel = creditTable.getLevel(value);
        int levelValue = creditTable.getLevelValue(tableLevel, value);

        // Example: table level 4 with level value 7 gives levels {0, 7, 0} and level LEVEL_1, so
        // getLevelValue returns 7. A table level outside 3 to 5 keeps the default tier with all
        // slots zero.
        if (tableLevel == 3) {
            levelInfo.levels[LEVEL_0] = levelValue;
            levelInfo.level = LEVEL_0;
        } else if (tableLevel == 4) {
            levelInfo.levels[LEVEL_1] = levelValue;
            levelInfo.level = LEVEL_1;
        } else if (tableLevel == 5) {
            levelInfo.levels[LEVEL_2] = levelValue;
            levelInfo.level = LEVEL_2;
        }

        return levelInfo;
    }

    public static int getLevelValue(CreditLevelInfo levelInfo) {
        // level stays within 0 to 2, because the builders only ever assign LEVEL_0 to LEVEL_2.
        return  levelInfo.levels[levelInfo.level];
    }

    public static int getLevelIcon(CreditLevelInfo levelInfo) {
        // Negative credit and positive LEVEL_0 keep the star; only positive tiers 1 and 2 change
        // the icon.
        int levelIcon = R.drawable.credit_star;
        if (levelInfo.type == TYPE_POSITIVE) {
            switch (levelInfo.level) {
                case LEVEL_1: {
                    // 1钻
                    levelIcon = R.drawable.diamond;
                } break;
                case LEVEL_2: {
                    // 2皇冠
                    levelIcon = R.drawable.imperialcrown;
                } break;
                default:
                    break;
            }
        }

        return levelIcon;
    }
}
