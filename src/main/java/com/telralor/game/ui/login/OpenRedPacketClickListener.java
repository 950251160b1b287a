/*
 * Opens the red packet: it hides the open button, shows the money area and schedules the popup's
 * dismiss task.
 */
package com.telralor.game.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telralor.game.wow.R;

class OpenRedPacketClickListener implements View.OnClickListener {
    final RedPacketPopup popup;
    final Button button;

    OpenRedPacketClickListener(RedPacketPopup popup, Button button) {
        this.popup = popup;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        this.button.setVisibility(View.GONE);
        LinearLayout linearLayout = (LinearLayout) this.popup.rootView.findViewById(R.id.red_money_ll);
        linearLayout.setVisibility(View.VISIBLE);
        // The popup closes delayMillis after opening, which is 2000 ms by default.
        this.popup.handler.postDelayed(this.popup.dismissTask, this.popup.delayMillis);
    }
}
