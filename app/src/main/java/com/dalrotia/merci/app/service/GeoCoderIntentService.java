/*
 * Looks up the country code of a Location on the IntentService worker thread and returns it to the
 * caller's ResultReceiver. enqueueCountryLookup builds an intent with a private action, the
 * location and the receiver, then starts the service. onHandleIntent acts only on that action and
 * asks Geocoder for at most one address. deliverCountryCode sends the code under
 * GEOCODER_KEY_COUNTRY_CODE with result code 1. When the lookup throws or finds no address, an
 * empty string is sent.
 */
package com.dalrotia.merci.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;

public class GeoCoderIntentService extends IntentService {

    /** Key of the location extra of the decode intent */
    public static final String EXTRA_KEY_LOCATION_TO_DECODE = "LOCATION_TO_DECODE";

    /** Key of the key in the bundle given to ResultReceiver#onReceiveResult() on result */
    public static final String GEOCODER_KEY_COUNTRY_CODE = "GEOCODER_KEY_COUNTRY_CODE";

    /**
     * Private, so only intents built by enqueueCountryLookup pass the check in onHandleIntent.
     */
    private static final String ACTION_DECODE_COUNTRY_CODE = "ACTION_DECODE_COUNTRY_CODE";

    /**
     * Set from each handled intent and used by deliverCountryCode for that same intent.
     */
    private android.support.v4.os.ResultReceiver resultReceiver;

    public GeoCoderIntentService() {
        super(GeoCoderIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_DECODE_COUNTRY_CODE.equals(intent.getAction())) {
            timber.log.Timber.d("Trying to get country code from location");
            Location aLocation = intent.getParcelableExtra(EXTRA_KEY_LOCATION_TO_DECODE);
            // The key must match the one enqueueCountryLookup uses when it stores the receiver.
            this.resultReceiver = intent.getParcelableExtra("android.intent.extra.RESULT_RECEIVER");

            // Stays empty unless an address is found.
            String resultCountryCode = "";
            Geocoder geocoder = new Geocoder(getApplicationContext());

            if (geocoder != null) {
                List<Address> addresses;

                try {
                    // Geocoder throws IllegalArgumentException for a latitude outside -90..90 or a
                    // longitude outside -180..180, and IOException when the lookup service cannot
                    // be reached. Both are logged and leave the code empty.
                    addresses = geocoder.getFromLocation(aLocation.getLatitude(),
                            aLocation.getLongitude(), /* Only 1 is expected here */1);

                    if (addresses != null && addresses.size() > 0) {
                        // Address.getCountryCode can return null, and that null is passed on to
                        // the receiver as is.
                        resultCountryCode = addresses.get(0).getCountryCode();
                    }
                } catch (IOException | IllegalArgumentException ex) {
                    timber.log.Timber.d("Exception " + ex);
                }
            }
            deliverCountryCode(resultCountryCode);
        }
    }

    public static void enqueueCountryLookup(Context context, Location aLocation,
                                            android.support.v4.os.ResultReceiver resultReceiver) {
        Intent aLaunchGeocoderIntent = new Intent(context, GeoCoderIntentService.class);

        // This intent will ask the service to decode the country code
        aLaunchGeocoderIntent.setAction(ACTION_DECODE_COUNTRY_CODE);

        // This will be added to the extras bundle
        aLaunchGeocoderIntent.putExtra(EXTRA_KEY_LOCATION_TO_DECODE, aLocation);
        aLaunchGeocoderIntent.putExtra("android.intent.extra.RESULT_RECEIVER", resultReceiver);

        // The service handles queued intents one at a time on its worker thread.
        context.startService(aLaunchGeocoderIntent);
    }

    private void deliverCountryCode(String aCountryCode) {
        Bundle b = new Bundle();

        b.putString(GEOCODER_KEY_COUNTRY_CODE, aCountryCode);
        resultReceiver.send(1, b);
    }


}
