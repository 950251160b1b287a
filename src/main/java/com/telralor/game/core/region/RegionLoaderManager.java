/*
 * Caches one RegionLoader per game name for the life of the process, so all callers for a game
 * share its list and its source.
 */
package com.telralor.game.core.region;

import java.util.HashMap;

/**
 * Hands out one RegionLoader per game.
 */
public class RegionLoaderManager {
    private static RegionLoaderManager instance;

    private final HashMap<String, RegionLoader> loaders = new HashMap<String, RegionLoader>();

    public static synchronized RegionLoaderManager getInstance() {
        if (instance == null) {
            instance = new RegionLoaderManager();
        }
        return instance;
    }

    /**
     * Synchronized so that two threads asking for a new game at the same time get the same loader.
     * Loaders are never removed.
     */
    public synchronized RegionLoader getLoader(String gameName) {
        RegionLoader loader = loaders.get(gameName);
        if (loader == null) {
            loader = new RegionLoader(gameName);
            loaders.put(gameName, loader);
        }
        return loader;
    }
}
