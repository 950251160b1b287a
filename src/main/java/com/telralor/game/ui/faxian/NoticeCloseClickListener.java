/*
 * Closes the NoticeDialog from its close button without calling the confirm listener.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

class NoticeCloseClickListener implements View.OnClickListener {
	final NoticeDialog dialog;

	NoticeCloseClickListener(NoticeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.close();
	}
}
