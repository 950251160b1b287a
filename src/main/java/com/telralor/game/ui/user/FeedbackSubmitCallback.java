package com.telralor.game.ui.user;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.net.ApiConfig;

/**
 * Handles the feedback submission result by thanking the user and leaving the screen.
 */
class FeedbackSubmitCallback implements ApiConfig.ApiResultCallback {
    final FeedbackFgt feedbackFragment;

    FeedbackSubmitCallback(FeedbackFgt feedbackFragment) {
        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public void onResult(int code, String message) {
        // The code and message are ignored, so the same thanks appear whatever the result.
        ToastUtil.show(this.feedbackFragment.getActivity(), "提交成功, 感谢您的反馈!");
        this.feedbackFragment.getActivity().onBackPressed();
    }
}
