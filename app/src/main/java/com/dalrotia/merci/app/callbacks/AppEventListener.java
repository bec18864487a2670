package com.dalrotia.merci.app.callbacks;

/**
 * Receives the events of the channels its tag is subscribed to in the event registry.
 */
public interface AppEventListener {

    /** An event was posted, with its payload (null for most events). */
    void onEventReceived(String event, byte[] data);

    /** A failure of the event was posted, with its message (may be null). */
    void onEventMessage(String event, String message);
}
