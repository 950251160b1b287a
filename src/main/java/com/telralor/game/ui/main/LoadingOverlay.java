/*
 * Inflates a loading layout into the activity's content frame on the first visible show, and
 * afterwards only toggles its visibility.
 */
package com.telralor.game.ui.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.game.wow.R;

/**
 * A loading spinner laid over the whole content of an activity.
 */
public class LoadingOverlay {
    private final Activity activity;
    private View overlay;

    public LoadingOverlay(Activity activity) {
        this.activity = activity;
    }

    /** Shows or hides the overlay; the second flag does not change how it looks. */
    public void show(boolean visible, boolean flag) {
        if (overlay == null) {
            // Hiding before anything was shown does nothing, so no view is inflated just to be
            // hidden.
            if (!visible) {
                return;
            }
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            // The content frame supplies the layout parameters, and the view is added once; later
            // calls reuse it.
            overlay = activity.getLayoutInflater().inflate(R.layout.loading_overlay, content, false);
            content.addView(overlay);
        }
        overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
