/*
 * Keeps two maps guarded by the class lock: tag to listener, and event to an ordered set of tags.
 * A tag must be registered before it can subscribe. Unregistering removes the tag from every event
 * set, so each tag in a set always has a listener. post and postFailure deliver on the main thread
 * and take their listener snapshot when the delivery runs. post(tag, event) calls one listener at
 * once on the caller's thread.
 */
package com.dalrotia.merci.app.utilities;

import android.os.Handler;
import android.os.Looper;

import com.dalrotia.merci.app.callbacks.AppEventListener;
import com.dalrotia.merci.app.exceptions.AppException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's event registry: listeners register under their own tag and subscribe that tag to
 * event channels; posting to a channel reaches every listener subscribed to it, on the main
 * thread.
 */
public class EventBus {

    /**
     * A LinkedHashMap keeps tags in registration order.
     */
    private static final Map<String, AppEventListener> listeners = new LinkedHashMap<>();
    /**
     * An event whose subscribers have all unregistered keeps an empty set here, and getListeners
     * returns an empty list for it.
     */
    private static final Map<String, Set<String>> subscriptions = new HashMap<>();

    public static synchronized boolean isRegistered(String tag) {
        return listeners.containsKey(tag);
    }

    public static synchronized void register(String tag, AppEventListener listener) {
        if (listeners.containsKey(tag)) {
            // A duplicate tag throws instead of replacing the listener already registered.
            throw new AppException(tag + " is already registered");
        }
        listeners.put(tag, listener);
    }

    public static synchronized void subscribe(String tag, String event) {
        if (!listeners.containsKey(tag)) {
            throw new AppException(tag + " is not registered");
        }
        Set<String> tags = subscriptions.get(event);
        if (tags == null) {
            tags = new LinkedHashSet<>();
            subscriptions.put(event, tags);
        }
        // The set drops repeat subscriptions, so a listener receives each event only once.
        tags.add(tag);
    }

    public static synchronized void unregister(String tag) {
        if (listeners.remove(tag) == null) {
            throw new AppException(tag + " is not registered");
        }
        for (Set<String> tags : subscriptions.values()) {
            tags.remove(tag);
        }
    }

    /**
     * @return the listeners subscribed to {@code event}, empty when there are none.
     */
    public static synchronized ArrayList<AppEventListener> getListeners(String event) {
        // The list is a copy built under the lock. Listeners can register or unregister while it
        // is being iterated without disturbing the loop.
        ArrayList<AppEventListener> result = new ArrayList<>();
        Set<String> tags = subscriptions.get(event);
        if (tags != null) {
            for (String tag : tags) {
                result.add(listeners.get(tag));
            }
        }
        return result;
    }

    public static void post(final String event, final byte[] data) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                // The listeners are read when this runs on the main thread, not when post is
                // called. A listener registered in between still receives the event.
                for (AppEventListener listener : getListeners(event)) {
                    listener.onEventReceived(event, data);
                }
            }
        });
    }

    public static void postFailure(final String event, final String error) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (AppEventListener listener : getListeners(event)) {
                    listener.onEventMessage(event, error);
                }
            }
        });
    }

    private static void onMainThread(Runnable delivery) {
        // A call already on the main thread delivers synchronously, before post returns. Any other
        // call is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            new Handler(Looper.getMainLooper()).post(delivery);
        }
    }

    // --- Boarding-pass lists ---

    /**
     * Delivers {@code event} now to the listener registered under {@code tag}, if any.
     */
    public static void post(String tag, String event) {
        AppEventListener listener;
        // Only the lookup holds the lock, and the listener runs outside it. An unknown tag is
        // ignored, and the data passed is always null.
        synchronized (EventBus.class) {
            listener = listeners.get(tag);
        }
        if (listener != null) {
            listener.onEventReceived(event, null);
        }
    }
}
