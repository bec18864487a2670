// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService (told when the push token is refreshed).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the push token has been refreshed. */
    public void onTokenRefresh() {
    }

    /** Each start (action com.google.firebase.INSTANCE_ID_EVENT) reports a token refresh. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
