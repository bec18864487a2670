/*
 * Checks when check-in opens for a flight segment that Gson builds from JSON holding only a
 * departure timestamp, measured from a fixed now. Each case runs computeCheckinTimes and reads
 * back getCheckinOpenTime, where 0 stands for no open time.
 */
package com.dalrotia.merci.app.utilities;

import static org.junit.Assert.assertEquals;

import com.dalrotia.merci.app.trips.model.FlightSegment;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Date;

/** Reminder timing: check-in opens {@code window} hours before departure and closes {@code countDown} hours before. */
public class CheckinUtilsTest {

    private static final long HOUR = 3600_000L;
    /**
     * Now is a whole number of hours, so every expected time below is exact hour arithmetic.
     */
    private final Date now = new Date(1_000_000 * HOUR);

    private long openTime(long departureInHours, String window, String countDown, boolean upcomingOnly) {
        FlightSegment segment = new Gson().fromJson(
                "{\"departureTimestamp\": " + (now.getTime() + departureInHours * HOUR) + "}", FlightSegment.class);
        CheckinUtils.computeCheckinTimes(segment, now, window, countDown, upcomingOnly);
        return segment.getCheckinOpenTime();
    }

    @Test
    public void opensTheWindowBeforeDeparture() {
        // Departure is 48 hours ahead and the window is 24 hours, so check-in opens 48 - 24 = 24
        // hours from now.
        assertEquals(now.getTime() + 24 * HOUR, openTime(48, "24", "1", true));
    }

    @Test
    public void noOpenTimeOncePassedForRemindersOrOnceClosed() {
        assertEquals(0, openTime(10, "24", "1", true));
        // Departure is 10 hours ahead, so the 24-hour window opened 14 hours ago. That past time
        // is kept only when upcomingOnly is false.
        assertEquals(now.getTime() - 14 * HOUR, openTime(10, "24", "1", false));
        // Departure is 1 hour ahead but check-in closes 2 hours before, so it is already closed.
        assertEquals(0, openTime(1, "24", "2", false));
        // A window that is not a number gives no open time.
        assertEquals(0, openTime(48, "one day", "1", true));
    }
}
