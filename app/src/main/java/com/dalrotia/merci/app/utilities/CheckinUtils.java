package com.dalrotia.merci.app.utilities;

import com.dalrotia.merci.app.trips.model.FlightSegment;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Check-in time rules.
 */
public class CheckinUtils {

    /**
     * Sets the segment's check-in open time: {@code window} hours before departure. Check-in closes
     * {@code countDown} hours before departure; once it has closed, or when the window is not a
     * number, the open time is 0 (none). With {@code upcomingOnly} an open time already passed at
     * {@code now} is 0 as well.
     */
    public static void computeCheckinTimes(FlightSegment segment, Date now, String window, String countDown,
                                           boolean upcomingOnly) {
        long departure = segment.getDepartureTimestamp();
        long open;
        long close;
        try {
            open = departure - TimeUnit.HOURS.toMillis(Long.parseLong(window.trim()));
            close = departure - TimeUnit.HOURS.toMillis(countDown == null || countDown.trim().isEmpty()
                    ? 0 : Long.parseLong(countDown.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            segment.setCheckinOpenTime(0);
            return;
        }
        boolean closed = now.getTime() >= close;
        boolean openPassed = upcomingOnly && now.getTime() >= open;
        segment.setCheckinOpenTime(closed || openPassed ? 0 : open);
    }
}
