/*
 * Sends a reply with type 0 and empty text for one shared item through sendDiscuss;
 * ClaimResultCallback stores type 0 as a like and marks the item liked.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

import com.telralor.game.ui.faxian.ShareHappyFgtHelper.ShareHappyAdapter;
import com.telralor.game.ui.faxian.ShareHappyFgtHelper.ShareItem;

class OptionClickListener implements View.OnClickListener {
	final ShareHappyAdapter owner;
	final ShareItem option;
	
	OptionClickListener(ShareHappyAdapter owner, ShareItem option) {
		this.owner = owner;
		this.option = option;
	}
	
	@Override
	public void onClick(View view) {
		owner.sendDiscuss(option, 0, "");
	}
}
