/*
 * Receives drawing events from the lock pattern view and drives the two-step setup in
 * CreateGestureFragment. Starting or clearing a drawing cancels any pending delayed clear. A
 * finished drawing is either stored as the candidate or compared with it, depending on the
 * fragment's stage.
 */
package com.telralor.game.ui.user.gesture;

import com.telralor.game.ui.user.gesture.gestureview.LockPatternView;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.List;

class GesturePatternListener implements LockPatternView.OnPatternListener {

    final CreateGestureFragment fragment;


    GesturePatternListener(CreateGestureFragment fgtCreateGesture) {
        fragment = fgtCreateGesture;
    }

    @Override
    public void onPatternStart() {
        // Cancels a scheduled clear so that the delayed task does not wipe the new drawing partway
        // through.
        fragment.lockPatternView.removeCallbacks(fragment.clearPatternTask);
        showInProgressHint();
    }

    @Override
    public void onPatternCleared() {
        fragment.lockPatternView.removeCallbacks(fragment.clearPatternTask);
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (null == pattern) {
            return;
        }

        // In the confirming stages the drawing is compared with the stored candidate by
        // List.equals, so the cells must match in the same order. A mismatch moves to ConfirmWrong
        // and keeps the candidate for another try.
        if (fragment.stage == CreateGestureFragment.Stage.NeedToConfirm || fragment.stage == CreateGestureFragment.Stage.ConfirmWrong) {
            if (fragment.pattern == null) {
                throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
            }

            if (fragment.pattern.equals(pattern)) {
                fragment.saveGesture();
            } else {
                fragment.setStage(CreateGestureFragment.Stage.ConfirmWrong);
            }
        } else if (fragment.stage == CreateGestureFragment.Stage.Introduction || fragment.stage == CreateGestureFragment.Stage.ChoiceTooShort) {
            // A three-cell drawing goes to ChoiceTooShort. Four or more cells are copied into a
            // new list held by the fragment, and the flow moves to confirmation.
            if (pattern.size() < 4) {
                fragment.setStage(CreateGestureFragment.Stage.ChoiceTooShort);
            } else {
                fragment.pattern = new ArrayList<LockPatternView.Cell>(pattern);
                fragment.setStage(CreateGestureFragment.Stage.NeedToConfirm);
            }
        } else {
            throw new IllegalStateException("Unexpected stage " + fragment.stage + " when "
                    + "entering the pattern.");
        }
    }

    private void showInProgressHint() {
        fragment.headerText.setText(R.string.lockpattern_recording_inprogress);
    }

}
