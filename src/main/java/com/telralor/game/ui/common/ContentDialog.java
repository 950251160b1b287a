/*
 * Lazily builds a full-window PopupWindow around a dimmed FrameLayout and places the subclass's
 * content in its centre. initDialog creates the popup and frame once. show builds the content on
 * its first successful call and reuses it afterwards, and close dismisses the popup if it is
 * showing.
 */
package com.telralor.game.ui.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.telralor.game.wow.R;

/**
 * A popup over a dimmed screen whose content the subclass builds in onCreateContentView. The
 * content is built once, on the first show, so setters read there must be called before it.
 */
public abstract class ContentDialog {
    protected Context context;
    private PopupWindow popupWindow;
    private FrameLayout frame;

    public ContentDialog(Context context) {
        this.context = context;
    }

    /** Builds the content shown in the middle of the popup. */
    protected abstract View onCreateContentView(LayoutInflater inflater);

    /** Builds the empty popup; show() calls it when it has not run yet. */
    protected void initDialog() {
        // Runs once; later calls keep the same popup and frame.
        if (popupWindow != null) {
            return;
        }
        frame = new FrameLayout(context);
        // The frame fills the popup, so this colour dims the whole window around the content.
        frame.setBackgroundColor(context.getResources().getColor(R.color.loading_dim));
        popupWindow = new PopupWindow(frame, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Gives the popup a transparent background of its own, so the frame's colour is what
        // shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Shows the popup over the window that holds anchor; the content is built on the first call. */
    public void show(View anchor) {
        initDialog();
        // An empty frame means the content has not been built yet, so onCreateContentView runs
        // once and later shows reuse its view.
        if (frame.getChildCount() == 0) {
            View content = onCreateContentView(LayoutInflater.from(context));
            // A null content adds nothing, and the next show will call onCreateContentView again.
            if (content != null) {
                frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void close() {
        // close does nothing when show never ran or the popup is already dismissed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
