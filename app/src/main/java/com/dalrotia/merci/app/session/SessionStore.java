package com.dalrotia.merci.app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalrotia.merci.app.profile.CardNotification;
import com.dalrotia.merci.app.profile.TravellerProfile;
import com.dalrotia.mobile.plugins.exceptions.ParameterException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's stored session: key-value settings, the chosen locale, the user's profile and
 * login reply, trips and card notifications.
 */
public class SessionStore {

    private static final String LANGUAGE_CODE = "LANGUAGE_CODE";
    private static final String COUNTRY_CODE = "COUNTRY_CODE";
    private static final String PROFILE = "PROFILE";
    private static final String LOGIN_RESPONSE = "LOGIN_RESPONSE";
    private static final String TRIPS = "TRIPS";
    private static final String CARD_NOTIFICATIONS = "CARD_NOTIFICATIONS";

    private static SessionStore instance;

    private final Context context;
    private final SharedPreferences store;
    private final SharedPreferences values;

    public SessionStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        store = storeOf(this.context);
        values = this.context.getSharedPreferences("session_values", Context.MODE_PRIVATE);
    }

    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SessionStore(context);
        }
        return instance;
    }

    private static SharedPreferences storeOf(Context context) {
        return context.getSharedPreferences("session_store", Context.MODE_PRIVATE);
    }

    /**
     * @return the value stored under {@code key}, null when none.
     * @throws ParameterException for an empty key.
     */
    public String getValue(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new ParameterException("empty key");
        }
        return values.getString(key, null);
    }

    public void putValue(String key, String value) {
        values.edit().putString(key, value).apply();
    }

    public static void saveLanguageCode(String languageCode, Context context) {
        storeOf(context).edit().putString(LANGUAGE_CODE, languageCode).apply();
    }

    public static void saveCountryCode(String countryCode, Context context) {
        storeOf(context).edit().putString(COUNTRY_CODE, countryCode).apply();
    }

    public static String getLanguageCode(Context context) {
        return storeOf(context).getString(LANGUAGE_CODE, null);
    }

    public static String getCountryCode(Context context) {
        return storeOf(context).getString(COUNTRY_CODE, null);
    }

    /**
     * @return whether a language and a country have been saved.
     */
    public boolean isLocaleSelected() {
        return store.contains(LANGUAGE_CODE) && store.contains(COUNTRY_CODE);
    }

    /**
     * @return path of the country list named in language {@code languageCode}.
     */
    public static String getCountryFilePath(String languageCode, Context context) {
        return listFile("countries_" + languageCode + ".json", context);
    }

    /**
     * @return path of the language list {@code name} ("localized": each language in itself,
     * or a language code: all languages named in that language).
     */
    public static String getLanguageFilePath(String name, Context context) {
        return listFile("languages_" + name + ".json", context);
    }

    /**
     * The lists live in the app's files; the first use copies the bundled list from assets/lists.
     */
    private static String listFile(String name, Context context) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open("lists/" + name);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                file.delete();
            }
        }
        return file.getPath();
    }

    /**
     * @return the fare-card configuration (the bundled fareCards.json), "" when none.
     */
    public String getFareCardConfig() {
        try (InputStream in = context.getAssets().open("fareCards.json")) {
            byte[] buffer = new byte[in.available()];
            int length = in.read(buffer);
            return new String(buffer, 0, Math.max(length, 0), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * @return the first profile of the stored login reply, null when none is stored.
     */
    public TravellerProfile getProfile() {
        List<TravellerProfile> profiles = JsonParser.getInstance().parseProfiles(store.getString(PROFILE, null), context);
        return profiles.isEmpty() ? null : profiles.get(0);
    }

    public void saveProfile(String json) {
        store.edit().putString(PROFILE, json).apply();
    }

    public void saveLoginResponse(String json) {
        store.edit().putString(LOGIN_RESPONSE, json).apply();
    }

    public void saveTrips(String trips) {
        store.edit().putString(TRIPS, trips).apply();
    }

    public String getTrips() {
        return store.getString(TRIPS, null);
    }

    public void saveCardNotification(CardNotification notification) {
        try {
            JSONArray list = new JSONArray(store.getString(CARD_NOTIFICATIONS, "[]"));
            list.put(new JSONObject().put("url", notification.getUrl())
                    .put("expiry", notification.getExpiryDate().getTime()));
            store.edit().putString(CARD_NOTIFICATIONS, list.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<CardNotification> getCardNotifications() {
        List<CardNotification> notifications = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(store.getString(CARD_NOTIFICATIONS, "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                notifications.add(new CardNotification(item.getString("url"), new Date(item.getLong("expiry"))));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return notifications;
    }

    // ---- push, reminders, custom cards, resources and boarding passes ----

    private static final String CUSTOM_CARD_DATA = "CUSTOM_CARD_DATA_";
    private static final String BOARDING_PASSES = "BOARDING_PASSES";
    private static final String RESOURCE_TIME = "TIME_";

    /**
     * @return false only when the "notificationCard" setting is "false".
     */
    public boolean isNotificationEnabled() {
        return !"false".equalsIgnoreCase(getValue("notificationCard"));
    }

    /**
     * @return whether the "login" setting is "true".
     */
    public boolean isLoggedIn() {
        return "true".equalsIgnoreCase(getValue("login"));
    }

    public String getCustomCardData(String cardKey) {
        return store.getString(CUSTOM_CARD_DATA + cardKey, null);
    }

    public void setCustomCardData(String cardKey, String data) {
        store.edit().putString(CUSTOM_CARD_DATA + cardKey, data).apply();
    }

    /**
     * @return the stored boarding passes (a JSON array of flights), null when none.
     */
    public String getBoardingPassList() {
        return store.getString(BOARDING_PASSES, null);
    }

    private SharedPreferences resources() {
        return context.getSharedPreferences("session_resources", Context.MODE_PRIVATE);
    }

    /**
     * Stores a downloaded resource under its type and records when it was fetched.
     */
    public void saveResource(String type, String json) {
        resources().edit().putString(type, json).apply();
        setResourceFetched(type);
    }

    public void deleteResource(String type) {
        resources().edit().remove(type).apply();
    }

    /**
     * Records that the resource {@code name} was fetched now.
     */
    public void setResourceFetched(String name) {
        resources().edit().putLong(RESOURCE_TIME + name, System.currentTimeMillis()).apply();
    }

    /**
     * @return when the resource {@code name} was last fetched, 0 when never.
     */
    public long getResourceFetchTime(String name) {
        return resources().getLong(RESOURCE_TIME + name, 0);
    }

    /**
     * @return whether resources of types no longer configured (not in "resourceValidity") are stored.
     */
    public boolean hasPendingCleanup() {
        return !staleResourceTypes().isEmpty();
    }

    /**
     * Deletes the stored resources of types no longer configured.
     */
    public void cleanup() {
        SharedPreferences.Editor editor = resources().edit();
        for (String type : staleResourceTypes()) {
            editor.remove(type);
        }
        editor.apply();
    }

    private List<String> staleResourceTypes() {
        List<String> stale = new ArrayList<>();
        JSONObject configured;
        try {
            configured = new JSONObject(com.dalrotia.merci.app.LocalizedStrings.getString("resourceValidity", context));
        } catch (JSONException e) {
            configured = new JSONObject();
        }
        for (String key : resources().getAll().keySet()) {
            if (!key.startsWith(RESOURCE_TIME) && !configured.has(key)) {
                stale.add(key);
            }
        }
        return stale;
    }

    private static final String CACHED_IMAGES = "CACHED_IMAGES";

    /**
     * @return the destination images fetched so far: JSON object from the requested "code###url"
     * entry to the image's link; null when none.
     */
    public String getCachedImages() {
        return store.getString(CACHED_IMAGES, null);
    }

    public void saveCachedImages(String json) {
        store.edit().putString(CACHED_IMAGES, json).apply();
    }

    // --- Per-language lists (flight status and schedule screens) ---

    /** The airports with their routes, keyed by airport code. */
    public static String getAirportData(String languageCode, Context context) {
        return readList("airportData_" + languageCode + ".json", context);
    }

    /** The airport list offered by the airport picker. */
    public static String getAirports(String languageCode, Context context) {
        return readList("airports_" + languageCode + ".json", context);
    }

    /** The route list: each departure airport's object, keyed by its code. */
    public static String getRoutes(String languageCode, Context context) {
        // The route list fetched by the route request (DYNAMIC_ROUTES_REQ) is kept in
        // AppController.routes and stored under its resource type; the bundled list serves until then.
        com.dalrotia.merci.app.AppController app = com.dalrotia.merci.app.AppController.getInstance();
        if (app != null && !TextUtils.isEmpty(app.routes)) {
            return app.routes;
        }
        String fetched = getInstance(context).resources().getString("GLOBAL", null);
        return fetched != null ? fetched : readList("routes_" + languageCode + ".json", context);
    }

    /** The messages by code, each {"localizedMessage": text}. */
    public static String getErrorMessagesJson(String languageCode, Context context) {
        return readList("errorMessages_" + languageCode + ".json", context);
    }

    /**
     * @return the list file's text, "" when there is none
     */
    private static String readList(String name, Context context) {
        File file = new File(listFile(name, context));
        try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(file))) {
            byte[] buffer = new byte[(int) file.length()];
            in.readFully(buffer);
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    // ---- profile screens: the stored profiles, the auth token, the country and airline lists ----

    /**
     * @return the stored profiles as a JSON array (the "profiles" of the stored login reply or of
     * the last saved edit), null when none are stored
     */
    public String getProfilesJson() {
        try {
            JSONArray profiles = new JSONObject(store.getString(PROFILE, "{}")).optJSONArray("profiles");
            return profiles == null ? null : profiles.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Makes {@code profiles} the stored profiles, keeping the rest of the stored login reply.
     *
     * @return whether they were stored
     */
    public boolean saveProfiles(List<TravellerProfile> profiles) {
        try {
            JSONObject reply = new JSONObject(store.getString(PROFILE, "{}"));
            reply.put("profiles", new JSONArray(new com.google.gson.Gson().toJson(profiles)));
            return store.edit().putString(PROFILE, reply.toString()).commit();
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * @return the logged-in user's credential, null when nobody is logged in
     */
    public String getAuthToken() {
        TravellerProfile profile = getProfile();
        return profile == null ? null : profile.getCredential();
    }

    /** The countries named in {@code languageCode}: [{"countryCodeSelected", "countryName", "dialCode"}]. */
    public static String getCountriesJson(String languageCode, Context context) {
        return readFile(getCountryFilePath(languageCode, context));
    }

    /** The airlines named in {@code languageCode}: [[code, name], ...]. */
    public static String getAirlineListJson(String languageCode, Context context) {
        return readFile(listFile("airlines_" + languageCode + ".json", context));
    }

    private static String readFile(String path) {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
    // ---- drawer and home screen ----

    private static final String USER_ID = "userId";

    /**
     * @return the menu data of the language: {"items": [...], "bottomItems": [...]}, "" when none
     */
    public static String getMenuJson(String languageCode, Context context) {
        return readList("menu_" + languageCode + ".json", context);
    }

    /** Forgets the stored profile and login reply. */
    public void clearProfile() {
        store.edit().remove(PROFILE).remove(LOGIN_RESPONSE).apply();
    }

    /** Stores the user's id; "-1" marks no user. */
    public void setUserId(String userId) {
        putValue(USER_ID, userId);
    }

    /**
     * @return the session id of the stored login reply, "" when none
     */
    public String getSessionId() {
        try {
            return new JSONObject(store.getString(LOGIN_RESPONSE, "{}")).optString("sessionId");
        } catch (JSONException e) {
            return "";
        }
    }

    // ---- home screen: background, custom cards, trips, flight status, encryption key ----

    private static final String BACKGROUND_TIMESTAMP = "BACKGROUND_TIMESTAMP";
    private static final String CUSTOM_CARD_IDS = "CUSTOM_CARD_IDS";
    private static final String FLIGHT_STATUS = "FLIGHT_STATUS";
    private static final String ENCRYPTION_RESPONSE = "ENCRYPTION_RESPONSE";

    /** The home background's skin code, null when none. */
    public String getSkinCode() {
        return getValue("skinCode");
    }

    /** The home background parameter ("NULL" or none: no location background). */
    public String getBackgroundParam() {
        return getValue("backgroundParam");
    }

    /** When the home background was loaded, -1 when never. */
    public long getBackgroundTimestamp() {
        return store.getLong(BACKGROUND_TIMESTAMP, -1);
    }

    public void setBackgroundTimestamp(long timestamp) {
        store.edit().putLong(BACKGROUND_TIMESTAMP, timestamp).apply();
    }

    /** Keeps the cache keys of the custom cards the home screen asked for. */
    public void saveCustomCardIds(java.util.Set<String> cardKeys) {
        store.edit().putStringSet(CUSTOM_CARD_IDS, new java.util.HashSet<>(cardKeys)).apply();
    }

    public java.util.Set<String> getCustomCardIds() {
        return store.getStringSet(CUSTOM_CARD_IDS, new java.util.HashSet<String>());
    }

    /** Forgets the given card notifications (same URL and expiry). */
    public void removeCardNotifications(List<CardNotification> removed) {
        JSONArray kept = new JSONArray();
        for (CardNotification notification : getCardNotifications()) {
            boolean drop = false;
            for (CardNotification gone : removed) {
                drop |= gone.getUrl().equals(notification.getUrl())
                        && gone.getExpiryDate().getTime() == notification.getExpiryDate().getTime();
            }
            if (!drop) {
                try {
                    kept.put(new JSONObject().put("url", notification.getUrl()).put("expiry", notification.getExpiryDate().getTime()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        store.edit().putString(CARD_NOTIFICATIONS, kept.toString()).apply();
    }

    /** @return the stored trips (a JSON array), empty when none */
    private JSONArray storedTrips() {
        try {
            return new JSONArray(TextUtils.isEmpty(getTrips()) ? "[]" : getTrips());
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** @return the ids (booking references) of the stored trips */
    public List<String> getTripIds() {
        List<String> ids = new ArrayList<>();
        JSONArray trips = storedTrips();
        for (int i = 0; i < trips.length(); i++) {
            ids.add(trips.optJSONObject(i).optString("bookingReference"));
        }
        return ids;
    }

    /** @return the stored trip's JSON, null when no trip has that id */
    public String getTripData(String tripId) {
        JSONArray trips = storedTrips();
        for (int i = 0; i < trips.length(); i++) {
            if (trips.optJSONObject(i).optString("bookingReference").equals(tripId)) {
                return trips.optJSONObject(i).toString();
            }
        }
        return null;
    }

    /** @return the id of the stored trip booked under the reference, null when none */
    public String getTripId(String bookingReference) {
        return getTripData(bookingReference) == null ? null : bookingReference;
    }

    /** @return the id of the stored trip with the next flight to depart, null when none is ahead */
    public String getUpcomingTripId() {
        String id = null;
        long next = Long.MAX_VALUE;
        long now = System.currentTimeMillis();
        JSONArray trips = storedTrips();
        for (int i = 0; i < trips.length(); i++) {
            JSONArray segments = trips.optJSONObject(i).optJSONArray("segments");
            for (int j = 0; segments != null && j < segments.length(); j++) {
                long departure = segments.optJSONObject(j).optLong("departureTimestamp");
                if (departure > now && departure < next) {
                    next = departure;
                    id = trips.optJSONObject(i).optString("bookingReference");
                }
            }
        }
        return id;
    }

    public void clearFlightStatus() {
        store.edit().remove(FLIGHT_STATUS).apply();
    }

    /** The last flight status received (a JSON array), null when none. */
    public String getFlightStatus() {
        return store.getString(FLIGHT_STATUS, null);
    }

    public void saveFlightStatus(String flightStatus) {
        store.edit().putString(FLIGHT_STATUS, flightStatus).apply();
    }

    /** Keeps the server's encryption-key reply. */
    public static void saveEncryptionResponse(String response, Context context) {
        storeOf(context).edit().putString(ENCRYPTION_RESPONSE, response).apply();
    }

    private static final String RECENT_SEARCHES = "RECENT_SEARCHES";

    public static String getCabinClasses(String language, Context context) {
        return readList("cabinClasses_" + language + ".json", context);
    }

    public static String getFareFamilies(String language, Context context) {
        return readList("fareFamilies_" + language + ".json", context);
    }

    public static String getPaxTypes(String language, Context context) {
        return readList("paxTypes_" + language + ".json", context);
    }

    /**
     * @return the routes open to the user when route restriction is on (same shape as getRoutes)
     */
    public String getRestrictedRoutes() {
        return readList("restrictedRoutes_" + com.dalrotia.merci.app.AppController.languageCode + ".json", context);
    }

    public static void saveRecentSearches(ArrayList<com.dalrotia.merci.app.search.model.SearchPageObject> searches, Context context) {
        storeOf(context).edit().putString(RECENT_SEARCHES, new com.google.gson.Gson().toJson(searches)).apply();
    }

    /**
     * @return the saved searches, newest first; empty when none
     */
    public static ArrayList<com.dalrotia.merci.app.search.model.SearchPageObject> getRecentSearches(Context context) {
        ArrayList<com.dalrotia.merci.app.search.model.SearchPageObject> searches = new com.google.gson.Gson().fromJson(
                storeOf(context).getString(RECENT_SEARCHES, "[]"),
                new com.google.gson.reflect.TypeToken<ArrayList<com.dalrotia.merci.app.search.model.SearchPageObject>>() { }.getType());
        return searches == null ? new ArrayList<com.dalrotia.merci.app.search.model.SearchPageObject>() : searches;
    }

    // ---- check-in and boarding passes ----

    private static final String CHECKIN_FORM = "CHECKIN_FORM";

    private static boolean sameFlight(JSONObject a, JSONObject b) {
        return a.optString("flightID").equals(b.optString("flightID")) && a.optString("pnr").equals(b.optString("pnr"))
                && a.optString("date").equals(b.optString("date"));
    }

    /** @return the last check-in form, null when none was saved. */
    public com.dalrotia.merci.app.checkin.model.CheckInForm getCheckInForm() {
        String json = store.getString(CHECKIN_FORM, null);
        return json == null ? null : new com.google.gson.Gson().fromJson(json, com.dalrotia.merci.app.checkin.model.CheckInForm.class);
    }

    /**
     * Adds the flights of {@code boardingPasses} (a JSON array of flights) to the stored passes,
     * replacing a stored flight with the same flight, booking and date.
     */
    public void saveBoardingPasses(String boardingPasses) {
        try {
            JSONArray stored = new JSONArray(TextUtils.isEmpty(getBoardingPassList()) ? "[]" : getBoardingPassList());
            JSONArray added = new JSONArray(boardingPasses);
            JSONArray merged = new JSONArray();
            for (int i = 0; i < stored.length(); i++) {
                boolean replaced = false;
                for (int j = 0; j < added.length(); j++) {
                    replaced |= sameFlight(stored.getJSONObject(i), added.getJSONObject(j));
                }
                if (!replaced) {
                    merged.put(stored.getJSONObject(i));
                }
            }
            for (int j = 0; j < added.length(); j++) {
                merged.put(added.getJSONObject(j));
            }
            store.edit().putString(BOARDING_PASSES, merged.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Boarding passes are not a list of flights", e);
        }
    }

    public void saveCheckInForm(com.dalrotia.merci.app.checkin.model.CheckInForm form) {
        store.edit().putString(CHECKIN_FORM, new com.google.gson.Gson().toJson(form)).apply();
    }
}
