/*
 * Adapts a response listener to PicList.PicListener: liveness is passed straight through, and each
 * successful reply is parsed into a PicList.
 */
package com.telralor.game.e.seller;

import com.telralor.game.data.ResponseListener;

final class PicListenerAdapter implements ResponseListener {
	final PicList.PicListener listener;

	PicListenerAdapter(PicList.PicListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isActive() {
		return listener.isActive();
	}

	@Override
	public void onResponse(Object sender, String result, boolean success) {
		PicList pics = null;
		if ( success ) {
			pics = PicList.parsePics(result);
		}
		// success reflects only the transport, so a listener can see success with a null list when
		// parsing failed; the message is always empty.
		listener.onPicsResult(pics, success, "");
	}
}
