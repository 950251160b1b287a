/*
 * Removes the publish-screen picture whose index is stored in the tapped delete button's tag.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

class PicDeleteListener implements View.OnClickListener {
	final PublishHappyFgt fragment;
	
	PicDeleteListener(PublishHappyFgt fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		int index = (Integer)v.getTag();
		fragment.removePicture(index);
	}
}
