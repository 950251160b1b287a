/*
 * Disables the target's button when the SMS result reports success; a failed result leaves the
 * button unchanged.
 */
package com.telralor.game.ui.user.player;

class ButtonEnableListener implements OrderMsgHelper.SmsResultCallback {
	final ResendCodeClickListener target;

	ButtonEnableListener(ResendCodeClickListener target) {
		this.target = target;
	}

	@Override
	public void onResult(boolean isSuccess) {
		if (isSuccess) {
			target.button.setEnabled(false);
		}
	}

}
