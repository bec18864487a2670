/*
 * Checks which pages MainActivity builds for a trip written straight into WatchStorage, without
 * the phone link. pagesFor stores the trip, starts the activity and turns its pages into text
 * lines through Watch. The cases are a trip whose first segment has already arrived, no stored
 * trip, and a segment with both mbp and mbpList boarding passes.
 */
package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;

import com.dalrotia.merci.app.storage.WatchStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Which pages MainActivity builds from the stored trip. */
@RunWith(RobolectricTestRunner.class)
public class PageRulesTest {

    /**
     * With null nothing is stored before MainActivity starts.
     */
    private static List<String> pagesFor(JSONArray trip) {
        if (trip != null) {
            WatchStorage storage = new WatchStorage();
            storage.init(RuntimeEnvironment.getApplication());
            storage.storeTripData(trip.toString());
        }
        // Only page 0 is trimmed, so "... 06:00 1461d" becomes "... 06:00"; a page without a day
        // count, such as NoTrip, is left as is.
        List<String> pages = Watch.pages(Watch.start());
        // The countdown's time left depends on today's date.
        pages.set(0, pages.get(0).replaceAll(" \\d+d$", ""));
        return pages;
    }

    @Test
    public void severalSegmentsStartAtFirstNotArrivedThenLayovers() throws Exception {
        // The 2016 segment has arrived and gives no page, so the countdown starts at CDG to JFK;
        // the hour between the 06:00 arrival and the 07:00 departure becomes the New York layover.
        JSONArray trip = new JSONArray()
                .put(Watch.segment("LHR London", "CDG Paris", "1", Watch.utc("20160101 08:00"), Watch.utc("20160101 09:00")))
                .put(Watch.segment("CDG Paris", "JFK New York", "2", Watch.utc("20300101 23:00"), Watch.utc("20300102 06:00")))
                .put(Watch.segment("JFK New York", "SFO San Francisco", "3", Watch.utc("20300102 07:00"), Watch.utc("20300102 09:10")));
        assertEquals(Arrays.asList(
                "DepartureCountdown: Paris New York 23:00 06:00",
                "TripDetails: Flight details (CDG - JFK) 01 Jan 2030 Paris 11:00 pm New York 6:00 am LX2",
                "Layover: New York 1h New York Airport",
                "TripDetails: Flight details (JFK - SFO) 02 Jan 2030 New York 7:00 am San Francisco 9:10 am LX3"), pagesFor(trip));
    }

    @Test
    public void noStoredTripShowsNoTripPage() {
        assertEquals(Arrays.asList("NoTrip: No upcoming trip"), pagesFor(null));
    }

    @Test
    public void firstMbpPassWinsOverMbpList() throws Exception {
        // Entry a has only a seat; the expected second page is Ann Lee from entry b, not Cy Lee or
        // Bob Lee from mbpList.
        JSONObject segment = Watch.segment("LHR London", "CDG Paris", "1", Watch.utc("20300105 10:00"), Watch.utc("20300105 11:00"))
                .put("mbp", new JSONObject("{a:{seat:'1A'},b:{boardingPass:'QlA=',name:'Ann Lee'},c:{boardingPass:'QlA=',name:'Cy Lee'}}"))
                .put("mbpList", new JSONArray().put(new JSONObject("{BoardingPass:'QlA=',FirstName:Bob,LastName:Lee}")));
        assertEquals("BoardingPass: Ann Lee", pagesFor(new JSONArray().put(segment)).get(1));
    }
}
