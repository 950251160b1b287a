package com.telralor.game.ui.user.player;

import android.view.View;

import com.telralor.game.e.seller.PicList;
import com.telralor.game.wow.R;

/**
 * Shows the order pictures once they are loaded.
 */
class OrderPicCallback implements PicList.PicListener {
    final PlayerOrderDetailFgt fragment;

    OrderPicCallback(PlayerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns whether the fragment can still update its UI.
     */
    @Override
    public boolean isActive() {
        return fragment.isActive();
    }

    /**
     * Shows the detail and, when pictures exist, the picture container with the first picture selected.
     */
    @Override
    public void onPicsResult(PicList picList, boolean bSuccess, String errorinfo) {
        // The detail is shown even when loading the pictures failed.
        fragment.showLoading(false, false);
        if (picList == null) {
            return;
        }
        String[] picUrls = picList.getPicUrls();
        if (picUrls != null) {
            fragment.rootView.findViewById(R.id.pic_container).setVisibility(View.VISIBLE);
            fragment.picView.setUris(picUrls);
            // A non-null but empty url array throws here; one url or more is needed.
            fragment.picView.loadImage(picUrls[0], false);
        }
    }
}
