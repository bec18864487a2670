package com.dalrotia.merci.app.session;

import android.content.Context;

import com.dalrotia.merci.app.profile.TravellerProfile;
import com.dalrotia.merci.app.flightStatus.model.FlightStatusResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the server's JSON replies. Login replies are {"status", "profiles": [...]} or
 * {"status": "FAILURE", "errorMessage"}; trip replies carry "trips": [...].
 */
public class JsonParser {

    private static final JsonParser instance = new JsonParser();

    public static JsonParser getInstance() {
        return instance;
    }

    /**
     * @return true when the reply's status is "SUCCESS".
     */
    public static boolean isLoginSuccessful(String response) {
        try {
            return "SUCCESS".equals(object(response).optString("status"));
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * @return the reply's error message, "" when it has none.
     */
    public static String getErrorMessage(String response) {
        try {
            return object(response).optString("errorMessage");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * @return the profiles of a login reply, empty (never null) when there are none.
     */
    public ArrayList<TravellerProfile> parseProfiles(String response, Context context) {
        ArrayList<TravellerProfile> profiles = new ArrayList<>();
        try {
            JSONArray list = object(response).getJSONArray("profiles");
            Gson gson = new Gson();
            for (int i = 0; i < list.length(); i++) {
                profiles.add(gson.fromJson(list.getJSONObject(i).toString(), TravellerProfile.class));
            }
        } catch (JSONException e) {
            profiles.clear();
        }
        return profiles;
    }

    /**
     * @return the trips of a frequent-flyer reply as a JSON array, "" when there are none.
     */
    public String parseTrips(String response, Context context) {
        try {
            JSONArray trips = object(response).getJSONArray("trips");
            return trips.length() == 0 ? "" : trips.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static JSONObject object(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("no reply");
        }
        return new JSONObject(json);
    }

    // --- Flight status replies ---

    /**
     * @return the reply's "flightStatus" list as JSON text, "" when it has none
     */
    public String extractFlightStatus(String response) {
        try {
            JSONArray list = object(response).optJSONArray("flightStatus");
            return list == null ? "" : list.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * @return the flights of a "flightStatus" list, empty when it holds none
     */
    public ArrayList<FlightStatusResponse> parseFlightStatus(String statusList) {
        ArrayList<FlightStatusResponse> flights = new Gson().fromJson(statusList,
                new TypeToken<ArrayList<FlightStatusResponse>>() { }.getType());
        return flights == null ? new ArrayList<FlightStatusResponse>() : flights;
    }
}
