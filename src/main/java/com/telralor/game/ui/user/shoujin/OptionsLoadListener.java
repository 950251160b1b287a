/*
 * Fills a SuperAutoComplete with region options once the fragment's regionLoader reports a result.
 * It copies each option's name and value into parallel label and key arrays and hands them to the
 * view. It can also add a fixed default entry and preset the view's text.
 */
package com.telralor.game.ui.user.shoujin;

import com.telralor.game.logic.http.HttpListener;
import com.telralor.game.data.region.list.RegionItem;
import com.telralor.game.ui.main.SuperAutoComplete;

class OptionsLoadListener implements HttpListener {
    final PublishShouGouBaseFgt fragment;
    final boolean selectDefault;
    final String defaultText;
    final SuperAutoComplete completeView;

    /**
     * selectDefault and defaultText are fixed per listener, so one instance always applies the
     * same default after each load.
     */
    OptionsLoadListener(PublishShouGouBaseFgt fragment, SuperAutoComplete completeView, boolean selectDefault, String defaultText) {
        this.fragment = fragment;
        this.completeView = completeView;
        this.selectDefault = selectDefault;
        this.defaultText = defaultText;
    }

    @Override
    public boolean isActive() {
        // Results are only delivered while the owning fragment is active, so a load that finishes
        // after the screen is gone does not touch its views.
        return fragment.isActive();
    }

    @Override
    public void onResult(Object sender, boolean success) {
        // The success flag is not checked; the options are read from regionLoader either way.
        String[] keys = null;
        String[] labels = null;

        // When the loader holds no options, both arrays stay null and setSuggestions receives
        // nulls instead of empty arrays.
        int count = fragment.regionLoader.getCount();
        if (count != 0) {
            labels = new String[count];
            keys = new String[count];
            for (int i = 0; i < count; ++i) {
                RegionItem option = fragment.regionLoader.getOption(i);
                // labels[i] and keys[i] come from the same option, so index i pairs a display name
                // with its value.
                labels[i] = option.getName();
                keys[i] = option.getValue();
            }
        }

        completeView.setSuggestions(labels, keys);

        if (selectDefault) {
            // The extra pair is added after the loaded suggestions are set, then defaultText is
            // written into the field.
            completeView.setSuggestionPair("qb", "全部");
            completeView.setText(defaultText);
        }
    }
}
