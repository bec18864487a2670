/*
 * Drives the watch end to end: trip and language messages are sent over the link as the phone
 * sends them, then MainActivity is started and its pages or stored values are checked. The cases
 * are French pages, which messages reach storage, and the countdown refresh against the real
 * clock. tearDown stops the WatchListener, so each test sets up the link afresh.
 */
package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalrotia.merci.app.storage.WatchStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The watch's jobs, driven as the phone and the user drive them. */
@RunWith(RobolectricTestRunner.class)
public class WearJobsTest {

    @After
    public void tearDown() {
        Watch.stop();
    }

    @Test
    public void tripPagesFollowStoredLanguage() throws Exception {
        JSONObject segment = Watch.segment("LHR London", "CDG Paris", "123", Watch.utc("20300105 01:30"), Watch.utc("20300105 03:45"))
                .put("mbpList", new JSONArray().put(new JSONObject("{BoardingPass:'QlA=',FirstName:Ann,LastName:Lee}"))
                        .put(new JSONObject("{BoardingPass:'QlA=',FirstName:Bob,LastName:Lee}")));
        Watch.send("/trip", new JSONArray().put(segment).toString());
        // The language goes on the same /trip path as the trip, as an object rather than an array.
        Watch.send("/trip", "{\"LANGUAGE\":\"FR\"}");
        TimeZone zone = TimeZone.getDefault();
        // The expected times equal the UTC inputs even with the default zone at GMT+02:00; finally
        // restores the zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            List<String> pages = Watch.pages(Watch.start());
            // Four pages: the countdown, one boarding pass per mbpList entry in order, then the
            // flight details.
            assertEquals(4, pages.size());
            assertTrue(pages.get(0), pages.get(0).matches("DepartureCountdown: London Paris 01:30 03:45 \\d+d"));
            assertEquals(Arrays.asList("BoardingPass: Ann Lee", "BoardingPass: Bob Lee",
                    "TripDetails: Détails du vol (LHR - CDG) 05 janv. 2030 London 1:30 am Paris 3:45 am LX123"), pages.subList(1, 4));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void phoneMessagesOnTripPathAreStored() {
        Watch.send("/trip", "[{\"flightNumber\":\"1\"}]");
        Watch.send("/trip", "{\"LANGUAGE\":\"DE\"}");
        Watch.send("/trip", "{\"OTHER\":\"x\"}");
        Watch.send("/other", "[]");
        Watch.send("/other", "{\"LANGUAGE\":\"FR\"}");
        // Traced: the trip stays the first array and the language stays DE, because the object
        // without LANGUAGE on /trip and both /other messages change nothing.
        WatchStorage storage = new WatchStorage();
        storage.init(RuntimeEnvironment.getApplication());
        assertEquals("[{\"flightNumber\":\"1\"}]", storage.getTripData());
        assertEquals("DE", storage.getLanguage());
    }

    @Test
    public void countdownTicksThenShowsDeparted() throws Exception {
        // A first start loads classes and resources. Time left is read from the real clock: both
        // pages must start within 8 s of now, then the test waits until 9 s after now and lets
        // the 60 s refresh run.
        Watch.start();
        long now = System.currentTimeMillis();
        // 3608000 ms is 1 h 0 min 8 s, so a page started within 8 s shows 1h; at 9 s, 59 min 59 s
        // are left, shown as 59m.
        Watch.send("/trip", new JSONArray().put(Watch.segment("LHR London", "CDG Paris", "1", now + 3608000, now + 7200000)).toString());
        View soon = Watch.start().findViewById(R.id.nextFlightTime);
        // Flight 2 left 52 s ago and shows 0m; at the refresh after 9 s it is 61 s past departure
        // and its countdown is gone.
        Watch.send("/trip", new JSONArray().put(Watch.segment("LHR London", "CDG Paris", "2", now - 52000, now + 3600000)).toString());
        MainActivity departing = Watch.start();
        assertEquals("1h", ((TextView) soon).getText().toString());
        assertEquals("0m", ((TextView) departing.findViewById(R.id.nextFlightTime)).getText().toString());

        Thread.sleep(Math.max(0, now + 9000 - System.currentTimeMillis()));
        // Idling moves only the looper's clock 60 s and runs the refresh due in it; the time left
        // still comes from the real clock.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("59m", ((TextView) soon).getText().toString());
        assertEquals(View.GONE, departing.findViewById(R.id.depCountdownContainer).getVisibility());
        assertTrue(Watch.pages(departing).get(0).endsWith(" LX2"));
    }
}
