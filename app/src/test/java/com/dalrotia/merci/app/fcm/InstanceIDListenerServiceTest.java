/*
 * Starts the token-refresh service with a Firebase instance-ID event and reads back what it stored
 * in the app preferences and the analytics store, first logged out and then after a login.
 */
package com.dalrotia.merci.app.fcm;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalrotia.merci.app.PhoneTestBase;
import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InstanceIDListenerServiceTest extends PhoneTestBase {

    private SharedPreferences refresh() {
        // Robolectric creates the service and hands it the event intent through onStartCommand.
        Robolectric.buildService(InstanceIDListenerService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        return app.getSharedPreferences(AnalyticsTracker.STORE, Context.MODE_PRIVATE);
    }

    @Test
    public void storesAndRegistersTheRefreshedTokenWithTheFrequentFlyerNumberOnceLoggedIn() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences registered = refresh();
        assertEquals(token, app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getString("FCM_TOKEN", null));
        assertEquals(token, registered.getString("PUSH_TOKEN", null));
        // Logged out, the token is registered without a user key; after logging in, the next
        // refresh adds the frequent-flyer number.
        assertEquals(null, registered.getString("USER_KEY", null));

        logIn("anna.berg", "Sunrise-42");
        assertEquals("DR100200300", refresh().getString("USER_KEY", null));
    }
}
