/*
 * Hosts the seller order list: createFragment reads the tab to open from the launching intent and
 * hands it to a new SellerOrderListFgt.
 */
package com.telralor.game.ui.user.seller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telralor.game.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

public class SellerOrderActivity extends TitlebarActivityRoot {
    private static final Logger logger = Logger.getLogger(SellerOrderActivity.class);

    public SellerOrderActivity() {
        super(logger);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        // With no intent the tab stays 1; an intent without the PAGE_TYPE_KEY extra yields
        // SellerOrderListFgt.TAB_TO_SEND instead.
        int pageType = 1;
        if (intent != null) {
            pageType = intent.getIntExtra(SellerOrderListFgt.PAGE_TYPE_KEY, SellerOrderListFgt.TAB_TO_SEND);
        }
        
        SellerOrderListFgt fragment = new SellerOrderListFgt();
        fragment.setCurrentTab(pageType);

        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
