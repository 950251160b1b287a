/*
 * Forwards a row tap in the package title list to the fragment's openItem, using the position
 * stored in the row's tag.
 */
package com.telralor.game.ui.main.DDTaocan;

import android.view.View;

class ItemClickListener implements android.view.View.OnClickListener {

	final DDTaocanListFragment.ItemAdapter adapter;

	ItemClickListener(DDTaocanListFragment.ItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View itemView) {
		int position = ((Integer) (itemView.getTag())).intValue();
		adapter.fragment.openItem(position);
	}

}
