/*
 * Hosts a SellerDDFragment in the title-bar activity shell. The fragment's page comes from the
 * "pagetype" int extra, defaulting to 0 when there is no intent or no extra.
 */
package com.telralor.game.ui.user.seller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telralor.game.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

public class SellerDDActivity extends TitlebarActivityRoot {

	private static final Logger LOG = Logger.getLogger(SellerDDActivity.class);

	public SellerDDActivity() {
		super(LOG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Fragment createFragment() {
        Intent intent = getIntent();
        // The key is written as a literal with the same value as ProductManagerFragment.PAGE_TYPE.
        int pageType = 0;
        if (intent != null) {
            pageType = intent.getIntExtra("pagetype", 0);
        }
        return new SellerDDFragment(pageType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
