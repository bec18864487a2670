package com.dalrotia.merci.app.fcm;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.session.SessionStore;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstanceIDListenerServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void loggedOut() {
        AppController.debugEnabled = false;
    }

    @Test
    public void storesAndRegistersTheRefreshedTokenWithTheFrequentFlyerNumber() {
        AppController.debugEnabled = true;
        SessionStore.getInstance(context).saveProfile("{\"profiles\": [{\"membershipNumber\": \"DR1234567\"}]}");

        Robolectric.buildService(InstanceIDListenerService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getString("FCM_TOKEN", null));
        SharedPreferences registered = context.getSharedPreferences(AnalyticsTracker.STORE, Context.MODE_PRIVATE);
        assertEquals(token, registered.getString("PUSH_TOKEN", null));
        assertEquals("DR1234567", registered.getString("USER_KEY", null));
    }
}
