/*
 * Maps a credit value both to a tier and to a count of icons within that tier, using the same step
 * table. For example, credit 300 reaches 251 but not 10001, so getLevel gives tier 1.
 * getLevelValue(1, 300) passes 251 but not 501, which gives 1 icon. Credit -300 gives level 4 and
 * the same single icon.
 */
package com.telralor.game.core.auction.credit;

/**
 * The credit ranks: three tiers (stars, diamonds, crowns) of five steps each. Credit of at least
 * a tier's first step falls in that tier; negative credit uses the same steps on its size, as
 * tiers 3 to 5.
 */
public class CreditTable {
    /** The credit each step of tiers 0, 1 and 2 starts at. */
    private final int[][] steps;

    public CreditTable(int[][] steps) {
        this.steps = steps;
    }

    /** Tier 0 to 2 for credit of 0 or more, 3 to 5 for negative credit. */
    public int getLevel(int creditValue) {
        int size = Math.abs(creditValue);
        int tier = 0;
        // Tier 0 takes everything below the second row's start, so credit from 0 to 3 is tier 0
        // with no icons.
        while (tier + 1 < steps.length && size >= steps[tier + 1][0]) {
            tier++;
        }
        return creditValue < 0 ? tier + steps.length : tier;
    }

    /** How many steps of the tier the credit has reached: the number of icons shown. */
    public int getLevelValue(int level, int value) {
        // level % rows folds the negative levels 3 to 5 back onto rows 0 to 2.
        int[] tierSteps = steps[level % steps.length];
        int size = Math.abs(value);
        int count = 0;
        while (count < tierSteps.length && size >= tierSteps[count]) {
            count++;
        }
        return count;
    }
}
