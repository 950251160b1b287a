/*
 * Universal Image Loader callback that acts only on success. It logs, then passes the bitmap to
 * the loader's listener together with the URL the loader stored, not the one the library reports.
 */
package com.telralor.game.welcome;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadListener extends SimpleImageLoadingListener {
    final WelcomeManager.WelcomeImageLoader loader;

    ImageLoadListener(WelcomeManager.WelcomeImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
        WelcomeManager.LOG.info("=====> Get Welcome Image Success! imageUri:" + uri + ", original url:" + this.loader.imageUri);
        // The loader's imageUri and imageListener are read at completion time, so a later load on
        // the same loader changes what is reported.
        if (this.loader.imageListener != null) {
            this.loader.imageListener.onImageLoaded(this.loader.imageUri, view, loadedImage);
        }
    }
}
