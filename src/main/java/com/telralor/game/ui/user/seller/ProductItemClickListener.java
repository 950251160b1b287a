/*
 * Click listener bound to one product; each click hands that product to the adapter's openDetail.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

import com.telralor.game.listing.SellProduct;

class ProductItemClickListener implements View.OnClickListener {

	final ProductManagerFragment.ProductListAdapter callback;
	final SellProduct order;
	
	ProductItemClickListener(ProductManagerFragment.ProductListAdapter c, SellProduct o) {
		callback = c;
		order = o;
	}

	@Override
	public void onClick(View v) {
		callback.openDetail(order);
	}
}
