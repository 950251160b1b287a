/*
 * Opens the image viewer over a shared item's pictures, always starting at index 0, unlike
 * ImageIndexReloadListener, which starts at a chosen index.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.ui.faxian.ShareHappyFgtHelper.ShareHappyAdapter;
import com.telralor.game.ui.faxian.ShareHappyFgtHelper.ShareItem;

class ImageReloadListener implements View.OnClickListener {
	final ShareHappyAdapter owner;
	final ShareItem option;
	
	ImageReloadListener(ShareHappyAdapter owner, ShareItem option) {
		this.owner = owner;
		this.option = option;
	}
	
	@Override
	public void onClick(View view) {
		LoadingImageView.showImages(owner.helper.root, option.picUrls, 0, true);
	}
}
