/*
 * Writes a fetched user's nickname and phone into the helper's subcontract views and copies both
 * onto the order as dealNickname and dealPhone.
 */
package com.telralor.game.ui.user.seller.ordermage;

import android.widget.TextView;

import com.telralor.game.core.user.UserInfo;
import com.telralor.game.ui.user.seller.UserDetailFetcher.UserDetailCallback;
import com.telralor.game.wow.R;

class SubcontractMemberInfoCallback implements UserDetailCallback {
	final OrderDistributeInfoHelper owner;
	
	SubcontractMemberInfoCallback(OrderDistributeInfoHelper owner) {
		this.owner = owner; 
	}
	
	@Override
	public void onResult(boolean succeed, UserInfo userInfo) {
		// Leaves the views and the order untouched when the fragment is inactive or the fetch
		// failed, so dealNickname and dealPhone keep their earlier values.
		if (!owner.fragment.isActive()) {
			return;
		}
		
		if (!succeed) return;
		
		TextView member_accid = (TextView) owner.view.findViewById(R.id.subcontract_nickname);
		member_accid.setText(userInfo.nickname);	
		
		TextView phone_tv = (TextView) owner.view.findViewById(R.id.subcontract_phone);
		phone_tv.setText(userInfo.phone);					
		
		owner.order.dealNickname = userInfo.nickname;
		owner.order.dealPhone = userInfo.phone;
	}	
}
