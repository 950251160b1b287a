/*
 * Receives the order's picture list. It always ends the loading state first. Only when a list with
 * non-null URLs comes back does it reveal the picture container, hand all URLs to picView and load
 * the first one.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

import com.telralor.game.e.seller.PicList;
import com.telralor.game.wow.R;

class OrderPicCallback implements PicList.PicListener {

    private final SellerOrderDetailFgt fgt;

    public OrderPicCallback(SellerOrderDetailFgt fgt) {
        this.fgt = fgt;
    }

    @Override
    public boolean isActive() {
        return fgt.isActive();
    }

    @Override
    public void onPicsResult(PicList picList, boolean result, String des) {

        this.fgt.showLoading(false, false);

        if (picList != null) {
            String[] uris = picList.getPicUrls();
            if (uris != null) {
                fgt.rootView.findViewById(R.id.pic_container)
                        .setVisibility(View.VISIBLE);
                fgt.picView.setUris(uris);
                fgt.picView.loadImage(uris[0], false);
            }
        }
    }
}
