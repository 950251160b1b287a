/*
 * Keeps a markup region's ratio in step with its price field. After each edit, the field's text is
 * parsed as a float and written to the region object passed in at construction. The before-change
 * and during-change hooks do nothing.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.telralor.game.order.list.ProductCatalog;

class CustomEquipPriceWatcher  implements TextWatcher {
    final CustomEquipProductFragment fragment;
    final EditText text;
    final ProductCatalog.MarkupRegion item;

    CustomEquipPriceWatcher(CustomEquipProductFragment fragment, EditText text, ProductCatalog.MarkupRegion item) {
        this.fragment = fragment;
        this.text = text;
        this.item = item;
    }

    @Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String txt = this.text.getText().toString();
		// Blank text sets the ratio to 0 rather than keeping the previous value.
		if (txt.isEmpty() || txt.length() <= 0) {
			this.item.ratio = 0.0f;
		} else {
			try {
				this.item.ratio = Float.valueOf(this.text.getText().toString());
			} catch (NumberFormatException e) {
				this.item.ratio = 0.0f;
			}
		}
	}
}
