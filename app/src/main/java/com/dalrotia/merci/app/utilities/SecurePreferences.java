/*
 * Holds one private preferences file through a process-wide instance. getInstance creates a new
 * instance whenever the caller's application context is not the one already held.
 */
package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private store for the user's credentials (the password is stored encrypted by CryptoHelper).
 */
public class SecurePreferences {

    private static SecurePreferences instance;

    private final Context context;
    private final SharedPreferences preferences;

    private SecurePreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("secure_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized SecurePreferences getInstance(Context context) {
        // The instance keeps only the application context, so it never holds on to an Activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SecurePreferences(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply makes the value readable at once and writes it to disk later.
        preferences.edit().putString(key, value).apply();
    }
}
