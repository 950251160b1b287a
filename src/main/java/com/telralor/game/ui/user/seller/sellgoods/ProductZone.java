/*
 * Maps a discount type to the caption of its zone; every input gets a caption, and none raises an
 * error.
 */
package com.telralor.game.ui.user.seller.sellgoods;

/**
 * Captions of the discount zones goods are published into.
 */
public class ProductZone {

    /** 1 is the 1-yuan zone (its goods sell for exactly 1 yuan), 2 the flash sale. */
    public static String getZoneName(int discountType) {
        switch (discountType) {
            case 1:
                return "1元专区";
            case 2:
                return "限时抢购";
            default:
                // Any other value, including 0 and negatives, gets the generic zone caption.
                return "优惠专区";
        }
    }
}
