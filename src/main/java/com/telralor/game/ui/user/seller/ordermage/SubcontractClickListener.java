/*
 * Click listener for the subcontract button; each click runs the fragment's submitSubcontract
 * checks and request.
 */
package com.telralor.game.ui.user.seller.ordermage;

import android.view.View;

class SubcontractClickListener implements View.OnClickListener {

	final SubcontractOrderFgt fragment;
	
	SubcontractClickListener(SubcontractOrderFgt fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.submitSubcontract();
	}

}
