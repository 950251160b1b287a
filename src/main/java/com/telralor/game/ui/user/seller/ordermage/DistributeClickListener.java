/*
 * Click listener for the distribute button; each click runs the fragment's distributeOrder, which
 * reads the chosen member and sends the request.
 */
package com.telralor.game.ui.user.seller.ordermage;

import android.view.View;

class DistributeClickListener implements View.OnClickListener {

	final DistributeOrderToStudioMemberFgt fragment;

	DistributeClickListener(DistributeOrderToStudioMemberFgt fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.distributeOrder();
	}

}
