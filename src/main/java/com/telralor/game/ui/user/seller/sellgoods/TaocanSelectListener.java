/*
 * Receives the package chosen in the selection pager, shows its title in the fragment's title
 * field and records its id and title in the fragment's package info.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import com.telralor.game.home.catalog.ProductItem;

class TaocanSelectListener implements SelectEditTaocanViewPageFgt.OnTaocanChosenListener {

    final CustomTaoCanProductFragment fragment;

    TaocanSelectListener(CustomTaoCanProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaocanChosen(String id, String title) {
        fragment.taocanTitleEdit.setText(title);

        // The package info object is created on first use, so later picks overwrite the same
        // object's id and title.
        if (fragment.taocanInfo == null) {
            fragment.taocanInfo = new ProductItem.TaocanItem();
        }

        fragment.taocanInfo.taocanId = id;
        fragment.taocanInfo.taocanTitle = title;
    }

}
