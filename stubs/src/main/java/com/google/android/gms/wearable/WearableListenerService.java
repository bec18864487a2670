// Stand-in for Play services' com.google.android.gms.wearable.WearableListenerService (service that receives messages).
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** While created, the service is a listener of the on-machine link (Wearable). */
public class WearableListenerService extends Service implements MessageClient.OnMessageReceivedListener {

    @Override
    public void onCreate() {
        super.onCreate();
        Wearable.listeners.addIfAbsent(this);
    }

    @Override
    public void onDestroy() {
        Wearable.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
