/*
 * Builds the help page address from ApiConfig.BASE_URL and a fixed path, then opens it through
 * AppUtils.openUrl, passing both the picker fragment and its activity.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;

/**
 * Opens the help page on how to publish goods.
 */
class PostHelpClickListener implements View.OnClickListener {
    final SelectGameForProductFragment fragment;

    PostHelpClickListener(SelectGameForProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The base is inserted unchanged before "/app_html", so a base ending in a slash would
        // give a double slash.
        String url = String.format("%s/app_html/post_help.html", ApiConfig.BASE_URL);
        AppUtils.openUrl(fragment.getActivity(), fragment, url);
    }
}
