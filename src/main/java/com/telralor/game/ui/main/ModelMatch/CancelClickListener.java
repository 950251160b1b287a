/*
 * Cancel-button handler for the like confirmation popup: it closes the popup window, then tells
 * the popup's listener, if one was given, that the user cancelled.
 */
package com.telralor.game.ui.main.ModelMatch;

import android.view.View;
import android.widget.PopupWindow;

class CancelClickListener implements View.OnClickListener {
	final LikeConfirmPopup popup;
	final PopupWindow window;
	
	CancelClickListener(LikeConfirmPopup popup, PopupWindow window) {
		this.popup = popup;
		this.window = window;
	}
	
	@Override
	public void onClick(View v) {
		window.dismiss();
		if (popup.listener != null) {
	            popup.listener.onCancel();
		}	
	}
}
