/*
 * Picture-load callback for the publish fragment. It reports the fragment's activity state, and on
 * each result it hides the loading indicator, stores the picture list and shows the first picture.
 */
package com.telralor.game.ui.main.bid;

import com.telralor.game.e.seller.PicList;

class BidPublishLoadListener implements PicList.PicListener {

    final BidPublishFragment fragment;

    BidPublishLoadListener(BidPublishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return this.fragment.isActive();
    }

    @Override
    public void onPicsResult(PicList picList, boolean b, String info) {
        this.fragment.showLoading(false, false);

        // The list is stored before the null checks, so a null or empty result still replaces the
        // previous uploader.
        this.fragment.uploader = picList;
        if (picList == null) {
            return;
        }

        PicList.Pic picInfo = picList.getPic(0);
        if (picInfo == null) {
            return;
        }

        this.fragment.showPicture(picInfo.picUrl);
    }
}
