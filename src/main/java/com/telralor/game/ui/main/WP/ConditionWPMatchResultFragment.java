/*
 * A NormalWPResultFragment whose pagers filter by caller-given condition pairs: each sort tab
 * builds a FilteredItemList keyed by the inherited tab key and set with the key and value arrays.
 */
package com.telralor.game.ui.main.WP;

import android.content.Context;

import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.order.list.FilteredItemList;

public class ConditionWPMatchResultFragment extends NormalWPResultFragment {
    String[] conditionKeys = null;
    String[] conditionValues = null;

    /**
     * Must be called before the pagers are created, or createPager passes null arrays.
     */
    public void setConditions(String[] conditionKeys, String[] conditionValues) {
        this.conditionKeys = conditionKeys;
        this.conditionValues = conditionValues;
    }

    @Override
    public BaseListRequest createPager(Context context, int index) {
        FilteredItemList pager = new FilteredItemList(tabKeys[index]);
        pager.setCustomFilter(conditionKeys, conditionValues);
        return pager;
    }
}
