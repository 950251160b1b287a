/*
 * Hands a click on the feedback form's button to the feedback fragment's submitFeedback, whichever
 * view was pressed.
 */
package com.telralor.game.ui.user;

import android.view.View;

class FeedbackSubmitListener implements View.OnClickListener {
    final FeedbackFgt feedbackFragment;

    FeedbackSubmitListener(FeedbackFgt feedbackFragment) {
        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public void onClick(View view) {
        this.feedbackFragment.submitFeedback();
    }
}
