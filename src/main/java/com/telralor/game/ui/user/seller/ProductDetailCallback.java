/*
 * Data-load callback for the product detail fragment. The loader can ask isActive, which forwards
 * to the fragment. Any finished game load, successful or not, refreshes the fragment while it is
 * still active.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.home.catalog.HomeDataManager;

    class ProductDetailCallback implements HomeDataManager.LoadCallback {

        final ProductDatailFgt fragment;

        ProductDetailCallback(ProductDatailFgt parent) {
            fragment = parent;
        }

        @Override
        public boolean isActive() {
            return fragment.isActive();
        }

        @Override
        public void onGameLoaded(String gameNo, boolean bSucc) {
            if( fragment.isActive() ) {
                fragment.refreshData();
            }
        }
    }
