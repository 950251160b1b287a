/*
 * Key handler on the like confirmation popup's root view that closes the window on the back key,
 * without calling the popup's confirm listener.
 */
package com.telralor.game.ui.main.ModelMatch;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

class DismissKeyListener implements View.OnKeyListener {
	final LikeConfirmPopup popup;
	final PopupWindow window;
	
	DismissKeyListener(LikeConfirmPopup popup, PopupWindow window) {
		this.popup = popup;
		this.window = window;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK) && (window != null))
		   window.dismiss();
		   
		// Returning false leaves the key event unconsumed, so it still goes on to other handlers.
		return false;
	}
}
