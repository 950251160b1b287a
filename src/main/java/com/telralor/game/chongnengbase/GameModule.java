/*
 * Lifecycle, configuration and memory callbacks that an application forwards to a module, plus
 * that module's context.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A module that receives the application's callbacks.
 */
public interface GameModule {
    void onPause();

    void onDestroy();

    void onConfigurationChanged(Configuration configuration);

    void onLowMemory();

    void onTrimMemory(int level);

    Context getContext();
}
