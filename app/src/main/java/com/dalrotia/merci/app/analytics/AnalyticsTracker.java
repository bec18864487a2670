package com.dalrotia.merci.app.analytics;

import android.app.Activity;
import android.os.Bundle;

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
}
