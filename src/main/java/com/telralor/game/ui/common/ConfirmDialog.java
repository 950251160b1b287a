/*
 * Wraps a confirm layout in a full-window PopupWindow. The constructor fills in the message and
 * wires both buttons, and show() places the popup. Each button first dismisses the popup and then
 * calls the matching callback method.
 */
package com.telralor.game.ui.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.game.wow.R;

/**
 * A message with OK and Cancel over a dimmed screen. Either button closes it and then tells the
 * callback.
 */
public class ConfirmDialog {

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    private final PopupWindow popupWindow;
    private final View contentView;
    private final ConfirmCallback callback;

    public ConfirmDialog(Context context, String message, ConfirmCallback callback) {
        this.callback = callback;
        contentView = View.inflate(context, R.layout.confirm_dialog, null);
        ((TextView) contentView.findViewById(R.id.confirm_tip)).setText(message);
        // MATCH_PARENT in both directions makes the popup cover the whole window, and the last
        // argument makes it focusable so it takes input while shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        contentView.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the popup is already closed when the callback runs.
                popupWindow.dismiss();
                // The callback may be null; the buttons then just close the dialog.
                if (ConfirmDialog.this.callback != null) {
                    ConfirmDialog.this.callback.onConfirm();
                }
            }
        });
        contentView.findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (ConfirmDialog.this.callback != null) {
                    ConfirmDialog.this.callback.onCancel();
                }
            }
        });
    }

    /**
     * The buttons exist from the constructor on, so the text can be set before or after show.
     */
    public void setPositiveButtonText(String text) {
        ((Button) contentView.findViewById(R.id.confirm_ok)).setText(text);
    }

    /** Shows the dialog in the middle of the window that holds anchor. */
    public void show(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
