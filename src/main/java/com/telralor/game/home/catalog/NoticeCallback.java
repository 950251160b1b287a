/*
 * Handles the notice reply: parses the JSON body, looks up how many showings remain for its
 * msg_id, passes title and message to the listener while that count is above zero, and saves the
 * count minus one through PlatformNotice.
 */
package com.telralor.game.home.catalog;

import com.telralor.game.data.ResponseListener;
import com.telralor.game.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class NoticeCallback implements ResponseListener {
	final PlatformNotice outer;
	final PlatformNotice.NoticeListener listener;
	
	NoticeCallback(PlatformNotice outer, PlatformNotice.NoticeListener listener) {
		this.outer = outer;
		this.listener = listener;
	}
	
    @Override
    public boolean isActive() {
        return true;
    }
	
	@Override
	public void onResponse(Object src, String responseString, boolean completed) {
		// Only a completed response is parsed; other calls are ignored.
		if (completed) {
			try {
				JSONObject response = new JSONObject(responseString);
				String msgId = JsonUtils.getString(response, "msg_id");
				if (!msgId.equals("")) {
					// A first-seen id reads as -1 and gets 3 showings: it is stored as 2, then 1,
					// then 0, after which the notice is no longer passed on.
					int freq = outer.loadMessageId(msgId);
					if (freq == -1) {
						freq = 3;
					}
					if (freq > 0 && listener != null) {
						String title = JsonUtils.getString(response, "title");
						String message = JsonUtils.getString(response, "message");
						listener.onNotice(title, message);
						
						outer.storeMessageId(msgId, freq - 1);
					}
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
	}
}
