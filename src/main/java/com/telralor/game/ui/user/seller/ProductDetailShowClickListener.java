/*
 * Click handler that has the product detail fragment show its details, with no checks of its own.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

    class ProductDetailShowClickListener implements View.OnClickListener {

        final ProductDatailFgt fragment;

        ProductDetailShowClickListener(final ProductDatailFgt parent) {
            fragment = parent;
        }

        @Override
        public void onClick(View v) {
            fragment.showDetail();
        }
    }
