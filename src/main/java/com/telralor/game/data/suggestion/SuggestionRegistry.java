/*
 * Lazily creates one SuggestionSource per game code and keeps it in a map for the life of the
 * process. Every caller asking about the same game therefore shares one loaded region list and one
 * in-flight request.
 */
package com.telralor.game.data.suggestion;

import java.util.HashMap;

/**
 * Hands out one SuggestionSource per game, kept for the life of the app.
 */
public class SuggestionRegistry {
    private static SuggestionRegistry instance;

    private final HashMap<String, SuggestionSource> sources = new HashMap<String, SuggestionSource>();

    public static synchronized SuggestionRegistry getInstance() {
        if (instance == null) {
            instance = new SuggestionRegistry();
        }
        return instance;
    }

    /** The source of the game's regions and servers; type is the game code. */
    public synchronized SuggestionSource find(String type) {
        SuggestionSource source = sources.get(type);
        if (source == null) {
            source = new SuggestionSource(type);
            sources.put(type, source);
        }
        return source;
    }
}
