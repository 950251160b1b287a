/*
 * Hosts the seller product flow, opening on SelectGameForProductFragment, and lets one registered
 * interceptor take the back key first. A fragment registers itself with setBackPressedInterceptor;
 * onBackPressed asks it and falls back to normal back handling only when it does not consume the
 * press.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.support.v4.app.Fragment;

import com.telralor.game.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

//创建卖家产品
public class CreateSellerProductActivity extends TitlebarActivityRoot {
    private static final Logger LOGGER = Logger.getLogger(CreateSellerProductActivity.class);

    public CreateSellerProductActivity() {
        super(LOGGER);
    }

    @Override
    protected Fragment createFragment() {
        return new SelectGameForProductFragment();
    }

    public interface BackPressedInterceptor {
        boolean interceptBack(); // true when intercepted
    }

    private BackPressedInterceptor backPressedInterceptor;

    public void setBackPressedInterceptor(BackPressedInterceptor interceptor) {
        backPressedInterceptor = interceptor;
    }

    public void clearBackPressedInterceptor(BackPressedInterceptor interceptor) {
        backPressedInterceptor = null;
    }

    @Override
    public void onBackPressed() {
        // With no interceptor set, or when interceptBack returns false, the press goes to the
        // normal activity back handling.
        if (backPressedInterceptor != null) {
            if (backPressedInterceptor.interceptBack()) {
                return;
            }
        }
        super.onBackPressed();
    }

}
