/*
 * Reads the CDKey field of the CD key form when the add button is clicked and hands non-empty text
 * to addCdkey, whose boolean result decides whether the field is cleared.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.view.View;

import com.telralor.game.chongnengbase.ToastUtil;

/**
 * Submits the typed CDKey to the fragment.
 */
class SellCDKeyAddClickListener implements View.OnClickListener {
    final SellCDKeyProductFragment fragment;

    SellCDKeyAddClickListener(SellCDKeyProductFragment fragment) { this.fragment = fragment; }

    @Override
	public void onClick(View view) {
		// The text is not trimmed, so a key made only of spaces passes the empty check.
		String cdkey = this.fragment.cdkeyEdit.getText().toString();
		// Empty input shows a prompt and never reaches addCdkey.
		if (cdkey.length() == 0) {
			ToastUtil.show(this.fragment.getActivity(), "请填写CDKey!");
			return;
		}
		// The field is cleared only when the key was accepted, so a rejected key stays editable.
		if (this.fragment.addCdkey(cdkey)) {
			this.fragment.cdkeyEdit.setText("");
		}
	}
}
