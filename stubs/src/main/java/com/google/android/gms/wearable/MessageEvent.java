// Stand-in for Play services' com.google.android.gms.wearable.MessageEvent (a message received from another device).
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();
}
