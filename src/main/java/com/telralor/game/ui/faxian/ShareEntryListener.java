/*
 * Handles a tap on the share entry row by starting publishing or login, and marks the list for a
 * reload.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

class ShareEntryListener implements View.OnClickListener {
	final ShareHappyFgtHelper owner;
	
	ShareEntryListener(ShareHappyFgtHelper owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.onPublishClick();
		// This is set even when onPublishClick sent the user to login instead.
		owner.needRefresh = true;
	}
}
