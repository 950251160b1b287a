/*
 * Adapts Universal Image Loader's loading listener to the panel's ImageLoadCallback, reporting
 * success or failure. Start and cancellation are ignored, so a cancelled load never reaches the
 * callback.
 */
package com.telralor.game.ui.faxian;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ImageLoadListener implements ImageLoadingListener {
    final PlatformActPanel.ImageLoadCallback callback;

    ImageLoadListener(PlatformActPanel.ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        notifyLoaded(view, false);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        notifyLoaded(view, true);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    private void notifyLoaded(View view, boolean bSuc) {
        if (callback != null) {
            // View.post queues the notification on the UI thread's message queue, so the callback
            // can update views even when the loader reports from another thread.
            view.post(new ImageLoadNotifier(this, view, bSuc));
        }
    }
}
