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

    // ---- screens ----

    public static void trackScreen(String screen) {
        Timber.d("analytics screen %s", screen);
    }

    // ---- main and home screens ----

    /** Starts analytics for the screens that follow. */
    public static void init() {
        Timber.d("analytics initialised");
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /** Records that a screen has finished loading. */
    public static void trackScreenLoad(String screen) {
        Timber.d("screen loaded: %s", screen);
    }
}
