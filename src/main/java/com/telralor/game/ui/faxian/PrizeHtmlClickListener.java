/*
 * Opens a page on the configured server for the lucky draw management fragment, passing both its
 * activity and the fragment to AppUtils.openUrl.
 */
package com.telralor.game.ui.faxian;

import android.view.View;

import com.telralor.game.core.net.ApiConfig;
import com.telralor.game.util.AppUtils;

class PrizeHtmlClickListener implements View.OnClickListener {
	final LuckyDrawManageFrag frag;
	
	PrizeHtmlClickListener(LuckyDrawManageFrag frag) {
		this.frag = frag;
	}
	
	@Override
	public void onClick(View view) {
		// Opens the prize help page under ApiConfig.BASE_URL.
		AppUtils.openUrl(frag.getActivity(), frag, ApiConfig.BASE_URL + "/app_html/prize.html");
	}
}
