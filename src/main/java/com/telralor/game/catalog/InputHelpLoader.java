/*
 * Looks up help text and a requirements string for an input category, read once from a JSON asset
 * bundled with the app. The shared instance parses the asset's "category" array on the first
 * lookup into a map keyed by category, and both public getters read from that map. When a category
 * in the open range 10202 to 10298 has no text of its own, the getters fall back to the entry for
 * 10201. The choice-array helpers return fixed arrays and use no loaded state.
 */
package com.telralor.game.catalog;

import android.content.Context;

import com.telralor.game.util.JsonUtils;
import com.telralor.game.util.NumberUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputHelpLoader {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static InputHelpLoader instance = null;

    /**
     * Category to entry; stays null until the first entry is stored, and stays null if the asset
     * can't be read or yields no entries.
     */
    private HashMap<String, HelpEntry> helpMap;
    /**
     * Set after the first load attempt whether or not it succeeded, so a failed read is not
     * retried.
     */
    private boolean loaded = false;

    private InputHelpLoader() {
    }

    public static InputHelpLoader getInstance() {
        if (instance == null) {
            instance = new InputHelpLoader();
        }
        return instance;
    }

    // lazy load help data
    private void loadHelpJson(Context ctx) {
        try {
            InputStream is = ctx.getAssets().open("wow_input_help.json");
            // Sizes the buffer from available() and fills it with a single read call, treating
            // that as the whole asset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");

            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray arr = jsonObject.getJSONArray("category");
                for (int idx = 0; idx < arr.length(); ++idx) {
                    JSONObject obj = (JSONObject)arr.get(idx);
                    String category = JsonUtils.getStringOr(obj, "", "");
                    // Entries whose category comes back empty are skipped and never enter the map.
                    if (category.equals(""))
                        continue;

                    HelpEntry server = new HelpEntry();
                    server.content = JsonUtils.getStringOr(obj, "content", "");
                    server.requires = JsonUtils.getStringOr(obj, "requires", "");
                    if (helpMap == null)
                        helpMap = new HashMap<String, HelpEntry>();
                    // A later entry with the same category replaces an earlier one.
                    helpMap.put(category, server);
                }
            } catch (JSONException e) {
                // A malformed document keeps whatever entries were stored before the failing
                // element.
                e.printStackTrace();
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private HelpEntry getEntry(Context ctx, String category) {
        if (!loaded) {
            loadHelpJson(ctx);
            loaded = true;
        }
        // Null here means either nothing was loaded or the category is absent; both getters treat
        // it the same way.
        if (helpMap == null || helpMap.size() == 0)
            return null;

        return helpMap.get(category);
    }

    public String getContent(Context ctx, String category) {
        String s = "";
        HelpEntry content = getEntry(ctx, category);
        if (content != null)
            s = content.content;

        // Example: "10205" with no content parses to 10205, which lies strictly between 10201 and
        // 10299, so the text of "10201" is returned instead; 10201 itself is outside the range, so
        // the recursion stops after one step.
        if (s == null || s.equals("")) {
            int id = NumberUtils.parseInt(category);
            if (id > 10201 && id < 10299) {
                s = getContent(ctx, "10201");
            }
        }

        return s;
    }

    public String getRequires(Context ctx, String category) {
        String s = "";
        HelpEntry content = getEntry(ctx, category);
        if (content != null)
            s = content.requires;

        // Same fallback as getContent, applied to the requires field.
        if (s == null || s.equals("")) {
            int id = NumberUtils.parseInt(category);
            if (id > 10201 && id < 10299) {
                s = getRequires(ctx, "10201");
            }
        }

        return s;
    }

    public static String[] getTwoChoices() {
        // A new array is built on each call, so callers may change it.
        return new String[]{"", ""};
    }

    public static String[] getOtherTwoChoices() {
        return new String[]{"", ""};
    }

    public static String[] getFourChoices() {
        return new String[]{"", "", "", ""};
    }

    public static String[] getOtherFourChoices() {
        return new String[]{"", "", "", ""};
    }

    /**
     * Inner class holding one category's content and requires strings, each read with an
     * empty-string default.
     */
    class HelpEntry {
        String content;
        String requires;
    }
}
