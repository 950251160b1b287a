/*
 * Plain holder filled by ActManager.parse, with both fields left "" when the server omits their
 * keys.
 */
package com.telralor.game.logic.act;

/**
 * One platform activity on the discover tab: its picture and the command it runs when tapped
 * (cmd_coupon, cmd_luck_draw, cmd_daysign, cmd_1rmb, cmd_flash_sale).
 */
public class ActCommand {
    public String cmd = "";
    public String imageUrl = "";
}
