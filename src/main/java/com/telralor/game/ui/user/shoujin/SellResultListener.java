/*
 * Handles the server's reply to a sell request: it shows the server's message on failure and moves
 * to SellSuccessFgt on success.
 */
package com.telralor.game.ui.user.shoujin;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.FragmentNavigator;

class SellResultListener implements ApiConfig.ApiResultCallback {
    final SellProductToPlatformFgt fragment;

    SellResultListener(SellProductToPlatformFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int code, String msg) {
        // A reply that arrives after the fragment is no longer active is dropped.
        if (!fragment.isActive()) {
            return;
        }

        if (code != 1) {
            // Only code 1 counts as success. Otherwise the message from the server is shown as it
            // came.
            ToastUtil.show(fragment.getActivity(), msg);
        } else {
            SellSuccessFgt fgt = new SellSuccessFgt();
            // The success screen is added on top of the sell form with no animation. No result
            // text is set, so its text view keeps the layout's own text.
            FragmentNavigator.addFragment(fragment, fgt, FragmentNavigator.ANIM_NONE, false);
        }
    }
}
