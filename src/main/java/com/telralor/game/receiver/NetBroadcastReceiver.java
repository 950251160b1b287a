/*
 * Receiver that reapplies the proxy setting whenever Android broadcasts a connectivity change;
 * register and unregister must be paired on the same Context.
 */
package com.telralor.game.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.telralor.game.chongnengbase.HttpUtil;

/**
 * Follows network changes and re-reads the proxy setting on each.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        // Context.unregisterReceiver throws IllegalArgumentException if this receiver isn't
        // registered there, so call it only after register.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HttpUtil.configureProxy();
    }
}
