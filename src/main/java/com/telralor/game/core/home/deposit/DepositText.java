/*
 * Names the three kinds of money a seller puts down and gives each the caption the app shows for
 * it.
 */
package com.telralor.game.core.home.deposit;

/**
 * The kinds of money a seller puts down on a sale, with the caption each is shown under.
 */
public enum DepositText {
    /** The deposit of an ordinary sale, kept against running out of stock. */
    DEPOSIT("缺货保证金"),
    /** The deposit of a boosting (代练) sale. */
    DD_DEPOSIT("代练保证金"),
    /** The insurance of a boosting sale. */
    INSURANCE("代练保险金");

    private final String text;

    DepositText(String text) {
        this.text = text;
    }

    public static String getText(DepositText kind) {
        // The caption is stored on each constant, so a null kind throws a NullPointerException
        // here.
        return kind.text;
    }
}
