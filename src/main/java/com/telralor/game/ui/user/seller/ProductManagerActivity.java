/*
 * Hosts the seller's product management screen under a title bar: the constructor hands the class
 * logger to the base class, and createFragment builds one ProductManagerFragment and forwards the
 * requested starting tab from the launching intent before returning it.
 */
package com.telralor.game.ui.user.seller;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telralor.game.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

/**
 * Host of the seller's product management ("商品管理").
 */
public class ProductManagerActivity extends TitlebarActivityRoot {
	private static final Logger LOG = Logger.getLogger(ProductManagerActivity.class);

	public ProductManagerActivity() {
		super(LOG);
	}

	/**
	 * The starting tab comes from the "pagetype" extra; without it the first tab shows.
	 */
	@Override
	protected Fragment createFragment() {
		ProductManagerFragment fragment = new ProductManagerFragment();
		Intent intent = getIntent();
		// hasExtra is checked first, so the default of 0 given to getIntExtra never applies and
		// setPendingPage runs only when a tab was requested.
		if (intent != null && intent.hasExtra(ProductManagerFragment.PAGE_TYPE)) {
			fragment.setPendingPage(intent.getIntExtra(ProductManagerFragment.PAGE_TYPE, 0));
		}
		return fragment;
	}
}
