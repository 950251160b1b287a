/*
 * Static entry point for checking seller status and offering to open it. checkSellerOpened answers
 * at once when the account is already a seller. Otherwise it asks the account manager for login
 * with a SellerOpenDialogAction, which drives the confirm dialog and the upgrade request. Those
 * report back through notifySellerResult.
 */
package com.telralor.game.ui.user.seller;

import android.view.View;

import com.telralor.game.GameApp;
import com.telralor.game.core.user.AccountManager;
import com.telralor.game.roots.FragmentRoot;

public class SellerOpenCheckUtil {

    public interface SellerOpenCallback {
        public void onSellerCheck(boolean bOpened);
    }

    public static boolean isSellerOpened() {
        AccountManager shopManager = GameApp.getShopManager(null);
        return shopManager.getUserInfo().isSeller();
    }

    public static void checkSellerOpened(FragmentRoot root, View anchorView, SellerOpenCallback callback) {
        AccountManager shopManager = GameApp.getShopManager(null);
        if (shopManager.getUserInfo().isSeller()) {
            notifySellerResult(callback, true);
        } else {
            shopManager.requestLogin(new SellerOpenDialogAction(root, shopManager, callback, anchorView));
        }
    }

    /**
     * A null callback is allowed and simply ignored.
     */
    static void notifySellerResult(SellerOpenCallback callback, boolean bOpened) {
        if (callback != null) {
            callback.onSellerCheck(bOpened);
        }
    }
}
