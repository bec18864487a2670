package com.dalrotia.merci.app.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;

import com.dalrotia.merci.app.service.GeoCoderIntentService;
import com.dalrotia.merci.app.session.SessionStore;

/**
 * Finds the country the device is in: from the last known location, through GeoCoderIntentService,
 * else the country the user selected. Without the fine-location permission it asks its listener for
 * it (action 100); once a country code is known it says so (action 101).
 */
public class LocationHelper {

    /** Asks for the fine-location permission. */
    public static final int ACTION_REQUEST_PERMISSION = 100;
    /** A country code is available. */
    public static final int ACTION_COUNTRY_CODE = 101;

    public interface LocationListener {
        void setCountryCode(String countryCode);

        void onLocationAction(int action);
    }

    private final Context context;
    private LocationListener listener;
    private String countryCode;
    private boolean stopped;

    public LocationHelper(Context context) {
        this.context = context;
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        stopped = false;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onLocationAction(ACTION_REQUEST_PERMISSION);
            return;
        }
        Location location = lastLocation();
        if (location == null) {
            found(null);
            return;
        }
        GeoCoderIntentService.enqueueCountryLookup(context, location, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                found(resultData.getString(GeoCoderIntentService.GEOCODER_KEY_COUNTRY_CODE));
            }
        });
    }

    private void found(String code) {
        countryCode = TextUtils.isEmpty(code) ? SessionStore.getCountryCode(context) : code;
        if (countryCode != null && !stopped) {
            listener.onLocationAction(ACTION_COUNTRY_CODE);
        }
    }

    public void stop() {
        stopped = true;
    }

    /** @return the country code found, the selected country without the permission, or null */
    public String getCountryCode() {
        return countryCode != null ? countryCode : SessionStore.getCountryCode(context);
    }

    private Location lastLocation() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
