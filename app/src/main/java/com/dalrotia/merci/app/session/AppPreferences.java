package com.dalrotia.merci.app.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small app settings kept in SharedPreferences.
 */
public class AppPreferences {

    private static final String SHOW_LOGIN = "SHOW_LOGIN";

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * @return whether the next launch shows the login screen (true until set otherwise).
     */
    public boolean shouldShowLogin() {
        return preferences.getBoolean(SHOW_LOGIN, true);
    }

    public void setShowLogin(boolean showLogin) {
        preferences.edit().putBoolean(SHOW_LOGIN, showLogin).apply();
    }

    // ---- push token and upgrade overlay ----

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
