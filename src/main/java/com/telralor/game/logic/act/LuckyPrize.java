package com.telralor.game.logic.act;

import com.telralor.game.logic.user.PrizeItem;

/**
 * A prize that a lucky draw just gave, with the picture it shows in the result dialog.
 */
public class LuckyPrize extends PrizeItem {
    /** The picture's file name (no extension) in LuckyDrawManager.getResourceDir(); "" for none. */
    public String imageName = "";
}
