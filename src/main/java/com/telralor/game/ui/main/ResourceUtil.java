/*
 * Resolves names at run time through Resources.getIdentifier in the app's own package, for example
 * type "drawable".
 */
package com.telralor.game.ui.main;

import android.content.Context;

/**
 * Looks up a resource id by its type and name, 0 when there is none.
 */
public class ResourceUtil {
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
