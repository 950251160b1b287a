/*
 * Click handler bound to one row of a SubCategoryAdapter. It keeps the row index given at creation
 * and passes it to openItem on each click.
 */
package com.telralor.game.ui.main;

import android.view.View;

class SubCategoryItemClickListener implements View.OnClickListener {
    final ItemSubCategoryListFragment.SubCategoryAdapter owner;
    final int index;

    SubCategoryItemClickListener(ItemSubCategoryListFragment.SubCategoryAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        owner.openItem(index);
    }
}
