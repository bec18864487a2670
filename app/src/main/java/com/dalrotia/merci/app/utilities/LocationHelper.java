package com.dalrotia.merci.app.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.dalrotia.merci.app.session.SessionStore;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the country the device is in: from the last known location, else the country the user
 * selected. Without the fine-location permission it asks its listener for it (action 100); once
 * a country code is known it says so (action 101).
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
        countryCode = fromLocation();
        if (countryCode == null) {
            countryCode = SessionStore.getCountryCode(context);
        }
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

    private String fromLocation() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null || !Geocoder.isPresent()) {
                return null;
            }
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getCountryCode();
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
