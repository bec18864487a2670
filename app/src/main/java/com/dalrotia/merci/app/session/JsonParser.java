package com.dalrotia.merci.app.session;

import android.content.Context;

import com.dalrotia.merci.app.profile.TravellerProfile;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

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

    // ---- reminders and custom cards ----

    /**
     * @return the flight segments of the stored trips (a JSON array of trips, each with its
     * "bookingReference" and "segments"); each segment carries its trip's booking reference.
     */
    public static ArrayList<com.dalrotia.merci.app.trips.model.FlightSegment> parseTrips(String trips) {
        ArrayList<com.dalrotia.merci.app.trips.model.FlightSegment> segments = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JSONArray list = new JSONArray(trips);
            for (int i = 0; i < list.length(); i++) {
                JSONObject trip = list.getJSONObject(i);
                JSONArray tripSegments = trip.optJSONArray("segments");
                for (int j = 0; tripSegments != null && j < tripSegments.length(); j++) {
                    JSONObject segment = tripSegments.getJSONObject(j);
                    if (!segment.has("bookingReference")) {
                        segment.put("bookingReference", trip.optString("bookingReference"));
                    }
                    segments.add(gson.fromJson(segment.toString(), com.dalrotia.merci.app.trips.model.FlightSegment.class));
                }
            }
        } catch (JSONException e) {
            segments.clear();
        }
        return segments;
    }

    /**
     * @return whether the text is a JSON object or array.
     */
    public static boolean isValid(String data) {
        if (data == null) {
            return false;
        }
        try {
            new JSONObject(data);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(data);
                return true;
            } catch (JSONException e1) {
                return false;
            }
        }
    }

    /**
     * @return the images of an image reply ({"images": [{"code", "url", "imageUrl"}]}) by their
     * requested entry "code###url"; empty when there are none.
     */
    public static HashMap<String, String> parseImages(String response) {
        HashMap<String, String> images = new HashMap<>();
        try {
            JSONArray list = new JSONObject(response).getJSONArray("images");
            for (int i = 0; i < list.length(); i++) {
                JSONObject image = list.getJSONObject(i);
                images.put(image.getString("code") + "###" + image.getString("url"), image.getString("imageUrl"));
            }
        } catch (JSONException e) {
            images.clear();
        }
        return images;
    }

    // ---- menu data and custom cards ----

    /**
     * @return the menu items ("items") of the menu data, empty when there are none
     */
    public static ArrayList<com.dalrotia.merci.app.profile.NavigationItem> parseNavigationItems(String menuJson) {
        return parseItems(menuJson, "items");
    }

    /**
     * @return the bottom-panel items ("bottomItems") of the menu data, empty when there are none
     */
    public static ArrayList<com.dalrotia.merci.app.profile.NavigationItem> parseBottomItems(String menuJson) {
        return parseItems(menuJson, "bottomItems");
    }

    private static ArrayList<com.dalrotia.merci.app.profile.NavigationItem> parseItems(String menuJson, String list) {
        ArrayList<com.dalrotia.merci.app.profile.NavigationItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(menuJson).getJSONArray(list);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                items.add(gson.fromJson(array.getJSONObject(i).toString(), com.dalrotia.merci.app.profile.NavigationItem.class));
            }
        } catch (JSONException | NullPointerException e) {
            items.clear();
        }
        return items;
    }

    /**
     * @return the JSON object of the text
     * @throws JSONException when the text is not a JSON object
     */
    public static JSONObject toJsonObject(String text) throws JSONException {
        return new JSONObject(text);
    }

    // ---- encryption key and flight status ----

    /**
     * @return the request headers of the encryption-key reply ({"headers": {name: value}}), empty
     * when it has none
     */
    public static java.util.Map<String, String> parseHeaders(String response) {
        java.util.Map<String, String> headers = new java.util.HashMap<>();
        try {
            JSONObject list = new JSONObject(response).getJSONObject("headers");
            for (java.util.Iterator<String> names = list.keys(); names.hasNext(); ) {
                String name = names.next();
                headers.put(name, list.getString(name));
            }
        } catch (JSONException e) {
            headers.clear();
        }
        return headers;
    }

    /** @return the statuses (a JSON array) of a flight-status reply ({"flightStatus": [...]}), "" when none */
    public String extractFlightStatus(String response) {
        try {
            return new JSONObject(response).getJSONArray("flightStatus").toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** @return the statuses of a JSON array of flight statuses, empty when it is not one */
    public ArrayList<com.dalrotia.merci.app.flightStatus.model.FlightStatusResponse> parseFlightStatus(String statuses) {
        ArrayList<com.dalrotia.merci.app.flightStatus.model.FlightStatusResponse> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(statuses);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                list.add(gson.fromJson(array.getJSONObject(i).toString(), com.dalrotia.merci.app.flightStatus.model.FlightStatusResponse.class));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    /**
     * @return whether the text holds a JSON object or list
     */
    public static boolean containsJson(String text) {
        return text != null && (text.contains("{") || text.contains("["));
    }

    /**
     * @return the entries of a JSON list; the text may have lost its opening "{" and keep a
     * closing "}" (e.g. "["A","B"]}")
     */
    public static String[] parseList(String text) {
        try {
            JSONArray list = new JSONArray(text.substring(text.indexOf('['), text.lastIndexOf(']') + 1));
            String[] entries = new String[list.length()];
            for (int i = 0; i < list.length(); i++) {
                entries[i] = list.getString(i);
            }
            return entries;
        } catch (JSONException | RuntimeException e) {
            return new String[0];
        }
    }

    /**
     * @return the cabin classes of a JSON list of {"code", "name"}; empty when unreadable
     */
    public static ArrayList<com.dalrotia.merci.app.search.model.CabinClassObject> parseCabinClasses(String json) {
        ArrayList<com.dalrotia.merci.app.search.model.CabinClassObject> cabins = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(json);
            for (int i = 0; i < list.length(); i++) {
                com.dalrotia.merci.app.search.model.CabinClassObject cabin = new com.dalrotia.merci.app.search.model.CabinClassObject();
                cabin.setCabinCode(list.getJSONObject(i).getString("code"));
                cabin.setCabinClassName(list.getJSONObject(i).getString("name"));
                cabin.setIndexOfSelected(i);
                cabins.add(cabin);
            }
        } catch (JSONException e) {
            cabins.clear();
        }
        return cabins;
    }

    /**
     * @return the cabin class of {@code code} in the list, null when it has none
     */
    public static com.dalrotia.merci.app.search.model.CabinClassObject findCabinClass(String json, String code) {
        for (com.dalrotia.merci.app.search.model.CabinClassObject cabin : parseCabinClasses(json)) {
            if (cabin.getCabinCode().equalsIgnoreCase(code)) {
                return cabin;
            }
        }
        return null;
    }

    /**
     * @return the passenger types of a JSON list of {"type", "count", "allowedForPrimary"}
     */
    public static ArrayList<com.dalrotia.merci.app.search.model.PaxTypeObject> parsePaxTypes(String json) {
        ArrayList<com.dalrotia.merci.app.search.model.PaxTypeObject> types = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(json);
            for (int i = 0; i < list.length(); i++) {
                com.dalrotia.merci.app.search.model.PaxTypeObject pax = new com.dalrotia.merci.app.search.model.PaxTypeObject();
                pax.setPaxType(list.getJSONObject(i).getString("type"));
                pax.setPaxTypeCount(list.getJSONObject(i).optString("count", "0"));
                pax.setAllowedForPrimary(list.getJSONObject(i).optString("allowedForPrimary", ""));
                types.add(pax);
            }
        } catch (JSONException e) {
            types.clear();
        }
        return types;
    }

    // ---- check-in and boarding passes ----

    /**
     * @return the entries of a JSON object as texts; an empty map for null or malformed input.
     */
    public static java.util.Map<String, String> toMap(String json) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        } catch (JSONException | NullPointerException e) {
            map.clear();
        }
        return map;
    }
}
