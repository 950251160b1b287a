/*
 * Turns the picture ids given to setImagesRes into one full-size ImageView page each inside a
 * ViewFlipper. setup has to be called after setImagesRes, and it replaces any pages built before.
 */
package com.telralor.game.ui.common.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ViewFlipper;

/**
 * A banner that shows one picture at a time; showNext() moves on and wraps around after the last.
 */
public class GalleryView extends ViewFlipper {
    private int[] imageIds = new int[0];

    public GalleryView(Context context) {
        super(context);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagesRes(int[] drawableIds) {
        // Null becomes an empty array, so setup then builds no pages.
        imageIds = drawableIds != null ? drawableIds : new int[0];
    }

    /** Builds one page per picture given to setImagesRes. */
    public void setup() {
        // Clears the old pages first so that calling setup again does not duplicate them.
        removeAllViews();
        for (int id : imageIds) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(id);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
