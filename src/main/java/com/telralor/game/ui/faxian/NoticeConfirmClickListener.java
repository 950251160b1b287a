/*
 * Closes the NoticeDialog first, then passes the click to its confirm listener if one was set.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

class NoticeConfirmClickListener implements View.OnClickListener {
	final NoticeDialog dialog;

	NoticeConfirmClickListener(NoticeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.close();

		if (dialog.clickListener != null) {
			dialog.clickListener.onClick(v);
		}
	}
}
