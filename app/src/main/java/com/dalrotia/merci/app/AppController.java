package com.dalrotia.merci.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dalrotia.merci.app.analytics.Analytics;
import com.dalrotia.merci.app.callbacks.ApiResponseListener;
import com.dalrotia.merci.app.callbacks.AppEventListener;
import com.dalrotia.merci.app.callbacks.RequestListener;
import com.dalrotia.merci.app.exceptions.AppException;
import com.dalrotia.merci.app.logging.LogTree;
import com.dalrotia.merci.app.profile.FareCard;
import com.dalrotia.merci.app.profile.MilesChangeEvent;
import com.dalrotia.merci.app.profile.TravellerProfile;
import com.dalrotia.merci.app.service.CheckInRequestBuilder;
import com.dalrotia.merci.app.service.CheckInService;
import com.dalrotia.merci.app.session.JsonParser;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.ActivityLifeCycleHandler;
import com.dalrotia.merci.app.utilities.CryptoHelper;
import com.dalrotia.merci.app.utilities.EventBus;
import com.dalrotia.merci.app.utilities.PolicyCookieHandler;
import com.dalrotia.merci.app.utilities.SecurePreferences;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;
import com.dalrotia.mobile.plugins.exceptions.ParameterException;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import timber.log.Timber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android Application Maintained under Application State.
 */
public class AppController extends android.support.multidex.MultiDexApplication implements ApiResponseListener, RequestListener {

    public static boolean loggedIn = false;
    public static Map<String, String> headers;
    public static String languageCode;
    public static String countryCode;
    public static long lastRefreshTime = 0;
    public static boolean flightStatusRefreshAllowed = true;
    public static long lastSyncTime = 0;
    public static boolean tripCardSyncAllowed = true;
    public static Map<String, String> sessionData;
    public static String serverUrl;
    public static String deviceId;
    public static boolean forceLogout = false;
    public static String resolvedLanguage;
    public static Map<String, String> pendingCallbacks;
    private static AppController instance; // singleton
    public String routes;
    ViewUtils appUtils;
    SessionStore preferences;
    private RequestQueue requestQueue; // request queue
    private String tag; // request tag
    private Map<String, FareCard> fareCards;
    private Map<String, MilesChangeEvent> pendingUpdates; // pending profile updates from backgrounds calls
    private Map<String, String> requestStatuses;
    private Map<String, AppEventListener> requestListeners;
    private Map<String, HashMap<String, String>> cachedResponses;
    private List<Object> tripList;

    /**
     * @return Singleton instance {@link AppController}.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        getPlayServicesStatus();

        //Initialize analytics
        Analytics.init(AppController.this);
        Analytics.setDebugMode(false);
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());//for crash analytics

        Timber.plant(new LogTree()); // assign logger handlers,
        registerActivityLifecycleCallbacks(new ActivityLifeCycleHandler()); // application level activity life cycle handlers
        preferences = new SessionStore(this); // application level preferences manager, used to store key-value pairs used across application.
        appUtils = new ViewUtils(); //initializing app utils

        // Set localization string based on what user has selected
        initLocale();
        Timber.d(languageCode);
        // Depends on languageCode having been set by initLocale, including its fallback in
        // verifyLanguageFile.
        resolvedLanguage = appUtils.resolveLanguage(languageCode); //get language

        applyLocale(resolvedLanguage); //set locale

        // load predefined fare card.
        setFareCards(new ThemeStyles(this).loadFareCards(preferences.getFareCardConfig()));


        try {
            // Defaults are written only when no value is stored, so a saved choice survives
            // restarts.
            if (TextUtils.isEmpty(preferences.getValue("login"))) {
                preferences.putValue("login", "false");
            }
            //Checking whether the pop up message for notification exists
            if (TextUtils.isEmpty(preferences.getValue("notificationCard"))) {
                preferences.putValue("notificationCard", "true");
            }
        } catch (ParameterException e) {
            Timber.d(e);
        }

        pendingUpdates = new HashMap<>();
        requestStatuses = new HashMap<>();
        cachedResponses = new HashMap<>();
        requestListeners = new HashMap<>();
        // The singleton is published only after the maps above exist; until this line
        // getInstance() returns null.
        instance = this;
        sessionData = new HashMap<>();
        pendingCallbacks = new HashMap<>();
        // The route screens read the stored route list (the fetched one, else the bundled one)
        // from here until the route request refreshes it.
        routes = SessionStore.getRoutes(languageCode, this);

        configureCookies(); // set policy cookie handler
    }

    /**
     * To set Cookie policy handler
     */
    private void configureCookies() {
        // CookieSyncManager must be created before CookieManager is used on older Android
        // versions.
        android.webkit.CookieSyncManager.createInstance(getApplicationContext());
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        // Installs a JVM-wide cookie handler, so it applies to every HttpURLConnection in the
        // process, not only to this class.
        java.net.CookieHandler.setDefault(new PolicyCookieHandler(java.net.CookiePolicy.ACCEPT_ALL));
    }

    /**
     * This method is called before analytics is initialised.
     */
    protected int getPlayServicesStatus() {
        return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
    }

    /**
     * Retrieves the encrypted password from secure preferences and starts its decryption.
     */

    public void decryptUserPassword() {

        String encryptedPassword = SecurePreferences.getInstance(getApplicationContext()).
                getString(getString(R.string.user_pwd_encrypted), null);

        if (!TextUtils.isEmpty(encryptedPassword)) {
            // The stored value is Base64 text; the decoded bytes go to CryptoHelper, whose result
            // arrives in onDataReceived or onDataFailed with the token "DECRYPTION".
            byte[] encryptedPassBytes = Base64.decode(encryptedPassword.getBytes(), Base64.DEFAULT);
            CryptoHelper.process(getApplicationContext(), "DECRYPTION", encryptedPassBytes, this, false, null, null);

        } else { // no password found in preferences so force logout.
            EventBus.post("FORCE_LOGOUT", (byte[]) null);
        }
    }

    /**
     * Initializes the country and language, either from the configured defaults
     * or from the user's selection.
     */
    private void initLocale() {
        // check whether user wants locale screens.
        boolean isCountrySelectionEnabled = ViewUtils.isTrue(appUtils.getConfigValue("showCountrySelection", this));
        boolean isLanguageSelectionEnabled = ViewUtils.isTrue(appUtils.getConfigValue("showlanguageSelection", this));

        // When both selection screens are off, the configured defaults are also saved so that the
        // stored locale is never null.
        if (!isCountrySelectionEnabled && !isLanguageSelectionEnabled) {

            //country and language selection are disabled in applications so retrieve defaults.
            String defaultLanguageCode = ViewUtils.getConfigValue("defaultLanguage", this);
            String defaultCountryCode = ViewUtils.getConfigValue("defaultCountryCode", this);

            // set default country and language at runtime so that country and language information is not null
            SessionStore.saveLanguageCode(defaultLanguageCode, this);
            SessionStore.saveCountryCode(defaultCountryCode, this);

            countryCode = defaultCountryCode;
            languageCode = defaultLanguageCode;
        } else {
            // With selection enabled but nothing chosen yet, defaults come from the configuration
            // files.
            if (!preferences.isLocaleSelected()) { // if no locale specified then default else settings.
                loadDefaultLanguage();
            } else {
                languageCode = SessionStore.getLanguageCode(this);
                countryCode = SessionStore.getCountryCode(this);
            }
        }
        verifyLanguageFile();
    }

    /**
     * loads Default language settings from configuration files.
     */
    private void loadDefaultLanguage() {
        try {
            // Only the existence of the GB asset is checked, choosing "GB" or "US" as a
            // provisional code.
            getAssets().open("customButtons/customButtons_GB.json").close();
            languageCode = "GB";
        } catch (IOException e) {
            Timber.e(e, e + " default language files not found");
            languageCode = "US";
        }

        String localizedCountryFilePath = SessionStore.getCountryFilePath(languageCode, getBaseContext());

        String defaultLanguageCode = ViewUtils.getConfigValue("defaultLanguage", this);
        String defaultCountryCode = ViewUtils.getConfigValue("defaultCountryCode", this);
        // The provisional language code is used as the name of the language list file unless the
        // localized list is configured.
        String country = languageCode;

        String localeConfigFile;
        localeConfigFile = ViewUtils.isTrue(ViewUtils.getConfigValue("useLocalizedLanguageList", getBaseContext())) ? "localized"
                : country;
        String languageConfigFilePath = SessionStore.getLanguageFilePath(localeConfigFile, getBaseContext());

        JSONObject localeEntry;

        try {
            // Overwrites the provisional code. If parsing fails, languageCode keeps "GB" or "US"
            // and countryCode may keep its previous value, possibly null.
            localeEntry = ThemeStyles.findLanguage(languageConfigFilePath, defaultLanguageCode);
            languageCode = localeEntry.getString("languageCode");
            localeEntry = ThemeStyles.findCountry(localizedCountryFilePath, defaultCountryCode);
            countryCode = localeEntry.getString("countryCodeSelected");
        } catch (JSONException e) {
            Timber.e(e, Log.getStackTraceString(e));
        }
    }

    /**
     * @return the {@link RequestQueue}
     */
    public RequestQueue getRequestQueue() {
        // Created lazily on first use. This method is not synchronized, so it is meant to be
        // called from one thread.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        return requestQueue;
    }

    /**
     * Add request to queue
     *
     * @param req request to add.
     * @param tag of request
     */
    public <T> void addRequest(Request<T> req, String tag) {
        req.setTag(tag);
        // The status is keyed by tag, so a second request with the same tag shares one entry.
        // Entries are never removed here, so the map keeps every tag ever used.
        requestStatuses.put(tag, "IN_PROGRESS");
        getRequestQueue().add(req);
    }

    /**
     * Cancel pending request for a given Tag.
     *
     * @param tag requestTag.
     */
    public void cancelRequest(String tag) {
        // With no queue yet or a null tag, nothing is cancelled and the status is left as it was.
        if (requestQueue != null && tag != null) {
            requestStatuses.put(tag, "CANCELLED");
            requestQueue.cancelAll(tag);
        }
    }

    public void cancelPendingRequests() {
        // cancelRequest only overwrites the value of a key that already exists, which does not
        // change the map's structure, so iterating the key set here does not throw
        // ConcurrentModificationException.
        for (String key : requestStatuses.keySet()) {
            if (requestStatuses.get(key).equalsIgnoreCase("IN_PROGRESS")) {
                cancelRequest(key);
            }
        }
    }

    /**
     * @return request tag.
     */
    public String getTag() {
        return tag;
    }

    /**
     * @param tag request tag.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * clears requestTag in AppController.
     */
    public void clearTag() {
        this.tag = null;
    }

    /**
     * Get list of defined fare cards in this application.
     *
     * @return map of FareCard
     */
    public Map<String, FareCard> getFareCards() {
        return fareCards;
    }

    public void setFareCards(Map<String, FareCard> cards) {
        fareCards = cards;
    }

    public Map<String, MilesChangeEvent> getPendingUpdates() {
        return pendingUpdates;
    }

    public Map<String, String> getRequestStatuses() {
        return requestStatuses;
    }

    public Map<String, AppEventListener> getRequestListeners() {
        return requestListeners;
    }

    public Map<String, HashMap<String, String>> getCachedResponses() {
        return cachedResponses;
    }

    public List<Object> getTripList() {
        return tripList;
    }

    public void setTripList(List<Object> tripList) {
        this.tripList = tripList;
    }

    public void applyLocale(String language) {
        ViewUtils.setLocale(language, this.getApplicationContext());
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Checks that the selected language file exists.
     * Reverts to the default language if it does not exist.
     */
    private void verifyLanguageFile() {
        try {
            // If no custom button file exists for the chosen language, the configured default
            // language is used and saved instead.
            getAssets().open("customButtons/customButtons_" + languageCode + ".json").close();
        } catch (IOException e) {
            Timber.e(e, e + " default language files not found");
            //Setting the app language to default language
            languageCode = ViewUtils.getConfigValue("defaultLanguage", this);
            SessionStore.saveLanguageCode(languageCode, this);
        }
    }

    /**
     * fetch travel history
     *
     * @param profile traveler profile
     * @param context corresponding context.
     */
    public void sendFrequentFlyerRequest(TravellerProfile profile, Context context) {
        Timber.d("making ff request");
        Map<String, Object> requestKeys = CheckInRequestBuilder
                .getInstance().buildFrequentFlyerRequest(
                        profile.getMembershipNumber(),
                        profile.getProgramCode(),
                        profile.getCredential(),
                        true, this);
        // The result comes back through onResponse or onError with the tag
        // "FF_RETRIEVE_REQUEST".
        CheckInService.sendRequest(context, (String) requestKeys.get("REQ_URL"),
                (Map) requestKeys.get("REQ_PARAMS"),
                null,
                null,
                "FF_RETRIEVE_REQUEST", this);

    }


    /**
     * Handles the background login response: forces a logout if it is not valid,
     * otherwise updates the profile.
     */
    public void handleLoginResponse(String response) {
        if (!JsonParser.isLoginSuccessful(response)) {
            EventBus.post("FORCE_LOGOUT", (byte[]) null);
        } else {
            updateProfile(response);
        }
    }

    /**
     * Parses the login response and updates the stored profile with latest changes.
     *
     * @param response Json response from server.
     */
    private void updateProfile(String response) {

        ArrayList<TravellerProfile> parsedData = JsonParser.getInstance().parseProfiles(response, getApplicationContext());

        // An empty parse result leaves the stored profile untouched and posts no event, so
        // listeners waiting for PROFILE_REFRESHED get nothing.
        if (!parsedData.isEmpty()) {
            TravellerProfile profileChange = parsedData.get(0);
            TravellerProfile oldProfile = preferences.getProfile();
            // The old profile is read before the new response is saved over it, so the comparisons
            // below see the previous miles and tier; swapping these lines would make every change
            // look like no change.
            preferences.saveProfile(response);
            preferences.saveLoginResponse(response);
            String newMiles = profileChange.getMiles();
            String newTierInfo = profileChange.getLoyaltyTier();

            // Miles are compared as strings ignoring case, so "1200" and "01200" count as a
            // change. An empty new value never creates an event.
            if (!TextUtils.isEmpty(newMiles) && !newMiles.equalsIgnoreCase(oldProfile.getMiles())) {
                MilesChangeEvent milesChange = new MilesChangeEvent();
                milesChange.setType("INCREASE_TO_NUMBER");
                String oldMiles = oldProfile.getMiles();

                // A missing old balance is reported as zero, e.g. old "" and new "1200" gives an
                // event from "0" to "1200".
                oldMiles = TextUtils.isEmpty(oldMiles) ? "0" : oldMiles;

                milesChange.setOldValue(oldMiles);
                milesChange.setNewValue(newMiles);

                preferences.putValue("miles", newMiles);
                // The event is stored before listeners are notified so that a listener reacting to
                // MILES_CHANGED can read it from getPendingUpdates(); a later change replaces it
                // under the same key.
                pendingUpdates.put("MILES_CHANGED", milesChange);
                notifyListeners("MILES_CHANGED");
                Timber.d("Pending UI Update Created ");
            }

            if (!TextUtils.isEmpty(newTierInfo)
                    && !newTierInfo.equalsIgnoreCase(oldProfile.getLoyaltyTier())) {

                preferences.putValue("loyaltyTier", newTierInfo);

            }

            // Sent whenever a profile was parsed, even when neither miles nor tier changed.
            notifyListeners("PROFILE_REFRESHED");
            if (Analytics.isEnabled()) {
                saveUserCredentials(profileChange.getUserName(), profileChange.getCredential(), profileChange.getReference());
            }

        }

        Timber.d("Updated Profile Response: " + response);
    }

    /**
     * Notify registered listeners for a specific {@code eventTag}
     *
     * @param eventTag event listeners registered for such tag.
     */
    public void notifyListeners(String eventTag) {
        try {
            ArrayList<AppEventListener> listeners = EventBus.getListeners(eventTag);

            // The listener list may be null or empty for tags nobody registered. Every listener
            // receives a null payload.
            if (listeners != null && listeners.size() > 0) {
                for (AppEventListener listener :
                        listeners) {
                    listener.onEventReceived(eventTag, null);
                }
            }
        } catch (AppException ae) {
            Timber.e(ae, Log.getStackTraceString(ae));
        }
    }

    /**
     * @param token        request Tag
     * @param decryptBytes decrypted credentials.
     */
    @Override
    public void onDataReceived(String token, byte[] decryptBytes) {
        refreshProfileAfterDecryption(token, decryptBytes);
    }

    /**
     * Refresh profile after successfully decryption.
     *
     * @param token        request Tag
     * @param decryptBytes decrypted credentials.
     */
    public void refreshProfileAfterDecryption(String token, byte[] decryptBytes) {
        // Other tokens are ignored. A null token throws NullPointerException here.
        if (token.equalsIgnoreCase("DECRYPTION")) {
            String userId = SecurePreferences.getInstance(getApplicationContext()).
                    getString(getString(R.string.user_name), null);

            if (!TextUtils.isEmpty(userId)) {
                final Map<String, Object> requestKeys =
                        CheckInRequestBuilder.getInstance().buildLoginRequest(userId, new String(decryptBytes), getApplicationContext());

                Timber.d("Decryption Successful");
                Timber.d("Making refresh profile background call");


                CheckInService service = new CheckInService();

                service.sendRequest(new HashMap<CheckInService.RequestField, Object>() {
                    {
                        put(CheckInService.RequestField.TYPE, "JSON");
                        put(CheckInService.RequestField.METHOD, "POST");
                        put(CheckInService.RequestField.URL, requestKeys.get("REQ_URL"));
                        put(CheckInService.RequestField.JSON_PARAM, new JSONObject((HashMap) requestKeys.get("REQ_PARAMS")));
                        // The response returns through onResponse or onError under
                        // this tag.
                        put(CheckInService.RequestField.REQ_TAG, "LOGIN_REQ");
                    }
                }, this);

            } else {
                Timber.e("User name not found");
                Timber.e("Background refresh failed");
            }
        }
    }

    /**
     * @param token        request tag
     * @param errorMessage failed message.
     */
    @Override
    public void onDataFailed(String token, String errorMessage) {
        if (token.equalsIgnoreCase("DECRYPTION")) {
            Timber.e("Decryption Failed");
            Timber.e("Update profile will NOT be called");
            EventBus.postFailure("PROFILE_REFRESHED", errorMessage);
        }
    }

    @Override
    public void onResponse(String token, String response) {
        // Switching on a String throws NullPointerException for a null token. Tags other than the
        // two below are ignored.
        switch (token) {
            case "FF_RETRIEVE_REQUEST":
                String trips = JsonParser.getInstance().parseTrips(response, getApplicationContext());
                // An empty parse result is reported as a failure of FF_TRIPS rather than saved.
                if (!TextUtils.isEmpty(trips)) {
                    preferences.saveTrips(trips);
                    // Check-in reminders are scheduled for the trips just stored.
                    com.dalrotia.merci.app.service.localnotification.RemindersService.Companion.start(this);
                    EventBus.post("FF_TRIPS", (byte[]) null);
                } else {

                    EventBus.postFailure("FF_TRIPS", null);
                }
                break;
            case "LOGIN_REQ":
                handleLoginResponse(response);
                break;
        }
    }

    /**
     * Passes the user's details to analytics.
     */

    private void saveUserCredentials(String userName, String password, String reference) {
        Analytics.setUserName(userName);
        // The reference is passed on only when it is present.
        if (reference != null)
            Analytics.setUserReference(reference);
    }

    @Override
    public void onError(String token, String errorMessage) {
        Timber.e(token + " failed with " + errorMessage);

        int reqType;

        // Each request tag maps to the failure event its listeners wait on. Unknown tags are only
        // logged.
        switch (token) {
            case "FF_RETRIEVE_REQUEST":
                reqType = 0;
                break;
            case "LOGIN_REQ":
                reqType = 1;
                break;
            default:
                reqType = -1;
                break;
        }

        switch (reqType) {
            case 0:
                EventBus.postFailure("FF_TRIPS", null);
                break;
            case 1:
                EventBus.postFailure("PROFILE_REFRESHED", null);
                break;
            default:
                break;
        }
    }
}
