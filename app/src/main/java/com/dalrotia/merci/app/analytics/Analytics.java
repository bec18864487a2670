package com.dalrotia.merci.app.analytics;

import android.content.Context;

import timber.log.Timber;

/**
 * Analytics facade: keeps whether analytics is on and the user properties it reports; reports
 * go to the log.
 */
public final class Analytics {

    private static boolean enabled;
    private static boolean debugMode;
    private static String userName;
    private static String userReference;

    private Analytics() {
    }

    public static void init(Context context) {
        Timber.d("analytics initialised for %s", context.getPackageName());
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setUserName(String name) {
        userName = name;
        if (debugMode) {
            Timber.d("analytics user %s", name);
        }
    }

    public static void setUserReference(String reference) {
        userReference = reference;
        if (debugMode) {
            Timber.d("analytics user reference %s", reference);
        }
    }
}
