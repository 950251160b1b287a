/*
 * Opens the sign-in points rules page, built from BASE_URL, through AppUtils.openUrl with both the
 * activity and the fragment.
 */
package com.telralor.game.ui.user;

import android.view.View;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;

class UserSignRulesClickListener implements View.OnClickListener {
    final UserSignFgt fragment;

    UserSignRulesClickListener(UserSignFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String url = ApiConfig.BASE_URL + "/app_html/sign_points.html";
        AppUtils.openUrl(fragment.getActivity(), fragment, url);
    }
}
