package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import java.util.Date;
import java.util.Calendar;
import android.widget.TextView;
import android.view.View;
import android.support.v4.widget.TextViewCompat;

import com.dalrotia.merci.app.LocalizedStrings;

import java.util.Locale;

import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration lookups and locale helpers.
 */
public class ViewUtils {

    /**
     * @return the configuration value for {@code key} ("" when none).
     */
    public static String getConfigValue(String key, Context context) {
        return LocalizedStrings.getString(key, context);
    }

    /**
     * @return true only for "true", in any case.
     */
    public static boolean isTrue(String value) {
        return "true".equalsIgnoreCase(value);
    }

    /**
     * Makes {@code language} the default locale and the locale of the context's resources.
     */
    public static void setLocale(String language, Context context) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * @return the ISO language of the app's language code: the configured "locale_CODE" value,
     * else the code in lower case.
     */
    public String resolveLanguage(String languageCode) {
        String language = LocalizedStrings.getString("locale_" + languageCode);
        return TextUtils.isEmpty(language) ? languageCode.toLowerCase(Locale.ROOT) : language;
    }

    // ---- receivers, placeholders, resource validity, boarding passes ----

    /**
     * Prepares the lookups for code that runs with no screen started.
     */
    public static void initialize(Context context) {
        LocalizedStrings.init(context);
    }

    /**
     * @return the template with "{0}", "{1}"... replaced by the arguments in order.
     */
    public static String replacePlaceholders(String template, String[] args) {
        String text = template == null ? "" : template;
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", args[i] == null ? "" : args[i]);
        }
        return text;
    }

    /**
     * @return the days of validity of each resource name of {@code resourceType}, from the
     * "resourceValidity" configuration ({"type": {"name": days}}); empty when none.
     */
    public static Map<String, Integer> getResourceValidity(String resourceType) {
        Map<String, Integer> validity = new LinkedHashMap<>();
        try {
            JSONObject names = new JSONObject(LocalizedStrings.getString("resourceValidity")).optJSONObject(resourceType);
            if (names != null) {
                for (Iterator<String> keys = names.keys(); keys.hasNext(); ) {
                    String name = keys.next();
                    validity.put(name, names.getInt(name));
                }
            }
        } catch (JSONException e) {
            validity.clear();
        }
        return validity;
    }

    /**
     * @return the flights of the boarding-pass JSON (an array of flights, each with its "paxIDs")
     * departing now or later; passed from a trip page, every flight of the trip.
     */
    public static ArrayList<FlightID> parseBoardingPasses(String json, boolean isFromTripPage) {
        ArrayList<FlightID> flights = new ArrayList<>();
        for (FlightID flight : parseFlights(json)) {
            if (isFromTripPage || !departed(flight)) {
                flights.add(flight);
            }
        }
        return flights;
    }

    /**
     * @return the flights of the boarding-pass JSON that have departed.
     */
    public static ArrayList<FlightID> parsePastBoardingPasses(String json) {
        ArrayList<FlightID> flights = new ArrayList<>();
        for (FlightID flight : parseFlights(json)) {
            if (departed(flight)) {
                flights.add(flight);
            }
        }
        return flights;
    }

    private static boolean departed(FlightID flight) {
        return flight.getDepartureInMillis() != null && flight.getDepartureInMillis() < System.currentTimeMillis();
    }

    private static List<FlightID> parseFlights(String json) {
        try {
            List<FlightID> flights = new Gson().fromJson(json, new TypeToken<List<FlightID>>() { }.getType());
            for (FlightID flight : flights) {
                flight.setPaxIDLength(flight.getPaxIDs() == null ? 0 : flight.getPaxIDs().size());
            }
            return flights;
        } catch (JsonParseException | IllegalStateException e) {
            return new ArrayList<>();
        }
    }

    // ---- search form: lookups, values, dates, styles, passengers ----

    public static String getLocalizedText(String key, Context context) {
        return LocalizedStrings.getString(key, context);
    }

    public static String getLocalizedMessage(String key, Context context) {
        return LocalizedStrings.getString(key, context);
    }

    public static String getSiteConfig(String key, Context context) {
        return LocalizedStrings.getString(key, context);
    }

    /**
     * @return the whole number in {@code value}, 0 when it is null, empty or not a number.
     */
    public static int toInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Lets the tabs share the strip's width.
     */
    public static void setupTabs(android.support.design.widget.TabLayout tabLayout) {
        tabLayout.setTabGravity(android.support.design.widget.TabLayout.GRAVITY_FILL);
    }

    /**
     * Styles the view and shows {@code text}; a non-null {@code contentDescription} is what
     * accessibility services read.
     */
    /**
     * @return the cabin class of {@code cabinCode} in the current language, among the cabin
     * classes and then the fare families.
     */
    public static com.dalrotia.merci.app.search.model.CabinClassObject getCabinClass(Context context, String cabinCode) {
        String language = com.dalrotia.merci.app.AppController.languageCode;
        com.dalrotia.merci.app.search.model.CabinClassObject cabin = com.dalrotia.merci.app.session.JsonParser.findCabinClass(
                com.dalrotia.merci.app.session.SessionStore.getCabinClasses(language, context), cabinCode);
        return cabin != null ? cabin : com.dalrotia.merci.app.session.JsonParser.findCabinClass(
                com.dalrotia.merci.app.session.SessionStore.getFareFamilies(language, context), cabinCode);
    }

    /**
     * @return the city name of {@code code} in the route list ({CODE: {"name", "code", "destinations"}})
     */
    public static String getAirportCity(String routeJson, String code) throws JSONException {
        return new JSONObject(routeJson).getJSONObject(code).getString("name");
    }

    /**
     * @return an independent copy of the search (legs, passengers and cabin included)
     */
    public static com.dalrotia.merci.app.search.model.SearchPageObject copySearchPage(com.dalrotia.merci.app.search.model.SearchPageObject page) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(page), com.dalrotia.merci.app.search.model.SearchPageObject.class);
    }

    /**
     * @return the number of calendar days from {@code to} to {@code from} ("-2", "0", "3"...),
     * times of day ignored
     */
    public static boolean isSameDay(java.util.Date first, java.util.Date second) {
        return startOfDay(first) == startOfDay(second);
    }

    /**
     * @return whether {@code date} lies between the bounds, both included; a null bound is open
     */
    public static boolean isDateInRange(java.util.Date min, java.util.Date date, java.util.Date max) {
        return (min == null || !date.before(min)) && (max == null || !date.after(max));
    }

    public static long toTimeInMillis(java.util.Date date) {
        return date.getTime();
    }

    /**
     * @return the label of a passenger type code ("tx_merci_pax_" + code), else the code
     */
    public static String getPaxTypeLabel(String paxType) {
        String label = LocalizedStrings.getString("tx_merci_pax_" + paxType);
        return TextUtils.isEmpty(label) ? paxType : label;
    }

    /**
     * @return whether the user's country is in the comma-separated {@code countryList}
     */
    public static boolean isCountryIncluded(Context context, String countryList) {
        String country = com.dalrotia.merci.app.session.SessionStore.getCountryCode(context);
        if (TextUtils.isEmpty(country)) {
            country = com.dalrotia.merci.app.AppController.countryCode;
        }
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(countryList)) {
            return false;
        }
        for (String each : countryList.split(",")) {
            if (each.trim().equalsIgnoreCase(country)) {
                return true;
            }
        }
        return false;
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Paying with miles needs a logged-in member.
     */
    public static boolean isPayWithMilesAllowed(Context context) {
        return com.dalrotia.merci.app.session.SessionStore.getInstance(context).isLoggedIn();
    }

    /**
     * @return the sum of the passenger counts
     */
    public static int countPassengers(List<com.dalrotia.merci.app.search.model.PaxTypeObject> paxTypes) {
        int total = 0;
        if (paxTypes != null) {
            for (com.dalrotia.merci.app.search.model.PaxTypeObject pax : paxTypes) {
                total += toInt(pax.getPaxTypeCount());
            }
        }
        return total;
    }

    public static void disableButton(android.widget.Button button) {
        button.setEnabled(false);
        button.setAlpha(0.4f);
    }

    public static void enableButton(android.widget.Button button) {
        button.setEnabled(true);
        button.setAlpha(1f);
    }

    /**
     * @return a new list with copies of the elements (Parcelable ones copied through a Parcel)
     */
    public static List copyList(List list) {
        List copy = new ArrayList();
        if (list != null) {
            for (Object item : list) {
                if (item instanceof android.os.Parcelable) {
                    android.os.Parcel parcel = android.os.Parcel.obtain();
                    parcel.writeParcelable((android.os.Parcelable) item, 0);
                    parcel.setDataPosition(0);
                    copy.add(parcel.readParcelable(item.getClass().getClassLoader()));
                    parcel.recycle();
                } else {
                    copy.add(item);
                }
            }
        }
        return copy;
    }

    // --- Styled text, settings and dates (flight status and schedule screens) ---

    /**
     * Styles the view and shows {@code text} in it; with the style "hintText" the text becomes
     * the view's hint. A content description, when given, is set too.
     */
    public static void setStyledText(ThemeStyles.Style style, String text, String contentDescription, TextView view) {
        applyStyle(style, view);
        if ("hintText".equals(style.getName())) {
            view.setHint(text);
        } else {
            view.setText(text);
        }
        if (contentDescription != null) {
            view.setContentDescription(contentDescription);
        }
    }

    public static void applyStyle(ThemeStyles.Style style, String text, String contentDescription, TextView view) {
        setStyledText(style, text, contentDescription, view);
    }

    /**
     * Gives the view the app's text appearance named as the style, when the app defines one.
     */
    public static void applyStyle(ThemeStyles.Style style, TextView view) {
        int appearance = view.getResources().getIdentifier(style.getName(), "style", view.getContext().getPackageName());
        if (appearance != 0) {
            TextViewCompat.setTextAppearance(view, appearance);
        }
    }

    public static void applyStyle(ThemeStyles.Style style, List<? extends View> views) {
        for (View view : views) {
            applyStyle(style, (TextView) view);
        }
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static String getSetting(String key, Context context) {
        return getConfigValue(key, context);
    }

    /**
     * @return the number of calendar days from {@code to} to {@code from} (negative when
     * {@code from} is the earlier day)
     */
    public static String daysBetween(Date from, Date to) {
        return String.valueOf(Math.round((startOfDay(from) - startOfDay(to)) / 86400000.0));
    }

    private static long startOfDay(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /**
     * @return the number, 0 for null or ""
     */
    public static long parseLong(String value) {
        return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value.trim());
    }

    // ---- drawer and home cards ----

    /**
     * @return whether the app offers only the profile, not login (configuration "isProfileOnly")
     */
    public static boolean isProfileOnly() {
        return isTrue(LocalizedStrings.getString("isProfileOnly"));
    }

    /**
     * @return the text with its first letter upper case and the rest lower case ("" for null)
     */
    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1).toLowerCase(Locale.getDefault());
    }

    /**
     * Forgets the logged-in user: the stored profile, login state, miles and tier, and the
     * in-memory logged-in flag.
     */
    public static void clearUserData(Context context) {
        com.dalrotia.merci.app.session.SessionStore store = com.dalrotia.merci.app.session.SessionStore.getInstance(context);
        store.clearProfile();
        store.putValue("login", "false");
        store.putValue("miles", "");
        store.putValue("loyaltyTier", "");
        com.dalrotia.merci.app.AppController.debugEnabled = false;
    }

    /**
     * @return the app's drawable called {@code name}, null when there is none
     */
    public static android.graphics.drawable.Drawable getDrawableByName(String name, Context context) {
        int id = TextUtils.isEmpty(name) ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : android.support.v4.content.ContextCompat.getDrawable(context, id);
    }

    // ---- home cards: durations and countdowns ----

    /**
     * @return the minutes as hours and minutes, e.g. 75 gives "1h 15m"
     */
    public static String formatDuration(long minutes) {
        return String.format(Locale.US, "%dh %02dm", minutes / 60, minutes % 60);
    }

    /**
     * @return the time from {@code now} to {@code target}: "" when the target is not later; "Nd"
     * for N whole days; else hours and minutes, e.g. "5h 20m"
     */
    public static String getTimeDifference(Date target, Date now) {
        long millis = target.getTime() - now.getTime();
        if (millis <= 0) {
            return "";
        }
        long days = java.util.concurrent.TimeUnit.MILLISECONDS.toDays(millis);
        if (days > 0) {
            return days + "d";
        }
        long minutes = java.util.concurrent.TimeUnit.MILLISECONDS.toMinutes(millis);
        return (minutes / 60) + "h " + (minutes % 60) + "m";
    }

    public static Formatter getFormatter() {
        return new Formatter();
    }

    /** Fills "{0}", "{1}"... of a text template. */
    public static class Formatter {
        public String format(String template, List<String> args) {
            return replacePlaceholders(template, args.toArray(new String[0]));
        }
    }

    // ---- home screen ----

    /** Configuration value: as {@link #getConfigValue(String, Context)}. */
    public static String getConfigString(String key, Context context) {
        return getConfigValue(key, context);
    }

    /** Styled text: as {@link #setStyledText}. */
    public static void applyText(ThemeStyles.Style style, String text, String contentDescription, TextView view) {
        setStyledText(style, text, contentDescription, view);
    }

    /** A home setting (e.g. "dhpAutoScroll"); "" when none. */
    public static String getPreference(String key, Context context) {
        return getConfigValue(key, context);
    }

    /** A numeric home setting, 0 when none. */
    public static long getLongPreference(String key, Context context) {
        return parseLong(getConfigValue(key, context));
    }

    /** Lets the screen colour the status bar. */
    public static void setupStatusBar(android.support.v7.app.AppCompatActivity activity) {
        activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** @return the home list's items as a list of its own, which the home screen may shorten */
    public static ArrayList<com.dalrotia.merci.app.profile.NavigationItem> prepareItems(ArrayList<com.dalrotia.merci.app.profile.NavigationItem> items) {
        return new ArrayList<>(items);
    }

    /** @return whether trips are opened from the booking system (configuration "isDxEnabled") */
    public static boolean isDxEnabled() {
        return isTrue(LocalizedStrings.getString("isDxEnabled"));
    }

    /** @return the stored trips, by id */
    public static com.dalrotia.merci.app.session.SessionStore getTripCache() {
        return com.dalrotia.merci.app.session.SessionStore.getInstance(com.dalrotia.merci.app.AppController.getInstance());
    }

    /**
     * @param includeFlown whether flights already departed are included
     * @return the flights of the stored trip {@code uniqueId}, in order, each with the trip's
     * booking reference and last name; empty when there is no such trip
     */
    public static ArrayList<com.dalrotia.merci.app.trips.model.FlightSegment> parseTrips(String uniqueId, boolean includeFlown) {
        ArrayList<com.dalrotia.merci.app.trips.model.FlightSegment> segments = new ArrayList<>();
        String trip = getTripCache().getTripData(uniqueId);
        if (trip == null) {
            return segments;
        }
        String lastName = "";
        try {
            lastName = new JSONObject(trip).optString("lastName");
        } catch (JSONException e) {
            return segments;
        }
        for (com.dalrotia.merci.app.trips.model.FlightSegment segment : com.dalrotia.merci.app.session.JsonParser.parseTrips("[" + trip + "]")) {
            if (includeFlown || segment.getDepartureTimestamp() > System.currentTimeMillis()) {
                segment.setLastName(lastName);
                segments.add(segment);
            }
        }
        return segments;
    }

    /** @return whether the device has a network connection */
    public static boolean isNetworkAvailable(Context context) {
        android.net.NetworkInfo network = ((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
