/*
 * Takes the reply to a taocan add request and reports the outcome to the owning list's listener,
 * together with the content that was sent.
 */
package com.telralor.game.listing;

import com.telralor.game.data.ResponseListener;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class TaocanAddCallback implements ResponseListener {
	
	final TaocanList owner;
	final String content;
	
	TaocanAddCallback(TaocanList owner, String content) {
		this.owner = owner;
		this.content = content;
	}
	
	@Override
	public boolean isActive() {
		// Reports inactive when the owner has no listener.
		return owner.listener == null ? false : owner.listener.isActive();
	}		

	@Override
	public void onResponse(Object tag, String response, boolean success) {
		String errMsg = "";
		String tcid = "";
		if (success) {
			// Transport success is reset, so only a parsable reply with an ok status counts; a
			// JSONException leaves success false with msg and tcid as read so far.
			success = false;
			try {
				JSONObject jsonObject = new JSONObject(response);
				errMsg = JsonUtils.getStringOr(jsonObject, "msg", "");
				tcid = JsonUtils.getStringOr(jsonObject, "tcid", "");
				success = AppUtils.isStatusOk(jsonObject, response);
			} catch (JSONException je) {
			}
		}
		// The listener is read when the reply arrives, so one set after the request still gets the
		// result.
		if (owner.listener != null) {
			owner.listener.onTaocanAdded(success, tcid, content, errMsg);
		}
	}
}
