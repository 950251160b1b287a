/*
 * Moves to the next step of the publish flow when a product row in SelectPublishProductFgt is
 * tapped.
 */
package com.telralor.game.ui.user.shoujin;

import android.view.View;
import android.widget.AdapterView;

import com.telralor.game.home.catalog.ProductItem;

class ProductItemClickListener implements AdapterView.OnItemClickListener {
    final SelectPublishProductFgt fragment;

    ProductItemClickListener(SelectPublishProductFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is looked up through the fragment's adapter, so the index matches what
        // the list displays.
        ProductItem product = fragment.adapter.getProduct(position);
        if (product == null) {
            // A null product stops the click before openNextStep is called.
            return;
        }

        fragment.openNextStep(product);
    }
}
