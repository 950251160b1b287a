/*
 * Configures a sortable goods list for CD-key listings and fills one row of it. The base fragment
 * reads the sort tab count and titles and asks for a pager for the chosen tab; that pager is a
 * CdkeyList built with the matching sort key. bindGoodsItem then fills each row through the static
 * bindSoldItem, which other code can call with its own game type.
 */
package com.telralor.game.ui.main.CDKey;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.cdkey.CdkeyList;
import com.telralor.game.listing.BaseListRequest;
import com.telralor.game.listing.OrderTradeTypes;
import com.telralor.game.ui.main.GoodsSortViewFragment;
import com.telralor.game.util.NumberUtils;
import com.telralor.game.wow.R;

public class CDKeyFragment extends GoodsSortViewFragment implements GameDataSetter {

	/**
	 * Kept parallel with sortKeys: the label at index i names the tab whose request uses
	 * sortKeys[i], so both arrays must keep the same length and order.
	 */
	private final String sortLabels[] = {"默认", "信誉", "单价"};
	private final String sortKeys[] = {"default", "credit", "price"};

	@Override
	public boolean loadData(String key) {
		return true;
	}
	
	@Override
	public int getSortCount() {
		// The tab count comes from the labels alone, so an index from 0 to length-1 is passed back
		// to getSortTitle and createPager.
		return sortLabels.length;
	}

	@Override
	public String getSortTitle(int index) {
		return sortLabels[index];
	}

	@Override
	public boolean hasFilter() {
		return false;
	}

	@Override
	public BaseListRequest createPager(Context context, int sortIndex) {
		// An index outside 0..2 throws ArrayIndexOutOfBoundsException here.
		return new CdkeyList(sortKeys[sortIndex]);
	}

	
	@Override
	protected void bindGoodsItem(View rootView, OrderTradeTypes obj) {
		// Rows in this list always use game type 1.
		bindSoldItem(rootView, obj, 1);
	}
	
	public  static void bindSoldItem(View rootView, OrderTradeTypes obj, int gameType) {
		// Throws ClassCastException if obj is some other OrderTradeTypes subtype; only a null item
		// is skipped quietly.
		OrderTradeTypes.CdkeyItem soldInfo = (OrderTradeTypes.CdkeyItem) obj;
		if (soldInfo == null) {
			return;
		}

		TextView tv = (TextView) rootView.findViewById(R.id.sold_title);
		// The title is shortened by NumberUtils.ellipsize with a limit of 15.
		tv.setText(NumberUtils.ellipsize(soldInfo.getTitle(), 15));
		
		tv = (TextView) rootView.findViewById(R.id.sold_price);
		tv.setText(soldInfo.getPrice());

		tv = (TextView) rootView.findViewById(R.id.sold_additionalInfo);
		tv.setText(soldInfo.getAdditionalInfo());
		
		tv = (TextView) rootView.findViewById(R.id.sold_compensate);
		tv.setText(soldInfo.getCompensate());

		bindServerInfo(rootView, soldInfo, gameType);

		// The credit arrives as text and is converted with NumberUtils.parseInt before the seller
		// block is bound.
		int sellerCredit = NumberUtils.parseInt(soldInfo.creditText);
		bindSellerInfo(rootView, soldInfo.sellerName, sellerCredit);
	}
	
}
