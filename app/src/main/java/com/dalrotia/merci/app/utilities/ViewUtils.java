package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrotia.merci.app.LocalizedStrings;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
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
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }

    // ---- upgrade overlay ----

    private static final ViewUtils instance = new ViewUtils();

    public static ViewUtils getInstance() {
        return instance;
    }

    /**
     * @return the template with "{0}", "{1}"... replaced by the arguments in order.
     */
    public String replacePlaceholders(String template, List<String> args) {
        return replacePlaceholders(template, args.toArray(new String[0]));
    }

    /**
     * Gives the text view the style's colour, size and weight (nothing for a null style).
     */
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
     * Gives the view the app's text appearance named as the style, when the app defines one, then
     * what the style's configuration value sets.
     */
    public static void applyStyle(ThemeStyles.Style style, TextView view) {
        if (style == null) {
            return;
        }
        int appearance = view.getResources().getIdentifier(style.getName(), "style", view.getContext().getPackageName());
        if (appearance != 0) {
            TextViewCompat.setTextAppearance(view, appearance);
        }
        if (style.textColor != null) {
            view.setTextColor(style.textColor);
        }
        if (style.textSize != null) {
            view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, style.textSize);
        }
        if (style.bold) {
            view.setTypeface(view.getTypeface(), android.graphics.Typeface.BOLD);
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

    // ---- profile screens: countries, dates, drawables, labels ----


    /** Styled text into an input: as {@link #setStyledText}; a null text empties the view. */
    public static void setUserNationalityInput(ThemeStyles.Style style, String text, String contentDescription, TextView view) {
        setStyledText(style, text, contentDescription, view);
    }

    /**
     * Styles each view: a text view directly, a text input layout through its edit text.
     */
    public static void setThemePropertiesForViews(ThemeStyles.Style style, List<? extends View> views) {
        for (View view : views) {
            if (view instanceof TextView) {
                applyStyle(style, (TextView) view);
            } else if (view instanceof android.support.design.widget.TextInputLayout
                    && ((android.support.design.widget.TextInputLayout) view).getEditText() != null) {
                applyStyle(style, ((android.support.design.widget.TextInputLayout) view).getEditText());
            }
        }
    }

    /**
     * @return the date {@code text} holds in {@code pattern} (device locale), null when it holds none
     */
    public static Date parseDate(String pattern, String text) {
        try {
            return new java.text.SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** @return whether {@code date} is after {@code other} */
    public static boolean isAfter(Date date, Date other) {
        return date.after(other);
    }

    public static String getLocalizedText(String key, Context context) {
        return LocalizedStrings.getString(key, context);
    }

    public static String getLabel(String key, Context context) {
        return LocalizedStrings.getString(key, context);
    }

    /** @return whether the "hideProfileEmail" setting is true */
    public static boolean shouldHideEmail() {
        return isTrue(LocalizedStrings.getString("hideProfileEmail"));
    }

    /** @return the name with surrounding and repeated spaces removed */
    public static CharSequence formatName(String name) {
        return name.trim().replaceAll("\\s+", " ");
    }

    /**
     * @return the country of the country list (in the app's language) whose ISO code, name or
     * dial code is {@code value}; an empty item when none is
     */
    public com.dalrotia.merci.app.profile.CountryItem getCountry(Context context,
            com.dalrotia.merci.app.profile.CountryItem.LookupKind kind, String value) {
        try {
            org.json.JSONArray countries = new org.json.JSONArray(com.dalrotia.merci.app.session.SessionStore
                    .getCountriesJson(com.dalrotia.merci.app.AppController.languageCode, context));
            for (int i = 0; i < countries.length(); i++) {
                JSONObject country = countries.getJSONObject(i);
                String field = kind == com.dalrotia.merci.app.profile.CountryItem.LookupKind.COUNTRY_CODE ? "countryCodeSelected"
                        : kind == com.dalrotia.merci.app.profile.CountryItem.LookupKind.COUNTRY_NAME ? "countryName" : "dialCode";
                if (country.optString(field).equalsIgnoreCase(value)) {
                    return new com.dalrotia.merci.app.profile.CountryItem(country.optString("countryCodeSelected"),
                            country.optString("countryName"), country.optString("dialCode"));
                }
            }
        } catch (JSONException e) {
            return new com.dalrotia.merci.app.profile.CountryItem();
        }
        return new com.dalrotia.merci.app.profile.CountryItem();
    }

    /**
     * @return the name of the airline whose code is the programme, null when none is listed
     */
    public String getFfProgrammeName(String programme, Context context) {
        try {
            org.json.JSONArray airlines = new org.json.JSONArray(com.dalrotia.merci.app.session.SessionStore
                    .getAirlineListJson(com.dalrotia.merci.app.AppController.languageCode, context));
            for (int i = 0; i < airlines.length(); i++) {
                if (airlines.getJSONArray(i).getString(0).equalsIgnoreCase(programme)) {
                    return airlines.getJSONArray(i).getString(1).trim();
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    public void setLocalizedText(String key, TextView textView) {
        textView.setText(LocalizedStrings.getString(key));
    }

    // ---- drawer and home cards ----

    /**
     * @return whether the app offers only the profile, not login (configuration "isProfileOnly")
     */
    public static boolean isProfileOnly() {
        return isTrue(LocalizedStrings.getString("isProfileOnly"));
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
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
        com.dalrotia.merci.app.AppController.loggedIn = false;
    }

    /**
     * @return the number, 0 for null, "" or text that is not a number
     */
    public static int toInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Opens the URL outside the app.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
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

    public static String getLocalizedMessage(String key, Context context) {
        return LocalizedStrings.getString(key, context);
    }

    public static String getSiteConfig(String key, Context context) {
        return LocalizedStrings.getString(key, context);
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

    // ---- check-in and boarding passes ----

    /**
     * @return the destination images to ask for, "CODE###url" for each arrival airport of the
     * boarding-pass JSON (the stored passes while none has been loaded); the URL is the configured
     * "destinationImageUrl" with the code for "{CODE}".
     */
    public static ArrayList<String> buildImageIds(String boardingPassJson, boolean fromTripPage) {
        String json = boardingPassJson;
        if (json == null && com.dalrotia.merci.app.AppController.getInstance() != null) {
            json = com.dalrotia.merci.app.session.SessionStore.getInstance(com.dalrotia.merci.app.AppController.getInstance()).getBoardingPassList();
        }
        ArrayList<String> ids = new ArrayList<>();
        for (FlightID flight : TextUtils.isEmpty(json) ? new ArrayList<FlightID>() : parseFlights(json)) {
            String code = flight.getArrivalLocationIATA();
            String id = code + "###" + LocalizedStrings.getString("destinationImageUrl").replace("{CODE}", code);
            if (code != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    public static String formatLabel(String label) {
        return label == null ? "" : label.trim();
    }

    public static String getResourceString(String key, Context context) {
        return LocalizedStrings.getString(key, context);
    }

    public static String localized(String key, Context context) {
        return LocalizedStrings.getString(key, context);
    }

    /**
     * @return {@code fallback} when {@code value} is null or "", else {@code display}.
     */
    public static String valueOrFallback(String value, String fallback, String display) {
        return TextUtils.isEmpty(value) ? fallback : display;
    }

    /**
     * @return whether the booking reference is not letters and digits of one of the allowed lengths.
     */
    public static boolean isInvalidPnr(String pnr, List<Integer> allowedLengths) {
        return !pnr.matches("[A-Za-z0-9]+") || !allowedLengths.contains(pnr.length());
    }

    /**
     * @return the booking-reference length of the configuration: "6" or "6,8" (the first the usual
     * length, all of them allowed); length 0 when none is configured.
     */
    public static com.dalrotia.merci.app.config.model.PnrLength parsePnrLength(String config) {
        com.dalrotia.merci.app.config.model.PnrLength pnrLength = new com.dalrotia.merci.app.config.model.PnrLength();
        List<Integer> allowed = new ArrayList<>();
        for (String length : (config == null ? "" : config).split(",")) {
            if (toInt(length) > 0) {
                allowed.add(toInt(length));
            }
        }
        pnrLength.setLength(allowed.isEmpty() ? 0 : allowed.get(0));
        pnrLength.setAllowedLengths(allowed);
        return pnrLength;
    }

    /**
     * @return the stored destination images by code (from their "CODE###url" keys), null when
     * none are stored.
     */
    public static java.util.HashMap<String, String> loadImageUrls(Context context) {
        String cached = com.dalrotia.merci.app.session.SessionStore.getInstance(context).getCachedImages();
        if (TextUtils.isEmpty(cached)) {
            return null;
        }
        java.util.HashMap<String, String> urls = new java.util.HashMap<>();
        try {
            JSONObject images = new JSONObject(cached);
            for (Iterator<String> keys = images.keys(); keys.hasNext(); ) {
                String key = keys.next();
                urls.put(key.split("###")[0], images.getString(key));
            }
        } catch (JSONException e) {
            return null;
        }
        return urls;
    }

    public static void hideViews(ArrayList<View> views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public static void showViews(ArrayList<View> views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
