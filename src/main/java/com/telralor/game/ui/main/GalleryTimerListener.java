/*
 * Timer callback that advances the main page gallery by one image on each tick, whatever key the
 * tick carries.
 */
package com.telralor.game.ui.main;

import com.telralor.game.util.TimerScheduler;

class GalleryTimerListener implements TimerScheduler.TimerListener {
    final MainPageFragment fragment;

    GalleryTimerListener(MainPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTick(int key) {
        fragment.gallery.showNext();
    }
}
