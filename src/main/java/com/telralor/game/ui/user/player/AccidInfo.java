/*
 * Holds one account-delivery order: its number, contact phone, state, buyer name and the delivered
 * game account, each starting non-null.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.e.seller.GameAccount;

/** The game account of an account-delivery order, as GameAccidDetailFgt shows it. */
public class AccidInfo {
    public String orderNo = "";
    public String phone = "";
    public int state;
    public String buyerUserName = "";
    public GameAccount gameInfo = new GameAccount();
}
