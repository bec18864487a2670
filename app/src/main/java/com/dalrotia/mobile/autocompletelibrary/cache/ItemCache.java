package com.dalrotia.mobile.autocompletelibrary.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists kept as JSON in shared preferences, one entry per key, so they survive a restart.
 * A key with nothing stored reads as an empty list.
 */
public class ItemCache {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public ItemCache(Context context) {
        preferences = context.getSharedPreferences("autocomplete_item_cache", Context.MODE_PRIVATE);
    }

    public <T> ArrayList<T> getItems(String key, Class<T> cls) {
        return gson.fromJson(preferences.getString(key, "[]"), TypeToken.getParameterized(ArrayList.class, cls).getType());
    }

    public void putItems(String key, List<?> items) {
        preferences.edit().putString(key, gson.toJson(items)).apply();
    }

    public <T> List<T> getList(String key, Class<T> cls) {
        return getItems(key, cls);
    }

    public void putList(String key, List<?> items) {
        putItems(key, items);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
