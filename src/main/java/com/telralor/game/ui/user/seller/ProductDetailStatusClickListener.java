package com.telralor.game.ui.user.seller;

import android.view.View;

    /**
     * uiStyle 2 or 0 relists the product; every other value takes it off the shelf.
     */
    class ProductDetailStatusClickListener implements View.OnClickListener {

        final ProductDatailFgt fragment;

        ProductDetailStatusClickListener(final ProductDatailFgt parent) {
            fragment = parent;
        }

        @Override
        public void onClick(View v) {
            if (fragment.productItem.uiStyle == 2 || fragment.productItem.uiStyle == 0) {
                fragment.relist();
            }
            else {
                fragment.takeOffShelf();
            }
        }
    }
