/*
 * Two JSON strings drive the airport list. offeredCodes turns the route JSON into a set of codes,
 * or null for no filter. airports() and nearest() then filter the airports array against that set.
 * The location path runs from the button to locate, then a permission check, then showNearby,
 * which uses the newest known fix or waits for a single update before calling nearest(). Every
 * result reaches the target fragment only when setTargetFragment was called, because deliver and
 * deliverLocationUpdating skip a missing target. airports() and nearest() are static and work on
 * their arguments alone.
 */
package com.dalrotia.merci.app.search.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.mobile.autocompletelibrary.AutoCompleteView;
import com.dalrotia.mobile.autocompletelibrary.model.NearbyAirport;
import com.dalrotia.mobile.autocompletelibrary.model.SearchItem;
import com.dalrotia.merci.zi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Full-screen airport picker hosting the AutoCompleteView widget. It lists the airports of the
 * airport list that the route list offers: a route list {CODE: {...}} offers its keys, a
 * departure's routes {"array": [...]} or entry {"destinations": [...]} offer those destinations.
 * Configured favourites are marked and come first, recent choices are kept under the codes key.
 * The choice goes to the target fragment as RESULT_OK with "airport" = "CODE#City, Airport";
 * back gives RESULT_CANCELED with "isBackClicked". With geolocation on, the location button lists the offered airports nearest
 * to the device (from the airports' "lat"/"lon"); while the location permission is asked, the
 * target gets RESULT_OK with "locationUpdating" true (then false), so it keeps the picker open.
 */
public class AirportListFragment extends DialogFragment {

    /**
     * Checked in onRequestPermissionsResult so that results for other permission requests are
     * ignored.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 40;

    /**
     * Arguments live in the Bundle so they survive the fragment being rebuilt. Both JSON strings
     * are parsed again on each use.
     */
    public static AirportListFragment newInstance(String routeJson, String airportsJson, String codesKey, String label,
                                                  String searchHint, boolean isDepAirportSelected, boolean isFavSelected,
                                                  boolean isGeoEnabled) {
        Bundle arguments = new Bundle();
        arguments.putString("routeJson", routeJson);
        arguments.putString("airportsJson", airportsJson);
        arguments.putString("codesKey", codesKey);
        arguments.putString("label", label);
        arguments.putString("searchHint", searchHint);
        arguments.putBoolean("isDepAirportSelected", isDepAirportSelected);
        arguments.putBoolean("isFavSelected", isFavSelected);
        arguments.putBoolean("isGeoEnabled", isGeoEnabled);
        AirportListFragment fragment = new AirportListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the picker full-screen with no title bar.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_airport_list, container, false);
        Bundle arguments = getArguments();
        AutoCompleteView picker = view.findViewById(R.id.airport_picker);
        picker.setRecentHeader(LocalizedStrings.getString("tx_merciapps_recent_airports", getContext()));
        picker.setFavoritesHeader(LocalizedStrings.getString("tx_merciapps_favourite_airports", getContext()));
        picker.setAllAirportsHeader(LocalizedStrings.getString("tx_merciapps_all_airports", getContext()));
        // Both outcomes go through deliver, which also dismisses the picker.
        picker.setItemClickListener(new AutoCompleteView.ItemClickListener() {
            @Override
            public void onItemSelected(String value) {
                Intent result = new Intent();
                result.putExtra("airport", value);
                deliver(Activity.RESULT_OK, result);
            }

            @Override
            public void onBackClick() {
                Intent result = new Intent();
                result.putExtra("isBackClicked", true);
                deliver(Activity.RESULT_CANCELED, result);
            }
        });
        picker.init(getContext(), arguments.getString("codesKey"), arguments.getString("label"), arguments.getString("searchHint"),
                arguments.getBoolean("isDepAirportSelected"), arguments.getBoolean("isFavSelected"));
        // Favourites come from a localized comma-separated string, for example "abc, DEF" marks
        // AAA-style codes ABC and DEF. Matching ignores case.
        ArrayList<SearchItem> items = airports(arguments.getString("routeJson"), arguments.getString("airportsJson"),
                LocalizedStrings.getString("favouriteAirports", getContext()));
        // An empty result, from bad JSON or from routes that offer nothing, leaves the picker
        // without data.
        if (!items.isEmpty()) {
            picker.setData(items);
        }
        // The location button is wired up only when geolocation is on.
        if (arguments.getBoolean("isGeoEnabled")) {
            picker.showCurrentLocation();
            view.findViewById(R.id.current_location_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locate();
                }
            });
        }
        return view;
    }

    private void locate() {
        // Coarse location is enough for both the last-known fix and the single update.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            showNearby();
        } else {
            deliverLocationUpdating(true);
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // Sent whether permission was granted or refused, so the target stops waiting either
            // way. A refusal shows nothing.
            deliverLocationUpdating(false);
            // An empty grantResults array means the request was interrupted, and it is treated
            // like a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showNearby();
            }
        }
    }

    private void deliverLocationUpdating(boolean updating) {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                    new Intent().putExtra("locationUpdating", updating));
        }
    }

    /** Shows the nearby list from the latest known location, or from the next one when none is known. */
    @SuppressLint("MissingPermission")
    private void showNearby() {
        // Only reached after onCreateView, so getView is set.
        final AutoCompleteView picker = getView().findViewById(R.id.airport_picker);
        LocationManager locations = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        Location latest = null;
        // Looks at enabled providers only and keeps the fix with the latest time, whichever
        // provider gave it.
        for (String provider : locations.getProviders(true)) {
            Location known = locations.getLastKnownLocation(provider);
            if (known != null && (latest == null || known.getTime() > latest.getTime())) {
                latest = known;
            }
        }
        if (latest != null) {
            showNearby(picker, latest);
            return;
        }
        // Empty criteria accept any enabled provider. With none enabled nothing happens, and no
        // loading state is shown.
        String provider = locations.getBestProvider(new Criteria(), true);
        if (provider != null) {
            picker.showLoading();
            // Asks for one fix on the main looper, so the callback runs on the UI thread.
            locations.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // The picker may have closed before the fix arrived. Its views are then no
                    // longer shown, so the result is dropped.
                    if (isAdded()) {
                        showNearby(picker, location);
                    }
                }
            }, Looper.getMainLooper());
        }
    }

    private void showNearby(AutoCompleteView picker, Location here) {
        picker.setNearbyAirports(nearest(here, getArguments().getString("routeJson"), getArguments().getString("airportsJson")));
        picker.showNearby(true);
    }

    /**
     * @return the offered airports with a position, nearest first, each with its distance in km
     */
    static List<NearbyAirport> nearest(Location here, String routeJson, String airportsJson) {
        // Null means the routes set no filter, so every airport with a position is a candidate.
        Set<String> offered = offeredCodes(routeJson);
        List<NearbyAirport> nearby = new ArrayList<>();
        // NearbyAirport carries only display text, so the metres are kept here to sort by.
        final Map<NearbyAirport, Float> metres = new HashMap<>();
        try {
            JSONArray airports = new JSONArray(airportsJson);
            for (int i = 0; i < airports.length(); i++) {
                JSONObject airport = airports.getJSONObject(i);
                String code = airport.getString("code");
                // Airports without "lat" are skipped. One that has "lat" but no "lon" throws, and
                // that empties the whole list.
                if ((offered == null || offered.contains(code)) && airport.has("lat")) {
                    float[] distance = new float[1];
                    Location.distanceBetween(here.getLatitude(), here.getLongitude(), airport.getDouble("lat"),
                            airport.getDouble("lon"), distance);
                    NearbyAirport near = new NearbyAirport(code, airport.getString("city") + ", " + airport.optString("name"),
                            Math.round(distance[0] / 1000) + " km");
                    metres.put(near, distance[0]);
                    nearby.add(near);
                }
            }
        } catch (JSONException e) {
            // Any malformed entry throws away every result, so a partial list is never returned.
            nearby.clear();
        }
        Collections.sort(nearby, new Comparator<NearbyAirport>() {
            @Override
            public int compare(NearbyAirport a, NearbyAirport b) {
                // Sorts on exact metres, not the rounded text. For example, 900 m and 1,400 m both
                // show "1 km", but 900 m comes first.
                return Float.compare(metres.get(a), metres.get(b));
            }
        });
        return nearby;
    }

    private void deliver(int resultCode, Intent result) {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, result);
        }
        // Dismisses even when there is no target to receive the result.
        dismiss();
    }

    /**
     * @return the airports ([{"code", "city", "name"}]) the routes offer, favourites marked and first
     */
    static ArrayList<SearchItem> airports(String routeJson, String airportsJson, String favourites) {
        ArrayList<SearchItem> items = new ArrayList<>();
        Set<String> offered = offeredCodes(routeJson);
        // The list is upper-cased and split on commas with any spaces around them. For example,
        // "abc , def" becomes [ABC, DEF], and null gives no favourites.
        List<String> favouriteCodes = Arrays.asList(favourites == null ? new String[0] : favourites.toUpperCase().split("\\s*,\\s*"));
        int favouriteCount = 0;
        try {
            JSONArray airports = new JSONArray(airportsJson);
            for (int i = 0; i < airports.length(); i++) {
                JSONObject airport = airports.getJSONObject(i);
                String code = airport.getString("code");
                if (offered == null || offered.contains(code)) {
                    SearchItem item = new SearchItem();
                    item.setCode(code);
                    // "city" is required, since getString throws without it. A missing name gives
                    // "City, ".
                    item.setName(airport.getString("city") + ", " + airport.optString("name"));
                    // Each favourite goes in at the next favourite slot and everything else goes
                    // at the end, so each group keeps its source order. For example, the input X,
                    // F1, Y, F2 gives F1, F2, X, Y.
                    item.setFavorite(favouriteCodes.contains(code.toUpperCase()));
                    // The picker takes the leading favourites as its favourites section.
                    items.add(item.isFavorite() ? favouriteCount++ : items.size(), item);
                }
            }
        } catch (JSONException e) {
            // Like nearest(), a parse failure returns an empty list rather than a partial one.
            items.clear();
        }
        return items;
    }

    /**
     * @return the codes the route list offers, null when it is not a route list (all airports)
     */
    private static Set<String> offeredCodes(String routeJson) {
        try {
            JSONObject routes = new JSONObject(routeJson);
            Set<String> codes = new HashSet<>();
            // The "array" key is checked first, then "destinations". For example,
            // {"array":["AAA","BBB"]} gives {AAA, BBB}, and a map such as {"AAA":{},"BBB":{}}
            // gives its keys.
            JSONArray destinations = routes.has("array") ? routes.optJSONArray("array") : routes.optJSONArray("destinations");
            if (destinations != null) {
                for (int i = 0; i < destinations.length(); i++) {
                    codes.add(destinations.getString(i));
                }
            } else {
                for (Iterator<String> keys = routes.keys(); keys.hasNext(); ) {
                    codes.add(keys.next());
                }
            }
            // An empty route object {} gives an empty set, which offers no airports at all. That
            // is unlike null, which offers every airport.
            return codes;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
