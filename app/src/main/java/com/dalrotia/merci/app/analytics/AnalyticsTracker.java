package com.dalrotia.merci.app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Sends the app's analytics events; they are written to the log.
 */
public class AnalyticsTracker {

    /**
     * Records an app launch, with the launch extras (null when there are none).
     */
    public void trackLaunch(Bundle extras, Activity activity) {
        Timber.d("launch of %s with %s", activity.getClass().getSimpleName(),
                extras == null ? "no extras" : extras.keySet());
    }

    // ---- push registration and push messages ----

    /** SharedPreferences file holding the push registration. */
    public static final String STORE = "analytics_tracker";

    /**
     * Registers the push token, with the user key ("USER_KEY") when the params hold one.
     */
    public void registerToken(String token, Context context, HashMap<String, Object> params) {
        Object userKey = params.get("USER_KEY");
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit()
                .putString("PUSH_TOKEN", token)
                .putString("USER_KEY", userKey == null ? null : String.valueOf(userKey))
                .apply();
        Timber.d("Push token registered, user key %s", userKey);
    }

    public void trackMessage(RemoteMessage message, Context context) {
        Timber.d("Push message opened: %s", message.getData());
    }

    /**
     * @return the intent that opens the app at its launch screen, carrying the message data as extras.
     */
    public Intent createIntent(RemoteMessage message, Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    /**
     * @return the message text under "PUSH_MESSAGE" and its title under "PUSH_TITLE" (absent when
     * the message has none).
     */
    public HashMap<String, Object> getPushParams(RemoteMessage message) {
        HashMap<String, Object> params = new HashMap<>();
        Map<String, String> data = message.getData();
        if (data.containsKey("message")) {
            params.put("PUSH_MESSAGE", data.get("message"));
        }
        if (data.containsKey("title")) {
            params.put("PUSH_TITLE", data.get("title"));
        }
        return params;
    }

    // ---- home screen and drawer ----

    private static final AnalyticsTracker instance = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    /** Records a tap on a menu or home item. */
    public void trackClick(String event, com.dalrotia.merci.app.profile.NavigationItem item) {
        Timber.d("%s: %s", event, item.getCode());
    }

    /** Records an event with its data (e.g. a card shown or tapped). */
    public void trackEvent(String event, org.json.JSONObject data) {
        Timber.d("%s: %s", event, data);
    }
}
