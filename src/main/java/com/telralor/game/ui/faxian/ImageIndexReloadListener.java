/*
 * Opens the image viewer over all of a shared item's pictures, starting at the index fixed when
 * the listener was built, so each thumbnail opens at its own picture.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.faxian.ShareHappyFgtHelper.ShareHappyAdapter;
import com.telralor.game.ui.faxian.ShareHappyFgtHelper.ShareItem;

class ImageIndexReloadListener implements View.OnClickListener {
	final ShareHappyAdapter owner;
	final ShareItem option;
	final int index;
	
	ImageIndexReloadListener(ShareHappyAdapter owner, ShareItem option, int index) {
		this.owner = owner;
		this.option = option;
		this.index = index;
	}
	
	@Override
	public void onClick(View view) {
		LoadingImageView.showImages(owner.helper.root, option.picUrls, index, true);
	}
}
