/*
 * Shows a toast with the outcome of a publish request once the server answers.
 */
package com.telralor.game.ui.user.shoujin;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

class PublishResultListener implements ApiConfig.ApiResultCallback {
    final PublishShouGouProductFgt fragment;

    PublishResultListener(PublishShouGouProductFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int code, String msg) {
        // A reply that arrives after the fragment is no longer active is dropped, so no toast is
        // shown on a screen that has gone.
        if (!fragment.isActive()) {
            return;
        }

        // Only code 1 counts as success. Any other code shows the fixed failure toast, and the
        // server's message is not shown.
        if (code != 1) {
            ToastUtil.show(fragment.getActivity(), "发布失败！");
        } else {
            ToastUtil.show(fragment.getActivity(), "发布成功");
        }
    }
}
