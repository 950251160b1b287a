/*
 * Reads the app's version and its channel label from the package manager. Where the data can't be
 * read it returns defaults: 0 or an empty string.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version and distribution channel.
 */
public class AppInfo {
    /** Manifest meta-data that names the distribution channel. */
    public static final String CHANNEL_KEY = "UMENG_CHANNEL";

    private static PackageInfo packageInfo(Context context) {
        try {
            // Looks up this app's own package. If the lookup fails with NameNotFoundException, the
            // result is null and the callers use their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getClientVersion(Context context) {
        return getVersionName(context);
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // The meta-data value may not be a string, for example a number, so String.valueOf
            // turns it into text.
            if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(info.metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no channel
        }
        return "";
    }
}
