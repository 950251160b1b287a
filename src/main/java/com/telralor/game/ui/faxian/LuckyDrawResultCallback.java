/*
 * Handles a lucky draw reply for LuckyDrawManageFrag. A transport failure, a failed status check
 * or unparsable JSON clears the loading state and shows a toast. That toast carries the server's
 * msg, or a default text when msg is empty. A good reply calls requestLuckyDraw(false) to
 * continue.
 */
package com.telralor.game.ui.faxian;

import org.json.JSONException;
import org.json.JSONObject;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.data.ResponseListener;
import com.telralor.game.util.AppUtils;
import com.telralor.game.util.JsonUtils;

class LuckyDrawResultCallback implements ResponseListener {
	final LuckyDrawManageFrag frag;
	
	LuckyDrawResultCallback(LuckyDrawManageFrag frag) {
		this.frag = frag;
	}
	
	@Override
	public boolean isActive() {
		return frag.isActive();
	}

	@Override
	public void onResponse(Object tag, String result, boolean ok) {
		String error = "";
		// do-while(false) lets each failed check break out to the shared error handling below.
		do {
			if ( !ok ) {
				ok = false;
				break;
			}
			
			try {
				JSONObject obj = new JSONObject(result);
				boolean statusOk = AppUtils.isStatusOk(obj, result);
				if ( !statusOk ) {
					error = JsonUtils.getString(obj, "msg");
					ok = false;
					break;
				}
			} catch (JSONException e) {
				ok = false;
				break;
			}
		} while ( false );
		
		if ( !ok ) {
			frag.showLoading(false, false);
			// The default text also replaces an empty msg from a failed status check.
			if (error.length() == 0) {
				error = "当前无法抽奖";
			}
			ToastUtil.show(frag.getActivity(), error);
		} else {
			// On success loading is not cleared here; requestLuckyDraw(false) continues the draw.
			frag.requestLuckyDraw(false);
		}
	}
}
