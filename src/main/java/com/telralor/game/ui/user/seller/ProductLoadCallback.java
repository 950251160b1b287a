/*
 * While the owner is active, a successful load parses the products, updates the filters and tabs,
 * and marks the owner initialized. The pager is then set up at pendingPage, unless refreshPending
 * is set; in that case the flag is only cleared.
 */
package com.telralor.game.ui.user.seller;

import com.telralor.game.core.net.ApiConfig.ApiCallback;

class ProductLoadCallback implements ApiCallback {

	final ProductManagerFragment owner;
	
	ProductLoadCallback(ProductManagerFragment o) {
		owner = o;
	}

	@Override
	public void onSuccess(String result) {
		if(owner.isActive()) {
			owner.parseProducts(result);
			owner.updateFilters();
			owner.notifyTabs(-1);
			owner.initialized = true;
			if(!owner.refreshPending) {
				owner.setupPager(owner.pendingPage);
			} else {
				owner.refreshPending = false;
			}
		}
	}

	@Override
	public void onFailure(int state, String msg) {
		owner.isActive();
	}

}
