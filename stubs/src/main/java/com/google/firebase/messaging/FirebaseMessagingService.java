// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (receives push messages).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each push message received. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Each start (action com.google.firebase.MESSAGING_EVENT) delivers the intent's extras as one message. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
