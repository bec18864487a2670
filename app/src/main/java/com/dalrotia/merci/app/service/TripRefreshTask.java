package com.dalrotia.merci.app.service;

import android.content.Context;
import android.os.AsyncTask;

import com.dalrotia.merci.app.home.HomeCardListener;
import com.dalrotia.merci.app.session.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.core.Logger;

/**
 * Stores a refreshed trip (a trip reply {"trip": {bookingReference, lastName, segments}}) in
 * place of the stored trip with the same booking reference, then tells the listener the trip's
 * unique id, its booking reference (null when the reply holds no trip).
 */
public class TripRefreshTask extends AsyncTask<Void, Void, String> {

    private final String tripData;
    private final HomeCardListener listener;
    private final Context context;

    /**
     * @param notify not used
     */
    public TripRefreshTask(String tripData, HomeCardListener listener, Context context, boolean notify) {
        this.tripData = tripData;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            JSONObject trip = new JSONObject(tripData).getJSONObject("trip");
            String id = trip.getString("bookingReference");
            SessionStore store = SessionStore.getInstance(context);
            JSONArray trips = new JSONArray(store.getTrips() == null || store.getTrips().isEmpty() ? "[]" : store.getTrips());
            JSONArray updated = new JSONArray();
            for (int i = 0; i < trips.length(); i++) {
                if (!id.equals(trips.getJSONObject(i).optString("bookingReference"))) {
                    updated.put(trips.getJSONObject(i));
                }
            }
            updated.put(trip);
            store.saveTrips(updated.toString());
            return id;
        } catch (JSONException | NullPointerException e) {
            Logger.error("Trip not refreshed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String uniqueId) {
        listener.onTripSelected(uniqueId);
    }
}
