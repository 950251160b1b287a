/*
 * Clears the fragment's lock pattern view; the fragment posts it with a delay so an error drawing
 * stays visible briefly.
 */
package com.telralor.game.ui.user.gesture;

class ClearPatternTask implements Runnable {

    final CreateGestureFragment fragment;

    ClearPatternTask(CreateGestureFragment fgtCreateGesture) {
        fragment = fgtCreateGesture;
    }

    @Override
    public void run() {
        fragment.lockPatternView.clearPattern();
    }

}
