package com.dalrotia.mobile.plugins;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;

/** The Cordova host's part for the tests: an activity, a web view that keeps the results, execute. */
class CordovaHost {

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final List<PluginResult> results = new ArrayList<>();
    final CordovaWebView webView = (result, callbackId) -> results.add(result);

    <T extends CordovaPlugin> T load(T plugin) {
        plugin.initialize(() -> activity, webView);
        return plugin;
    }

    boolean execute(CordovaPlugin plugin, String action, JSONArray args) throws JSONException {
        return plugin.execute(action, args, new CallbackContext("cb" + results.size(), webView));
    }

    /** The last result that came back through a callback, or null if none. */
    PluginResult result() {
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }
}
