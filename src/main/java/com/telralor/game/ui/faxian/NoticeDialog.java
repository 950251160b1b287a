/*
 * Builds the dialog content from fields set through the constructor and setters. The close button
 * only closes the dialog, while the confirm button closes it and then forwards the click to the
 * confirm listener. show is a shortcut that builds and shows a dialog with the default button text
 * and no listener.
 */
package com.telralor.game.ui.faxian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.game.ui.common.ContentDialog;
import com.telralor.game.wow.R;

/**
 * Dialog with an optional title, a message and one button. The setters are only read in
 * onCreateContentView, so call them before the content is built.
 */
public class NoticeDialog extends ContentDialog {
	private String title;
	private String message;
	/**
	 * Null until set; onCreateContentView then stores a default label here.
	 */
	private String buttonText;
	private boolean buttonEnabled = true;
	/**
	 * Package-visible so NoticeConfirmClickListener can call it after closing; it may be null.
	 */
	View.OnClickListener clickListener;
	private Button confirmButton;
	
	public NoticeDialog(Context context, String title, String message) {
		super(context);
		this.title = title;
		this.message = message;
	}
	
	public void setButtonText(String text) {
		buttonText = text;
	}
	
	public void setButtonEnabled(boolean enabled) {
		buttonEnabled = enabled;
	}
	
	public void setConfirmListener(View.OnClickListener listener) {
		clickListener = listener;
	}
	
	/**
	 * Sets no listener, so confirming only closes the dialog.
	 */
	public static void show(Context context, View anchorView, String title, String message) {
		NoticeDialog dialog = new NoticeDialog(context, title, message);
		dialog.show(anchorView);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		View layout = inflater.inflate(R.layout.platform_noticewnd, null, false);

		TextView title = (TextView) layout.findViewById(R.id.confirm_title);
		// A null or empty title hides the title view.
		if (this.title == null || this.title.length() == 0) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(this.title);
		}

		TextView tip = (TextView) layout.findViewById(R.id.confirm_tip);
		tip.setText(message);

		confirmButton = (Button) layout.findViewById(R.id.confirm_ok);

		if (this.buttonText == null) {
			this.buttonText = "领取";
		}
		confirmButton.setText(this.buttonText);
		// A disabled button stays visible but takes no clicks.
		confirmButton.setEnabled(buttonEnabled);
		confirmButton.setOnClickListener(new NoticeConfirmClickListener(this));

		layout.findViewById(R.id.close_btn).setOnClickListener(new NoticeCloseClickListener(this));
		return layout;
	}
}
