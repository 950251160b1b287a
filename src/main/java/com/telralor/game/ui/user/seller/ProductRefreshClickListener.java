/*
 * Click listener that calls the owner fragment's refresh on each click.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

class ProductRefreshClickListener implements View.OnClickListener {

	final ProductManagerFragment owner;
	
	ProductRefreshClickListener(ProductManagerFragment o) {
		owner = o;
	}
	
	@Override
	public void onClick(View v) {
		owner.refresh();
	}

}
