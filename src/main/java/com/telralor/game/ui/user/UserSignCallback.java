/*
 * Carries SignManager results to the sign-in screen. Both the status load and the sign attempt
 * hide the loading indicator and redraw the progress, and isValid follows the fragment's active
 * state.
 */
package com.telralor.game.ui.user;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.user.SignManager;

class UserSignCallback implements SignManager.SignCallback {
    final UserSignFgt fragment;

    UserSignCallback(UserSignFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isValid() {
        return this.fragment.isActive();
    }

    @Override
    public void onSigned(boolean result) {
        this.fragment.showLoading(false, false);

        // The result flag is not read. Success is judged by hasSignedToday, and only then does the
        // streak toast appear; the progress is redrawn either way.
        if (this.fragment.signManager.hasSignedToday()) {
            String text = String.format("签到成功，您已持续签到%d天!", new Object[]{
                    Integer.valueOf(this.fragment.signManager.getPersistDays())
            });

            ToastUtil.show(this.fragment.getActivity(), text);
        }
        this.fragment.refreshSignProgress();
    }

    @Override
    public void onStatusLoaded(boolean result) {
        this.fragment.showLoading(false, false);

        this.fragment.refreshSignProgress();
    }
}
