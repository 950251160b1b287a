/*
 * Opens the head-picture settings screen for a result when the user's head image in the share list
 * header is tapped.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.ui.user.PersonalHeadSetFgt;

class PersonalHeadListener implements View.OnClickListener {
	final ShareHappyFgtHelper owner;
	
	PersonalHeadListener(ShareHappyFgtHelper owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// Request code 0 is used with no argument bundle, and the share list helper's root
		// fragment receives the result.
		CommonFragmentActivity.startFragmentForResult(owner.root.getActivity(), owner.root, 0, PersonalHeadSetFgt.class.getName(), null);
		// Set after the screen starts, so the helper's onResume reloads the first page and the
		// header on return.
		owner.needRefresh = true;
	}
}
