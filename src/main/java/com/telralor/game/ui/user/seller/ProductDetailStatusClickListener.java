package com.telralor.game.ui.user.seller;

import android.view.View;

    /**
     * State 2 (sold out) or 0 (off shelf) relists the product; every other value takes it off the shelf.
     */
    class ProductDetailStatusClickListener implements View.OnClickListener {

        final ProductDatailFgt fragment;

        ProductDetailStatusClickListener(final ProductDatailFgt parent) {
            fragment = parent;
        }

        @Override
        public void onClick(View v) {
            if (fragment.productItem.state == 2 || fragment.productItem.state == 0) {
                fragment.relist();
            }
            else {
                fragment.takeOffShelf();
            }
        }
    }
