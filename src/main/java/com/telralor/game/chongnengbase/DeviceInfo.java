/*
 * Gathers the device values that go into a User-Agent: the platform's ID, the model and a fixed OS
 * name.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts sent in the User-Agent.
 */
public class DeviceInfo {
    public static String getMachineId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be missing, and then an empty string is returned instead of null.
        return id == null ? "" : id;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getOsType() {
        return "android";
    }
}
