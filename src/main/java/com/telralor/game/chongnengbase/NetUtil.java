/*
 * Reports the current network type and the HTTP proxy set in the JVM system properties.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态帮助类
 */
public class NetUtil {
    public enum NetType {
        NET_TYPE_NO,
        NET_TYPE_WIFI,
        NET_TYPE_MOBILE
    }

    public static NetType getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NET_TYPE_NO;
        }
        // Any connected network that is not Wi-Fi is counted as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.NET_TYPE_WIFI : NetType.NET_TYPE_MOBILE;
    }

    /** The system HTTP proxy host, or null when none is set. */
    public static String getProxyHost() {
        return System.getProperty("http.proxyHost");
    }

    public static int getProxyPort() {
        try {
            // Uses port 80 when the property is missing or is not a number, so getProxyPort never
            // throws.
            return Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        } catch (NumberFormatException e) {
            return 80;
        }
    }
}
