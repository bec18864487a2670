package com.dalrotia.mobile.plugins.util;

import android.util.Log;

/**
 * Logging for the Cordova plugins, under one tag.
 */
public class AppLogger {

    private static final String TAG = "MerciPlugins";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
