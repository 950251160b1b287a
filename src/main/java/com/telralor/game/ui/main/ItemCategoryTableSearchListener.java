/*
 * Starts a condition search from a category table. It reads the condition values from the
 * fragment. If at least one value is non-empty, it pushes a ConditionWPMatchResultFragment given
 * the fragment's item, the condition names and the values.
 */
package com.telralor.game.ui.main;

import android.view.View;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.ui.main.WP.ConditionWPMatchResultFragment;
import com.telralor.game.util.FragmentNavigator;

class ItemCategoryTableSearchListener implements View.OnClickListener {
    final ItemCategoryTableFragment fragment;

    ItemCategoryTableSearchListener(ItemCategoryTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String[] keys = fragment.collectConditions();
        boolean bHasSearch = false;

        // The search goes ahead when any key is non-empty. For example, {"", "x"} passes, while
        // {"", ""} shows the toast asking for at least one condition.
        for (int i = 0; i < keys.length; ++i) {
            if (!keys[i].equals("")) {
                bHasSearch = true;
                break;
            }
        }

        if (!bHasSearch) {
            ToastUtil.show(fragment.getActivity(), "请至少填写一个查找条件");
        } else {
            ConditionWPMatchResultFragment f = new ConditionWPMatchResultFragment();
            f.setDataSource(fragment.item);
            f.setConditions(fragment.conditionNames, keys);

            FragmentNavigator.addFragment(fragment, f, FragmentNavigator.ANIM_NONE, false);
        }
    }
}
