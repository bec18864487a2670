package com.dalrotia.merci.app.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.callbacks.ErrorListener;
import com.dalrotia.merci.app.session.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Parses a resources reply ({"parameters": {key: value}, "labels": {key: value}}) off the main
 * thread, stores the values where LocalizedStrings looks them up, records each list as fetched
 * (PARAMETER, LABEL) and reports to the listener.
 */
public class ResourceFetchTask extends AsyncTask<Void, Void, HashMap<String, HashMap<String, String>>> {

    private final Context context;
    private final boolean clearStored;
    private final String onlyList;
    private final SharedPreferences target;
    private final ErrorListener listener;
    private final String response;
    private String error;

    /**
     * @param clearStored whether the stored values are removed before the new ones are stored
     * @param onlyList    the one list to take from the reply, null for all
     * @param target      where the values go, null for LocalizedStrings' store
     */
    public ResourceFetchTask(Context context, boolean clearStored, String onlyList, SharedPreferences target,
                             ErrorListener listener, String response) {
        this.context = context;
        this.clearStored = clearStored;
        this.onlyList = onlyList;
        this.target = target != null ? target
                : context.getSharedPreferences(LocalizedStrings.STORE, Context.MODE_PRIVATE);
        this.listener = listener;
        this.response = response;
    }

    @Override
    protected HashMap<String, HashMap<String, String>> doInBackground(Void... params) {
        HashMap<String, HashMap<String, String>> resources = new HashMap<>();
        try {
            JSONObject lists = new JSONObject(response);
            for (Iterator<String> names = lists.keys(); names.hasNext(); ) {
                String list = names.next();
                if (onlyList != null && !onlyList.equals(list)) {
                    continue;
                }
                JSONObject values = lists.getJSONObject(list);
                HashMap<String, String> map = new HashMap<>();
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, values.getString(key));
                }
                resources.put(list, map);
            }
        } catch (JSONException e) {
            error = "Unreadable resources: " + e.getMessage();
            return null;
        }
        SharedPreferences.Editor editor = target.edit();
        if (clearStored) {
            editor.clear();
        }
        for (HashMap<String, String> values : resources.values()) {
            for (java.util.Map.Entry<String, String> value : values.entrySet()) {
                editor.putString(value.getKey(), value.getValue());
            }
        }
        editor.commit();
        SessionStore store = SessionStore.getInstance(context);
        for (String list : resources.keySet()) {
            // "parameters" is the PARAMETER resource, "labels" the LABEL resource.
            store.setResourceFetched(list.replaceAll("s$", "").toUpperCase(java.util.Locale.ROOT));
        }
        return resources;
    }

    @Override
    protected void onPostExecute(HashMap<String, HashMap<String, String>> resources) {
        if (resources == null) {
            listener.onFailure(error);
        } else {
            listener.onDataReady(resources);
        }
    }
}
