// Stand-in for Play services' com.google.android.gms.wearable.MessageClient (registers message listeners).
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

/** Listeners added here receive every message sent through the on-machine link (Wearable). */
public class MessageClient {

    public interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    MessageClient() {
    }

    public Task<Void> addListener(OnMessageReceivedListener listener) {
        Wearable.listeners.addIfAbsent(listener);
        return new Task<>();
    }

    public Task<Boolean> removeListener(OnMessageReceivedListener listener) {
        Wearable.listeners.remove(listener);
        return new Task<>();
    }
}
