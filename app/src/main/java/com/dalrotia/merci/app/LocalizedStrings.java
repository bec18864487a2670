package com.dalrotia.merci.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Looks up configuration values and labels by key: a value stored in the downloaded
 * parameters wins, else the string resource of that name, else "".
 */
public final class LocalizedStrings {

    /** SharedPreferences file holding the downloaded parameters and labels. */
    public static final String STORE = "localized_strings";

    private static Context context;

    private LocalizedStrings() {
    }

    /**
     * @return the value for {@code key}, never null.
     */
    public static String getString(String key) {
        if (context == null || key == null) {
            return "";
        }
        SharedPreferences stored = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        String value = stored.getString(key, null);
        if (value != null) {
            return value;
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * As {@link #getString(String)}, looking up with the given context's application.
     */
    public static String getString(String key, Context lookupContext) {
        context = lookupContext.getApplicationContext() != null
                ? lookupContext.getApplicationContext() : lookupContext;
        return getString(key);
    }

    // ---- labels, resource expiry ----

    /** Label lookup: as {@link #getString(String)}. */
    public static String getLabel(String key) {
        return getString(key);
    }

    /**
     * Makes lookups possible before any screen has run (e.g. from a broadcast receiver).
     */
    public static void init(Context lookupContext) {
        context = lookupContext.getApplicationContext() != null
                ? lookupContext.getApplicationContext() : lookupContext;
    }

    /**
     * @return whether the resource {@code name} was never fetched or was fetched
     * {@code daysOfValidity} days ago or more.
     */
    public static boolean isResourceExpired(Context context, String name, int daysOfValidity) {
        long fetched = com.dalrotia.merci.app.session.SessionStore.getInstance(context).getResourceFetchTime(name);
        return fetched == 0
                || System.currentTimeMillis() - fetched >= java.util.concurrent.TimeUnit.DAYS.toMillis(daysOfValidity);
    }

    // --- Lookups under the names the flight status and schedule screens use ---

    public static String get(String key) {
        return getString(key);
    }

    public static String getText(String key) {
        return getString(key);
    }

    public static String getValue(String key) {
        return getString(key);
    }

    // --- Check-in form and destination images ---

    public static String getConfig(String key) {
        return getString(key);
    }

    /** @return the entries of the object as texts. */
    public static java.util.HashMap<String, String> toStringMap(org.json.JSONObject object) {
        java.util.HashMap<String, String> map = new java.util.HashMap<>();
        for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.optString(key));
        }
        return map;
    }

    // ---- drawer and home screen ----

    /** Configuration value lookup: as {@link #getString(String)}. */
    public static String getSetting(String key) {
        return getString(key);
    }
}
