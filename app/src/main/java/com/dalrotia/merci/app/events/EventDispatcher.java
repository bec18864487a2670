package com.dalrotia.merci.app.events;

import timber.log.Timber;

/**
 * Analytics hook for app events that carry an object (e.g. NEW_SEARCH with the search): each
 * dispatch is reported to the log.
 */
public class EventDispatcher {

    private static final EventDispatcher instance = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void dispatch(String event, Object payload) {
        Timber.i("event %s: %s", event, payload == null ? "" : new com.google.gson.Gson().toJson(payload));
    }
}
