/*
 * Fills an autocomplete field with the options held by the fragment's regionLoader whenever a
 * request completes, whether or not it succeeded. Each region's name and value go into two
 * parallel arrays at the same index. These arrays become the field's suggestions.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import com.telralor.game.logic.http.HttpListener;
import com.telralor.game.data.region.list.RegionItem;
import com.telralor.game.ui.main.SuperAutoComplete;

class SellProductBaseCategoryCallback implements HttpListener {
    final SellProductBaseFragment fragment;
	final SuperAutoComplete autoComplete;
	final boolean clearFirst;
	final String text;

	SellProductBaseCategoryCallback(SellProductBaseFragment fragment,
			SuperAutoComplete autoComplete, boolean clearFirst, String text) {
        this.fragment = fragment;
        this.autoComplete = autoComplete;
        this.clearFirst = clearFirst;
        this.text = text;
    }

    @Override
	public boolean isActive() {
		return this.fragment.isActive();
	}

	@Override
	public void onResult(Object entity, boolean success) {
		String items[] = null, suggestions[] = null;
		int count = this.fragment.regionLoader.getCount();
		// With no options, both arrays stay null and are passed on as null.
		if (count != 0) {
			items = new String[count];
			suggestions = new String[count];
			for (int i = 0; i < count; i++) {
				RegionItem region = this.fragment.regionLoader.getOption(i);
				items[i] = region.getName();
				suggestions[i] = region.getValue();
			}
		}

		this.autoComplete.setSuggestions(items, suggestions);

		// When clearFirst is set, setSuggestionPair receives "qb" and "全部". The given text is set
		// last, after the new suggestions are in place.
		if (clearFirst) {
			autoComplete.setSuggestionPair("qb", "全部");
			autoComplete.setText(text);// finally, change text
		}
	}
}
