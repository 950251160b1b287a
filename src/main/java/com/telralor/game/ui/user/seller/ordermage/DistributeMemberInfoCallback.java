/*
 * Receives the fetched details of the studio member an order was assigned to and writes the
 * nickname into the helper's studio_member_accid view.
 */
package com.telralor.game.ui.user.seller.ordermage;

import android.widget.TextView;

import com.telralor.game.core.user.UserInfo;
import com.telralor.game.ui.user.seller.UserDetailFetcher.UserDetailCallback;
import com.telralor.game.wow.R;

class DistributeMemberInfoCallback implements UserDetailCallback {
	final OrderDistributeInfoHelper owner ;
	
	DistributeMemberInfoCallback(OrderDistributeInfoHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResult(boolean succeed, UserInfo userInfo) {
		// Does nothing once the fragment is inactive or the fetch has failed, so the text stays as
		// it was.
		if (!owner.fragment.isActive()) {
			return;
		}
		
		if (!succeed) return;
		
		TextView member_accid = (TextView) owner.view.findViewById(R.id.studio_member_accid);
		member_accid.setText(userInfo.nickname);					
	}
}
