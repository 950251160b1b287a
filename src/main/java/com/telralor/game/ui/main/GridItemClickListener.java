/*
 * Maps a tap at a grid position to its adapter cell. It hands the cell's product and that
 * product's UI type to ItemFragmentLauncher, launched from the given fragment.
 */
package com.telralor.game.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.ui.adapter.GoodsAdapter;

/**
 * A cell of a category grid opens that category's page.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
    final ItemCategoryGridFragment fragment;
    final GoodsAdapter adapter;

    GridItemClickListener(ItemCategoryGridFragment fragment, GoodsAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GoodsAdapter.AccountInfo info = adapter.getAccountInfo(position);
        // A position with no cell is ignored. A cell must carry a product, since getUiType is
        // called on it without a check; the last argument is always null here.
        if (info != null) {
            ProductItem product = info.getProduct();
            ItemFragmentLauncher.openItemFragment(fragment, product, product.getUiType(), null);
        }
    }
}
