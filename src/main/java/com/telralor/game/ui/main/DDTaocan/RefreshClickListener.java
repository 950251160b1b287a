/*
 * Makes the custom package list reload its entries when its title bar refresh button is clicked.
 */
package com.telralor.game.ui.main.DDTaocan;

import android.view.View;

class RefreshClickListener implements android.view.View.OnClickListener {

	final DDCustomTaocanListFragment owner;
	
	RefreshClickListener(DDCustomTaocanListFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		owner.refresh();
	}

}
