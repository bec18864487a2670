package com.dalrotia.merci.app.service.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.ui.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private static final long HOUR = 3600_000L;
    private final Context context = RuntimeEnvironment.getApplication();

    /** Stores a trip with a flight in two days (not checked in) and one checked in, and schedules. */
    private List<ShadowAlarmManager.ScheduledAlarm> schedule(long departure) {
        SessionStore.getInstance(context).saveTrips("[{\"bookingReference\": \"XK4P2Q\", \"segments\": ["
                + "{\"departureTimestamp\": " + departure + ", \"checkedIn\": false},"
                + "{\"departureTimestamp\": " + departure + ", \"checkedIn\": true}]}]");
        Robolectric.buildIntentService(RemindersService.class, new Intent(context, RemindersService.class))
                .create().handleIntent();
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private Notification fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        new RemindersAlarmReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    @Test
    public void remindsAtCheckinOpeningAndOpensTheTrips() {
        long departure = System.currentTimeMillis() + 48 * HOUR;
        SessionStore.getInstance(context).putValue("login", "true");
        List<ShadowAlarmManager.ScheduledAlarm> alarms = schedule(departure);

        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).type);
        assertEquals(departure - 24 * HOUR, alarms.get(0).triggerAtTime);

        Notification reminder = fire(alarms.get(0));
        assertTrue(reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("XK4P2Q"));
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("intent_value_destination_my_trips", tap.getStringExtra("intent_key_destination"));
    }

    @Test
    public void noReminderWhenLoggedOut() {
        SessionStore.getInstance(context).putValue("login", "false");
        List<ShadowAlarmManager.ScheduledAlarm> alarms = schedule(System.currentTimeMillis() + 48 * HOUR);
        assertEquals(null, fire(alarms.get(0)));
    }
}
