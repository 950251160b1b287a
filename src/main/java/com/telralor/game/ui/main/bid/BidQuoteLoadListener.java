/*
 * Picture-load callback for the quote fragment. It hides the loading indicator, and when the list
 * has a first picture it reveals the picture container and shows that picture.
 */
package com.telralor.game.ui.main.bid;

import android.view.View;

import com.telralor.game.e.seller.PicList;
import com.telralor.game.wow.R;

class BidQuoteLoadListener implements PicList.PicListener {

    final BidQuoteFragment fragment;

    BidQuoteLoadListener(BidQuoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return this.fragment.isActive();
    }

    @Override
    public void onPicsResult(PicList picList, boolean b, String info) {
        this.fragment.showLoading(false, false);

        // Unlike the publish listener, the list is not kept on the fragment, so a null result
        // leaves the container hidden and nothing else changed.
        if (picList == null) {
            return;
        }

        PicList.Pic picInfo = picList.getPic(0);
        if (picInfo == null) {
            return;
        }

        View container = fragment.rootView.findViewById(R.id.pic_container);
        container.setVisibility(View.VISIBLE);
        this.fragment.showPicture(picInfo.picUrl);
    }
}
