/*
 * Caches the device's online state in a static flag, updated on each connectivity broadcast
 * received.
 */
package com.dalrotia.merci.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps whether the device is online, from the system's connectivity changes.
 */
public class ConnectivityBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static so any code can read it; it stays false until the first broadcast arrives.
     */
    public static boolean isConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network counts as offline.
        isConnected = network != null && network.isConnected();
    }
}
