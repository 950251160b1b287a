/*
 * Stores string settings in one private SharedPreferences file and saves an expiry time next to
 * each value under key + ".expiry". getIfValid hides a value once its expiry has passed, and an
 * expiry of 0 means it never expires.
 */
package com.telralor.game;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Persistent key/value settings, each with an expiry: put keeps a value until the end of the day,
 * putWithDays for a number of days (-1 = for ever).
 */
public class GlobalPrefs {
    private static final String PREFS_NAME = "global_prefs";
    private static final String EXPIRY_SUFFIX = ".expiry";

    private static SharedPreferences prefs() {
        return GameApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, or null when it is missing or expired. */
    public static String getIfValid(String key) {
        SharedPreferences sp = prefs();
        // An entry that is missing reads as 0, the never-expires mark, and then getString returns
        // null anyway.
        long expiry = sp.getLong(key + EXPIRY_SUFFIX, 0);
        if (expiry > 0 && System.currentTimeMillis() >= expiry) {
            return null;
        }
        return sp.getString(key, null);
    }

    public static void put(String key, String value) {
        putWithDays(key, value, 1);
    }

    /** Keeps the value until the end of the day that is days - 1 days from today. */
    public static void putWithDays(String key, String value, int days) {
        // A negative days value leaves the expiry at 0, so the value never expires.
        long expiry = 0;
        if (days >= 0) {
            Calendar end = Calendar.getInstance();
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);
            // The count starts at today's midnight. With days = 1 the expiry is tomorrow's 00:00,
            // so the value holds for the rest of today. With days = 0 the expiry is today's
            // midnight, which has already passed, so getIfValid returns null at once.
            end.add(Calendar.DAY_OF_MONTH, days);
            expiry = end.getTimeInMillis();
        }
        // Value and expiry are written in one edit, so they are saved together.
        prefs().edit().putString(key, value).putLong(key + EXPIRY_SUFFIX, expiry).commit();
    }
}
