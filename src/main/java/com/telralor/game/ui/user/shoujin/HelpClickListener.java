/*
 * Opens the posting help page, built from the API base URL, when the help button of
 * SelectGameForShouJinFgt is clicked.
 */
package com.telralor.game.ui.user.shoujin;

import android.view.View;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;

class HelpClickListener implements View.OnClickListener {
    final SelectGameForShouJinFgt fragment;

    HelpClickListener(SelectGameForShouJinFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The page path is appended to ApiConfig.BASE_URL, so the help page follows whichever
        // server the app is set to use.
        String url = String.format("%s/app_html/post_help.html", ApiConfig.BASE_URL);
        AppUtils.openUrl(fragment.getActivity(), fragment, url);
    }
}
