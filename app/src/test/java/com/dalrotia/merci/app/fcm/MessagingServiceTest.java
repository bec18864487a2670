package com.dalrotia.merci.app.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalrotia.merci.app.profile.CardNotification;
import com.dalrotia.merci.app.session.SessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private NotificationManager deliver(Intent message) {
        Robolectric.buildService(MessagingService.class, message).create().startCommand(0, 1);
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void showsTheMessageAndStoresTheCardLink() {
        NotificationManager manager = deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Sale").putExtra("message", "Fares from 49")
                .putExtra("CARD_URL", "http://cards/sale").putExtra("CARD_EXPIRY", "20991231 1830 +0100"));

        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Sale", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Fares from 49", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(shown.contentIntent);
        List<CardNotification> cards = SessionStore.getInstance(context).getCardNotifications();
        assertEquals("http://cards/sale", cards.get(0).getUrl());
        assertEquals(4102421400000L, cards.get(0).getExpiryDate().getTime());
    }

    @Test
    public void companyNameStandsForAMissingTitleAndPulsateMessagesShowNothing() {
        NotificationManager manager = deliver(new Intent().putExtra("message", "Boarding soon"));
        assertEquals("Dalrotia Airways",
                shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        manager.cancelAll();
        deliver(new Intent().putExtra("message", "Geo offer").putExtra("sender", "Pulsate"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
