/*
 * Base class that stores the Context its subclass works in; it is given once at construction and
 * read through the field or getContext.
 */
package com.telralor.game.roots;

import android.content.Context;

/**
 * Base of the app-wide managers that GameApp owns; holds the Context they work in.
 */
public class AppComponent {
    public final Context context;

    public AppComponent(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
