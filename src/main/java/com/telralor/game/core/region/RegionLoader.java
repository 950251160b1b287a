/*
 * Turns one game's shared suggestion source into a list of RegionItem labels and values. load()
 * adds a listener to that source. When the source reports, the list is rebuilt from it and the
 * caller is told, with this loader as the sender.
 */
package com.telralor.game.core.region;

import com.telralor.game.data.region.list.RegionItem;
import com.telralor.game.data.suggestion.SuggestionRegistry;
import com.telralor.game.data.suggestion.SuggestionSource;
import com.telralor.game.logic.http.HttpListener;

import java.util.ArrayList;

/**
 * The region list of one game, read from the game's SuggestionSource (which loads it once).
 */
public class RegionLoader {
    private final SuggestionSource source;
    private final ArrayList<RegionItem> regions = new ArrayList<RegionItem>();

    RegionLoader(String game) {
        // The source is looked up once, by game name, when the loader is made.
        source = SuggestionRegistry.getInstance().find(game);
    }

    /** Tells the listener, as onResult(this, ok), once the regions are in. */
    public void load(final HttpListener listener) {
        // Each call adds another listener to the source, so repeated loads each rebuild the list
        // and each call back.
        source.addListener(new HttpListener() {
            @Override
            public boolean isActive() {
                // Follows the caller's listener, so an inactive caller counts as inactive to the
                // source.
                return listener.isActive();
            }

            @Override
            public void onResult(Object sender, boolean ok) {
                // The list is rebuilt even when ok is false, from whatever the source holds at
                // that moment.
                regions.clear();
                for (int i = 0; i < source.size(); i++) {
                    SuggestionSource.SuggestionOption option = source.get(i);
                    regions.add(new RegionItem(option.getLabel(), option.getValue()));
                }
                listener.onResult(RegionLoader.this, ok);
            }
        });
    }

    public int getCount() {
        return regions.size();
    }

    public RegionItem getOption(int index) {
        return regions.get(index);
    }
}
