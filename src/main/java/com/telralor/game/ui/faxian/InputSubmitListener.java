/*
 * Sends the text in a comment box as a reply to one shared item through the adapter's sendDiscuss,
 * or shows a toast when the box is empty.
 */
package com.telralor.game.ui.faxian;

import android.view.View;
import android.widget.EditText;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.ui.faxian.ShareHappyFgtHelper.ShareHappyAdapter;
import com.telralor.game.ui.faxian.ShareHappyFgtHelper.ShareItem;

class InputSubmitListener implements View.OnClickListener {
	final ShareHappyAdapter owner;
	final EditText input;
	final ShareItem option;
	
	InputSubmitListener(ShareHappyAdapter owner, EditText input, ShareItem option) {
		this.owner = owner;
		this.input = input;
		this.option = option;
	}
	
	@Override
	public void onClick(View v) {
		String txt = input.getText().toString();
		if (txt == null || txt.length() <= 0) {
			ToastUtil.show(owner.helper.root.getActivity(), "没写任何内容！");
		} else {
			// Type 1 is the kind ClaimResultCallback stores in discussReplies, not as a like.
			owner.sendDiscuss(option, 1, txt);
		}
		
		input.setText(""); // 只要点击了都清空输入框
	}
}
