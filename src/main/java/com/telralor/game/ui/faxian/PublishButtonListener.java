/*
 * Starts publishing the composed share through the fragment's publishContent when the publish
 * button is tapped.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

class PublishButtonListener implements View.OnClickListener {
	final PublishHappyFgt fragment;
	
	PublishButtonListener(PublishHappyFgt fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.publishContent();
	}
}
