/*
 * Re-runs the product manager's filters whenever the watched server text changes. The owner's
 * filtering flag suppresses the pass, so text written during filtering does not start another one.
 */
package com.telralor.game.ui.user.seller;

import android.text.Editable;
import android.text.TextWatcher;

/*
 * 服务器选择变化时重新筛选商品。
 */
class ProductServerFilterWatcher implements TextWatcher {

	final ProductManagerFragment owner;

	ProductServerFilterWatcher(ProductManagerFragment o) {
		owner = o;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Skipped while the game watcher or a filter pass writes the server text.
		if (!owner.filtering) {
			owner.applyFilters();
		}
	}
}
