/*
 * Tests check-in reminders. RemindersService reads the stored trips and, in these cases, sets one
 * RTC_WAKEUP alarm for each segment not yet checked in, 24 hours before its departure.
 * RemindersAlarmReceiver, run on an alarm's saved intent, posts notification 101, and tapping it
 * opens LaunchActivity on the trips screen. schedule runs the service synchronously and reads the
 * alarms back from the shadow AlarmManager. fire replays one alarm through the receiver and
 * returns what was posted.
 */
package com.dalrotia.merci.app.service.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalrotia.merci.app.PhoneTestBase;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.ui.LaunchActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

public class RemindersTest extends PhoneTestBase {

    /**
     * One hour in milliseconds, so 24 * HOUR is 86,400,000.
     */
    private static final long HOUR = 3600_000L;

    /** Runs the reminder service as started after the trips were stored; returns the alarms set. */
    private List<ShadowAlarmManager.ScheduledAlarm> schedule(Intent start) {
        Robolectric.buildIntentService(RemindersService.class, start).create().handleIntent();
        // Returns the alarms currently scheduled. The second test expects none after a run with no
        // open segments, so a run leaves only its own alarms.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private Notification fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        new RemindersAlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        // getNotification returns null when nothing was posted under 101, which the logged-out
        // check relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    @Test
    public void storedTripsGetAReminderAtCheckinOpeningThatOpensTheTrips() throws Exception {
        logIn("anna.berg", "Sunrise-42");
        // Started services queue in order, so this earlier one has to be popped before the
        // reminder start can be read.
        shadowOf(app).getNextStartedService(); // the launch's route list refresh
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RemindersService.class.getName(), started.getComponent().getClassName());

        List<ShadowAlarmManager.ScheduledAlarm> alarms = schedule(started);
        // K7XQ2M's two flights are not checked in; P3LW9T's flown flight is not listed.
        JSONArray segments = new JSONArray(SessionStore.getInstance(app).getTrips()).getJSONObject(0).getJSONArray("segments");
        assertEquals(2, alarms.size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).type);
        // Trigger equals departure minus one day; for a departure at D ms the alarm fires at D -
        // 86,400,000.
        assertEquals(segments.getJSONObject(0).getLong("departureTimestamp") - 24 * HOUR, alarms.get(0).triggerAtTime);

        Notification reminder = fire(alarms.get(0));
        assertTrue(reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("K7XQ2M"));
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent carries the destination extra that sends LaunchActivity on to the trips
        // screen.
        assertEquals("intent_value_destination_my_trips", tap.getStringExtra("intent_key_destination"));
    }

    @Test
    public void checkedInFlightsGetNoAlarmAndLoggedOutUsersNoReminder() {
        // Departure 48 hours ahead keeps the 24-hour trigger in the future.
        long departure = System.currentTimeMillis() + 48 * HOUR;
        SessionStore.getInstance(app).saveTrips("[{\"bookingReference\": \"XK4P2Q\", \"segments\": ["
                + "{\"departureTimestamp\": " + departure + ", \"checkedIn\": true},"
                + "{\"departureTimestamp\": " + departure + ", \"checkedIn\": false}]}]");
        // Only the segment with checkedIn false gets an alarm.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = schedule(new Intent(app, RemindersService.class));
        assertEquals(1, alarms.size());
        assertEquals(departure - 24 * HOUR, alarms.get(0).triggerAtTime);

        SessionStore.getInstance(app).saveTrips("[{\"bookingReference\": \"XK4P2Q\", \"segments\": ["
                + "{\"departureTimestamp\": " + departure + ", \"checkedIn\": true},"
                + "{\"departureTimestamp\": " + departure + ", \"checkedIn\": true}]}]");
        // With both segments checked in, a fresh run leaves nothing scheduled.
        assertEquals(0, schedule(new Intent(app, RemindersService.class)).size());

        // With login stored as "false", the receiver posts nothing, even for an alarm set earlier.
        SessionStore.getInstance(app).putValue("login", "false");
        assertNull(fire(alarms.get(0)));
    }
}
