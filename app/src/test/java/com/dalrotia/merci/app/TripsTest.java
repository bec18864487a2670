/*
 * Checks that frequent-flyer trip requests fail both when a logged-in user without bookings gets
 * an empty reply and when made-up credentials are refused, and that neither stores any trips.
 */
package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalrotia.merci.app.profile.TravellerProfile;
import com.dalrotia.merci.app.session.SessionStore;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;

public class TripsTest extends PhoneTestBase {

    @Test
    public void anEmptyOrRefusedReplyIsAFailure() throws Exception {
        logIn("omar.haddad", "Harbour-7");
        listen("FF_TRIPS");
        app.sendFrequentFlyerRequest(SessionStore.getInstance(app).getProfile(), app);
        // Each wait blocks until the listener has one more event, so the second request is sent
        // only after the first one's outcome is recorded.
        await(() -> events.size() == 1);

        TravellerProfile stranger = new Gson().fromJson(
                "{\"membershipNumber\":\"DR100200300\",\"programCode\":\"DR\",\"credential\":\"guess\"}", TravellerProfile.class);
        app.sendFrequentFlyerRequest(stranger, app);
        await(() -> events.size() == 2);

        assertEquals(Arrays.asList("FF_TRIPS failed", "FF_TRIPS failed"), events);
        assertNull(SessionStore.getInstance(app).getTrips());
    }
}
