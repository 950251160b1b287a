/*
 * One coupon row as CouponListModel parses it. claimed and used are true only when the server sent
 * 1.
 */
package com.telralor.game.core.model;

/**
 * A coupon that the coupon activity offers to claim.
 */
public class CouponInfo {
    /** Sent as coupon_id to claim it. */
    public String couponId = "";
    public String title = "";
    public String description = "";
    public String expireDate = "";
    public boolean claimed;
    public boolean used;
}
