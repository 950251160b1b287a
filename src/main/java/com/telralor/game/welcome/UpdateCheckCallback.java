/*
 * OkHttp callback for WelcomeManager.checkUpdateInfo, run on OkHttp's background thread. A network
 * failure reports false to the listener. Any response is parsed with Gson into the manager's
 * updateInfo and then reported as true.
 */
package com.telralor.game.welcome;

import com.telralor.game.chongnengbase.AppInfo;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Reader;

class UpdateCheckCallback implements Callback {
    final WelcomeManager owner;
    final WelcomeManager.UpdateCheckListener listener;

	UpdateCheckCallback(WelcomeManager owner, WelcomeManager.UpdateCheckListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onFailure(Request request, IOException e) {
		WelcomeManager.LOG.error("=====> checkUpdateInfo onFailure!" + e.toString());
		e.printStackTrace();
		if (listener != null) {
			listener.onCheckResult(false);
		}
	}

	@Override
	public void onResponse(Response response) throws IOException {
		// The body is parsed whatever the HTTP status code is.
		Reader reader = response.body().charStream();
		Gson gson = new Gson();

		try {
			// If parsing throws, the assignment is skipped and updateInfo keeps its previous
			// value.
			owner.updateInfo = gson.fromJson(reader, owner.updateInfoType.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (owner.updateInfo != null) {
			WelcomeManager.LOG.info("=====> checkUpdateInfo onResponse! [updateType:" + owner.updateInfo.updateType + ", version:" + owner.updateInfo.version + "(" + AppInfo.getVersionName(owner.getContext())
					+ "), versionCode:" + owner.updateInfo.versionCode + "(" + AppInfo.getVersionCode(owner.getContext()) + "), updateUrl:" + owner.updateInfo.updateUrl
					+ ", updateDescription:" + owner.updateInfo.updateDescription + "]");
		} else {
			WelcomeManager.LOG.error("=====> checkUpdateInfo onResponse! CheckUpdateInfo is NULL!");
		}
		// notify done
		if (listener != null) {
            // true means a response arrived, not that this response set updateInfo.
            listener.onCheckResult(true);
        }
	}
}
