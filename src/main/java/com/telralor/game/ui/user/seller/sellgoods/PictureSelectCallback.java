/*
 * Connects the picture picker to the sell fragment. Picking is allowed only while the fragment is
 * active, and the chosen URIs go to onImagesPicked.
 */
package com.telralor.game.ui.user.seller.sellgoods;

class PictureSelectCallback implements EditSelectPictureFragment.SelectCallback {
    final SellProductBaseFragment fragment;

    PictureSelectCallback(SellProductBaseFragment fragment) { this.fragment = fragment; }

    @Override
	public boolean isSelectionEnabled() {
		return this.fragment.isActive();
	}

	@Override
	public void onPicturesSelected(String[] uris) {
		this.fragment.onImagesPicked(uris);
	}
}
