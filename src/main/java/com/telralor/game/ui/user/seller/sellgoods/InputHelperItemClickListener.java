/*
 * Passes the clicked row's position unchanged to InputHelperFragment.chooseItem, with no
 * adjustment for headers or the row id.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;
import android.widget.AdapterView;

class InputHelperItemClickListener implements AdapterView.OnItemClickListener {
	final InputHelperFragment fragment;

	InputHelperItemClickListener(InputHelperFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.chooseItem(position);
	}

}
