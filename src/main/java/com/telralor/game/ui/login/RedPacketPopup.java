/*
 * Full-screen red-packet popup. The open button reveals the money area and posts a delayed task
 * that dismisses the popup and calls the listener with true. setVisible shows it centred over the
 * given view, or hides it if it is showing.
 */
package com.telralor.game.ui.login;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.telralor.game.wow.R;

public class RedPacketPopup {
    PopupWindow popupWindow;
    View rootView;
    View contentView;
    RedPacketListener listener = null;
    /**
     * Delay before the automatic dismiss, in milliseconds.
     */
    int delayMillis = 2000;
    /**
     * Created on the constructing thread, so the dismiss task runs on that thread's looper.
     */
    Handler handler = new Handler();
    Runnable dismissTask = new DismissRedPacketTask(this);

    public RedPacketPopup(Context context, RedPacketListener listener) {
        this.listener = listener;
        this.rootView = View.inflate(context, R.layout.redpackets_popwnd, null);
        // The -1 sizes are MATCH_PARENT, so the popup covers the whole window.
        this.popupWindow = new PopupWindow(this.rootView, -1, -1, false);
        this.popupWindow.setContentView(this.rootView);
        this.popupWindow.setFocusable(true);
        this.setupButton();
    }

    public void setVisible(View view, boolean visible) {
        if (visible) {
            this.popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    private void setupButton() {
        Button button = (Button) this.rootView.findViewById(R.id.open_redpackets_bt);
        this.rootView.setFocusable(true);
        this.rootView.setFocusableInTouchMode(true);
        button.setOnClickListener(new OpenRedPacketClickListener(this, button));
    }

    public interface RedPacketListener {
        void onResult(boolean valid);
    }
}
