/*
 * Picture-list callback for the product detail screen. When a result arrives it ends the loading
 * indicator. If URLs came back, it reveals the picture container, gives the viewer every URL and
 * loads the first one.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

import com.telralor.game.e.seller.PicList;
import com.telralor.game.wow.R;

    class ProductDetailImageLoadCallback implements PicList.PicListener {

        final ProductDatailFgt fragment;

        ProductDetailImageLoadCallback(ProductDatailFgt parent) {
            fragment = parent;
        }

        @Override
        public boolean isActive() {
            return fragment.isActive();
        }

        @Override
        public void onPicsResult(com.telralor.game.e.seller.PicList pics,
                                 boolean bSucc, String cmd) {
            // Loading is cleared before the null checks, so a failed or empty result still ends
            // it.
            fragment.showLoading(false, false);
            if( pics == null ) {
                return;
            }
            String[] uris = pics.getPicUrls();
            if( uris == null ) {
                return;
            }
            // The container is only ever made visible here, so it stays in its layout state until
            // URLs arrive.
            fragment.rootView.findViewById(R.id.pic_container).setVisibility(View.VISIBLE);
            fragment.picView.setUris(uris);
            fragment.picView.loadImage(uris[0], false);
        }
    }
