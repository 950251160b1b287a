/*
 * Calls submit on the gold form when clicked; the clicked view itself is not used.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

/**
 * Refresh button of the gold page; reloads through the fragment.
 */
class SellGoldenSubmitClickListener implements View.OnClickListener {
    final SellGoldenProductFragment fragment;

    SellGoldenSubmitClickListener(SellGoldenProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(final View view) {
		this.fragment.submit();
	}
}
