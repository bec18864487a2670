/*
 * Checks that the country lookup service turns a location into a country code and hands it to a
 * ResultReceiver. lookUp enqueues a request through the service's static entry point, takes the
 * start intent that Robolectric's shadow application recorded, and runs the service synchronously
 * on it. As a result, the receiver has already been called when handleIntent returns. One test
 * installs a shadow geocoder that always answers with a French address. The other keeps
 * Robolectric's default geocoder to cover the no-address and invalid-latitude paths, both of which
 * must give an empty string.
 */
package com.dalrotia.merci.app.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class GeoCoderIntentServiceTest {

    /** A geocoder that finds France everywhere (ShadowGeocoder's addresses are set per instance, and the service makes its own). */
    @Implements(Geocoder.class)
    public static class FranceGeocoder {
        /**
         * Replaces getFromLocation for every Geocoder built while this shadow is configured. It
         * ignores the coordinates and maxResults and returns a one-element list holding an address
         * whose country code is FR.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.FRANCE);
            address.setCountryCode("FR");
            return Collections.singletonList(address);
        }
    }

    /** Starts the lookup as a caller does, runs the service on the intent and returns what the receiver got. */
    private static String lookUp(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        List<Bundle> results = new ArrayList<>();
        // With a null handler, send delivers on the calling thread. The result is therefore in the
        // list as soon as handleIntent returns, with no looper to drain.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Every delivery must carry result code 1, including the lookups that yield an
                // empty code.
                assertEquals(1, resultCode);
                results.add(resultData);
            }
        };
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        GeoCoderIntentService.enqueueCountryLookup(app, location, receiver);
        // The enqueue call only records the start intent. getNextStartedService pops that intent
        // so the service can be created and its handler run here.
        Robolectric.buildIntentService(GeoCoderIntentService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
        // Exactly one delivery per lookup; a missing or repeated send fails here.
        assertEquals(1, results.size());
        return results.get(0).getString(GeoCoderIntentService.GEOCODER_KEY_COUNTRY_CODE);
    }

    @Test
    @Config(shadows = FranceGeocoder.class)
    public void deliversCountryCodeOfLocation() {
        assertEquals("FR", lookUp(48.85, 2.35));
    }

    @Test
    public void deliversEmptyCodeWhenNoAddressOrBadLocation() {
        // Robolectric's own geocoder: no address, and IllegalArgumentException past latitude 90.
        assertEquals("", lookUp(10.0, 2.35));
        // A latitude of 95 is outside the valid range of -90 to 90.
        assertEquals("", lookUp(95.0, 2.35));
    }
}
