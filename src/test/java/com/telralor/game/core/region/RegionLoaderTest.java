/*
 * Loads each game's regions through RegionLoaderManager and reads them back as region names paired
 * with the sub-labels that the game's SuggestionRegistry source gives at the same index. The tree
 * helper also asserts that the manager hands back one loader per game. It joins the result into
 * one line for comparison.
 */
package com.telralor.game.core.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.telralor.game.AppTestBase;
import com.telralor.game.data.suggestion.SuggestionRegistry;
import com.telralor.game.data.suggestion.SuggestionSource;
import com.telralor.game.logic.http.HttpListener;

import org.junit.Test;

/** Each game's regions and their servers, as RegionLoader and the sell form's SuggestionInput read them. */
public class RegionLoaderTest extends AppTestBase {

    private static String tree(String game) {
        RegionLoader loader = RegionLoaderManager.getInstance().getLoader(game);
        // Asserts that a second lookup for the same game returns the identical loader object.
        assertSame(loader, RegionLoaderManager.getInstance().getLoader(game));
        final Boolean[] ok = {null};
        loader.load(new HttpListener() {
            public boolean isActive() {
                return true;
            }

            public void onResult(Object sender, boolean result) {
                ok[0] = result;
            }
        });
        await(() -> ok[0] != null);
        StringBuilder tree = new StringBuilder();
        SuggestionSource source = SuggestionRegistry.getInstance().find(game);
        // Pairs loader option i with source entry i, so the two must list regions in the same
        // order.
        for (int i = 0; i < loader.getCount(); i++) {
            tree.append(loader.getOption(i).getName()).append(source.get(i).getSubLabels()).append(' ');
        }
        return tree.toString().trim();
    }

    @Test
    public void eachGameHasItsRegionsWithTheirServersLoadedOnce() throws Exception {
        assertEquals("一区[艾露恩, 白银之手] 二区[燃烧之刃]", tree("wow"));
        assertEquals("电信[艾欧尼亚] 网通[比尔吉沃特]", tree("lol"));

        // After a server is removed from the test server's data, loading again still gives the old
        // tree, so a loader that has loaded once does not fetch again.
        server.games.getJSONObject(0).getJSONArray("servers").remove(2);
        assertEquals("一区[艾露恩, 白银之手] 二区[燃烧之刃]", tree("wow"));
    }
}
