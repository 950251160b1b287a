/*
 * Routes a tap on a picture slot of the publish screen either to a preview or to the picture
 * picker.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

class PicClickListener implements View.OnClickListener {
	final PublishHappyFgt fragment;
	
	PicClickListener(PublishHappyFgt fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		int index = (Integer)v.getTag();
		// The tag holds the slot index, so with 3 pictures selected, slot 3 is past the last
		// picture and opens the picker.
		if (index >= fragment.selectedCount) {
			fragment.openPicturePicker();
		} else {
			fragment.showPicturePreview(index);
		}
	}
}
