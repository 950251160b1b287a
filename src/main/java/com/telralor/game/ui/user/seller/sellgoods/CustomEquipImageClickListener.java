/*
 * Click handler that asks the custom equipment fragment to toggle expansion for the image it was
 * created with.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;
import android.widget.ImageView;

class CustomEquipImageClickListener implements View.OnClickListener {
    final CustomEquipProductFragment fragment;
    final ImageView image;

    CustomEquipImageClickListener(CustomEquipProductFragment fragment, ImageView image) {
        this.fragment = fragment;
        this.image = image;
    }

    @Override
	public void onClick(View view) {
		// The stored image is passed, not the clicked view, so the listener can sit on a different
		// view than the one it toggles.
		this.fragment.toggleExpand(this.image);
	}
}
