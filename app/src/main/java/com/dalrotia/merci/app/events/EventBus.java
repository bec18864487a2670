package com.dalrotia.merci.app.events;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * Activity lifecycle tracking: a registered screen reports when it comes to the front and when
 * it leaves it.
 */
public class EventBus {

    private static final EventBus instance = new EventBus();

    private final Set<String> tracked = new HashSet<>();

    public static EventBus getInstance() {
        return instance;
    }

    /**
     * Starts tracking the activity's screen. The second argument is not used.
     */
    public synchronized void register(Activity activity, Object unused) {
        tracked.add(activity.getClass().getName());
    }

    public synchronized void onActivityResumed(Activity activity) {
        if (tracked.contains(activity.getClass().getName())) {
            Timber.d("screen %s shown", activity.getClass().getSimpleName());
        }
    }

    public synchronized void onActivityPaused(Activity activity) {
        if (tracked.contains(activity.getClass().getName())) {
            Timber.d("screen %s left", activity.getClass().getSimpleName());
        }
    }
}
