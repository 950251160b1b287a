/*
 * Opens the result page for the tapped row of the custom package list. It reads the position
 * tagged on the row, takes that entry from the fragment's loaded list and builds a new TaocanItem
 * from only the entry's id and content, then passes it to openDetail.
 */
package com.telralor.game.ui.main.DDTaocan;

import android.view.View;

import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.listing.TaocanList;

class TaocanDetailClickListener implements android.view.View.OnClickListener {

	final DDCustomTaocanListFragment.TaocanAdapter adapter;

	TaocanDetailClickListener(DDCustomTaocanListFragment.TaocanAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View itemView) {
		int position = ((Integer) (itemView.getTag())).intValue();
		
		TaocanList.Taocan item = adapter.fragment.taocanData.getTaocan(position);
		ProductItem.TaocanItem taocan = new ProductItem.TaocanItem();
		taocan.taocanId = item.tcid;
		taocan.taocanTitle = item.content;

		adapter.fragment.openDetail(taocan);
	}

}
