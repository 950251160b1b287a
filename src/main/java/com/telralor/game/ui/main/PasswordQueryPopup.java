/*
 * Shows a focusable popup asking for a password and reports the outcome through
 * PasswordQueryListener. Each show call builds a fresh window. Confirm, cancel and the back key
 * each dismiss the window and report to the listener, which may be null.
 */
package com.telralor.game.ui.main;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.wow.R;

public class PasswordQueryPopup {
    private Context context;
    PasswordQueryListener listener;

    public PasswordQueryPopup(Context context, PasswordQueryListener cb) {
        this.context = context;
        this.listener = cb;
    }

    public void show(View parent) {
        PopupWindow window = buildPopup();
        window.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private PopupWindow buildPopup() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.query_password_dlg, null, false);
        // A width and height of -1 is MATCH_PARENT, so the popup covers the whole window. The last
        // argument makes the popup focusable, so the password field can take keyboard input.
        final PopupWindow window = new PopupWindow(content, -1, -1, true);
        TextView go = (TextView)content.findViewById(R.id.query_go);
        TextView cancel = (TextView)content.findViewById(R.id.query_cancel);
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        final EditDelCtrl editText = (EditDelCtrl)content.findViewById(R.id.query_password);
        go.setOnClickListener(new PasswordQueryConfirmClickListener(this, window, editText));
        cancel.setOnClickListener(new PasswordQueryCancelClickListener(this, window));
        editText.setOnKeyListener(new PasswordQueryKeyListener(this, window));
        editText.requestFocus();
        return window;
    }

    public interface PasswordQueryListener {
        void onConfirm(String pwd);

        void onCancel();
    }
}
