/*
 * Chooses and pushes the child fragment for a ProductItem. The UI types 1 to 4 are checked first
 * and win over any item flag. Only when uiType is none of them do the item's flags decide, in this
 * order: DD sale, type six, type seven, and finally a normal result list. Each branch creates its
 * fragment and hands it the item, and the single addFragment call at the end pushes it with no
 * animation.
 */
package com.telralor.game.ui.main;

import android.support.v4.app.Fragment;

import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.CDKey.CDKeyFragment;
import com.telralor.game.ui.main.DDTaocan.DDCustomTaocanListFragment;
import com.telralor.game.ui.main.DDTaocan.DDTaocanListFragment;
import com.telralor.game.ui.main.WP.NormalWPResultFragment;
import com.telralor.game.ui.main.WP.TimeEquipResultFragment;
import com.telralor.game.ui.main.bid.BidTaskFragment;
import com.telralor.game.util.FragmentNavigator;

/**
 * 根据条件 打开不同的页面类。
 */

public class ItemFragmentLauncher {

    /**
     * 打开分类下的商品 新建页面进行显示UI切换，显示商品
     *
     * @param fragment 当前父容器
     * @param item     要打开的分类
     * @param uiType   显示方式： 1 总分类，2，二级分类下各个商品，3，分类为网格，4，分类为table，其他按商品类型
     * @param filter   过滤条件
     * @return 是否打开成功
     */
    public static boolean openItemFragment(Fragment fragment, ProductItem item, int uiType, String filter) {
        FragmentRoot childFgt = null;

        if (uiType == 2) {  // 显示二级分类下各个商品
            childFgt = new ItemCategoryAdvancedListFragment();
            ((ItemCategoryAdvancedListFragment) childFgt).setDataSource(item);
        } else if (uiType == 1) {  // 显示总分类列表
            childFgt = new ItemSubCategoryListFragment();
            ((ItemSubCategoryListFragment) childFgt).setDataSource(item);
        } else if (uiType == 3) {   // 显示分类为网格
            childFgt = new ItemCategoryGridFragment();
            ((ItemCategoryGridFragment) childFgt).setDataSource(item);
        } else if (uiType == 4) {   // 显示分类为TABLE
            childFgt = new ItemCategoryTableFragment();
            ((ItemCategoryTableFragment) childFgt).setDataSource(item);
        } else if (item.isDdSale()) {
            // For a DD sale item, a DD Taocan item takes priority. Otherwise a positive Taocan
            // count selects DDTaocanListFragment, and a count of zero or less selects
            // TimeEquipResultFragment.
            if (item.isDdTaocan()) {
                childFgt = new DDCustomTaocanListFragment();
                ((DDCustomTaocanListFragment) childFgt).setDataSource(item);
            } else {
                int nTaocanCount = item.getTaocanCount();
                if (nTaocanCount > 0) {
                    childFgt = new DDTaocanListFragment();
                    ((DDTaocanListFragment) childFgt).setDataSource(item);
                } else {
                    childFgt = new TimeEquipResultFragment();
                    ((TimeEquipResultFragment) childFgt).setDataSource(item);

                    // The filter is passed on only when it is non-null and non-empty, so an empty
                    // string behaves like null.
                    if (filter != null && filter.length() > 0) {
                        ((TimeEquipResultFragment) childFgt).setSearchText(filter);
                    }
                }
            }
        } else if (item.isTypeSix()) {
            childFgt = new BidTaskFragment();
            ((BidTaskFragment) childFgt).setDataSource(item);
        } else if (item.isTypeSeven()) {
            childFgt = new CDKeyFragment();
            ((CDKeyFragment) childFgt).setDataSource(item);
        } else {
            childFgt = new NormalWPResultFragment();
            ((NormalWPResultFragment) childFgt).setDataSource(item);

            // This uses the same filter rule as the DD branch. Only the two result fragments
            // receive search text.
            if (filter != null && filter.length() > 0) {
                ((NormalWPResultFragment) childFgt).setSearchText(filter);
            }
        }

        boolean bOpenSucc = false;
        // Every branch above assigns childFgt, so the method returns true whenever no exception
        // occurs.
        if (childFgt != null) {
            FragmentNavigator.addFragment(fragment, childFgt, FragmentNavigator.ANIM_NONE, false);
            bOpenSucc = true;
        }
        return bOpenSucc;
    }
}
