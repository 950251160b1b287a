/*
 * Opens the sell product behind a clicked list row in ItemOperatorFragment, ignoring header rows.
 * The product is read from the row view's tag, so each non-header row view must carry its
 * SellProduct as its tag.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;
import android.widget.AdapterView;

import com.telralor.game.listing.SellProduct;

class ItemOperatorItemClickListener implements AdapterView.OnItemClickListener {
	final ItemOperatorFragment fragment;
    
	ItemOperatorItemClickListener(ItemOperatorFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.fragment.adapter.isHeaderPosition(position) == false) {
        	SellProduct item = (SellProduct) view.getTag();
        	
        	this.fragment.openItem(item);
        }
	}

}
