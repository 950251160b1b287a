package com.telralor.game.ui.user;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

/**
 * Handles the feedback submission result: on success it thanks the user and leaves the screen.
 */
class FeedbackSubmitCallback implements ApiConfig.ApiResultCallback {
    final FeedbackFgt feedbackFragment;

    FeedbackSubmitCallback(FeedbackFgt feedbackFragment) {
        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public void onResult(int code, String message) {
        // Code 1 is success; otherwise the server's message shows and the screen stays.
        if (code != 1) {
            ToastUtil.show(this.feedbackFragment.getActivity(), message);
            return;
        }
        ToastUtil.show(this.feedbackFragment.getActivity(), "提交成功, 感谢您的反馈!");
        this.feedbackFragment.getActivity().onBackPressed();
    }
}
