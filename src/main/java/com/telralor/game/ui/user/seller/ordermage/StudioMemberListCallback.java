/*
 * Passes the studio member list response to parseMembers only while the fragment is active; a
 * failure starts no parsing and shows no message.
 */
package com.telralor.game.ui.user.seller.ordermage;

import com.telralor.game.core.net.ApiConfig.ApiCallback;

class StudioMemberListCallback implements ApiCallback {
	final DistributeOrderToStudioMemberFgt fragment;
	
	StudioMemberListCallback(DistributeOrderToStudioMemberFgt fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(String result) {
		if(fragment.isActive()) {
			fragment.parseMembers(result);
		}
	}

	@Override
	public void onFailure(int state, String msg) {
		fragment.isActive();
	}

}
