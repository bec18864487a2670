package com.dalrotia.merci.app.analytics;

import android.content.Context;

import timber.log.Timber;

/**
 * Analytics facade: keeps whether analytics is on; what it reports goes to the log.
 */
public final class Analytics {

    private static boolean enabled;

    private Analytics() {
    }

    public static void init(Context context) {
        Timber.d("analytics initialised for %s", context.getPackageName());
    }

    public static void setDebugMode(boolean debug) {
        Timber.d("analytics debug mode %s", debug);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setUserName(String name) {
        Timber.d("analytics user %s", name);
    }

    public static void setUserReference(String reference) {
        Timber.d("analytics user reference %s", reference);
    }
}
