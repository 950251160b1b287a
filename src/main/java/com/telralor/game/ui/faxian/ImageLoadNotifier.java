/*
 * Runnable posted by ImageLoadListener. When it runs on the UI thread, it hands the stored view
 * and success flag to that listener's callback.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

class ImageLoadNotifier implements Runnable {
    final ImageLoadListener holder;
    final View view;
    final boolean loaded;

    ImageLoadNotifier(ImageLoadListener holder, View view, boolean loaded) {
        this.holder = holder;
        this.view = view;
        this.loaded = loaded;
    }

    @Override
    public void run() {
        holder.callback.onImageLoaded(view, loaded);
    }
}
