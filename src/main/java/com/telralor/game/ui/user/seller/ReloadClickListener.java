/*
 * Click handler that reloads the seller DD order list by calling loadList on the fragment.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	private final SellerDDFragment fragment;

	public ReloadClickListener(SellerDDFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {

		fragment.loadList();
	}
}
