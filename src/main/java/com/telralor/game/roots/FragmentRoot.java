/*
 * Base fragment that wraps the view a subclass builds in a FrameLayout together with a loading
 * overlay. The overlay's state is kept in loading, so a view made later still shows it correctly.
 * Each resume after the first, and each change from hidden to visible, calls
 * onRefresh(REFRESH_SHOWN), but only while isShowing holds. Request callbacks use isActive both to
 * hide the overlay and to learn whether the fragment can still take the answer. Activity results
 * go first to an optional lasting callback, then to a one-shot ResultCallback that is cleared on
 * the first result.
 */
package com.telralor.game.roots;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

/**
 * Base of the screen fragments: builds the view through createView, lays a loading overlay over
 * it, hands activity results to a callback, and calls onRefresh(0) when the fragment is shown
 * again or comes back to the front.
 */
public class FragmentRoot extends Fragment {
    /** The reason given to onRefresh when the fragment comes back to the front. */
    public static final int REFRESH_SHOWN = 0;

    public interface ActivityResultCallback {
        /** Returns true when the result was consumed. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** Told once when the next activity result comes back as RESULT_OK. */
    public interface ResultCallback {
        void onSelected();
    }

    protected final Logger logger;

    private View loadingView;
    private boolean loading;
    private ActivityResultCallback activityResultCallback;
    private ResultCallback resultCallback;
    private boolean resumedBefore;
    private boolean creatingView;

    public FragmentRoot() {
        this(Logger.getLogger(FragmentRoot.class));
    }

    public FragmentRoot(Logger logger) {
        this.logger = logger;
    }

    /** Builds the fragment's content; null means the fragment has no view. */
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Called with REFRESH_SHOWN when the fragment is shown again. */
    public void onRefresh(int reason) {
    }

    /** Answers an interface of this fragment by name, or null. */
    public Object queryInterface(String name) {
        return null;
    }

    /** Back pressed while this fragment shows; true when the fragment consumed it. */
    public boolean onBackPressed() {
        return false;
    }

    /** Called by FragmentNavigator before this fragment is popped. */
    public void onPopBack() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        creatingView = true; // an answer that comes while createView still runs is taken too
        View content;
        try {
            content = createView(inflater, container, savedInstanceState);
        } finally {
            // Reset in finally, so an exception from createView can't leave isShowing true for a
            // fragment with no view.
            creatingView = false;
        }
        if (content == null) {
            // With no content there is no wrapper and loadingView stays null, so showLoading only
            // records the flag.
            return null;
        }
        if (content.getParent() instanceof ViewGroup) {
            // A fragment that keeps its view hands back the one from its last wrapper.
            ((ViewGroup) content.getParent()).removeView(content);
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(content);
        // Inflated with root for its layout params, but added after the content so that it draws
        // on top.
        loadingView = inflater.inflate(R.layout.loading_overlay, root, false);
        // Reads the saved flag, so a showLoading(true, ...) made before the view existed takes
        // effect now.
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        root.addView(loadingView);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the overlay and its flag along with the view, so a rebuilt view starts without the
        // overlay.
        loadingView = null;
        loading = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back in front after another screen covered it, or put back after a tab switch.
        if (resumedBefore && !isHidden() && isShowing()) {
            onRefresh(REFRESH_SHOWN);
        }
        // Set after the check, so the first resume never refreshes; only later ones do.
        resumedBefore = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing triggers a refresh; becoming hidden does nothing.
        if (!hidden && isShowing()) {
            onRefresh(REFRESH_SHOWN);
        }
    }

    /** Shows or hides the loading overlay; the second flag does not change how it looks. */
    public void showLoading(boolean show, boolean flag) {
        loading = show;
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Called as an answer comes: hides the loading overlay, and is true while the fragment is still
     * there to take the answer (attached, not being removed, with its view or making it).
     */
    public boolean isActive() {
        // Hides the overlay first, even when the result is false, so an answer that arrives after
        // the fragment is gone still clears the loading state.
        showLoading(false, false);
        return isShowing();
    }

    private boolean isShowing() {
        // creatingView lets an answer that arrives during onCreateView count, before getView() can
        // return the view.
        return isAdded() && !isRemoving() && (getView() != null || creatingView);
    }

    public void setActivityResultCallback(ActivityResultCallback callback) {
        this.activityResultCallback = callback;
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultCallback != null) {
            // Its return value is ignored, so the one-shot callback below runs whether or not this
            // one consumed the result.
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCallback != null) {
            ResultCallback callback = resultCallback;
            // Cleared before the result code is checked, so a canceled result also ends the wait,
            // and onSelected never runs for it.
            resultCallback = null;
            if (resultCode == Activity.RESULT_OK) {
                callback.onSelected();
            }
        }
    }
}
