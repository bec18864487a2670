package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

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

    public static void applyStyle(ThemeStyles.Style style, android.widget.TextView view) {
        if (style != null && style.getResId() != 0 && view != null) {
            android.support.v4.widget.TextViewCompat.setTextAppearance(view, style.getResId());
        }
    }

    public static void applyStyle(ThemeStyles.Style style, List<? extends android.view.View> views) {
        for (android.view.View view : views) {
            if (view instanceof android.widget.TextView) {
                applyStyle(style, (android.widget.TextView) view);
            }
        }
    }

    /**
     * Styles the view and shows {@code text}; a non-null {@code contentDescription} is what
     * accessibility services read.
     */
    public static void setStyledText(ThemeStyles.Style style, String text, String contentDescription, android.widget.TextView view) {
        applyStyle(style, view);
        view.setText(text);
        if (contentDescription != null) {
            view.setContentDescription(contentDescription);
        }
    }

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
    public static String daysBetween(java.util.Date from, java.util.Date to) {
        return String.valueOf(dayNumber(from) - dayNumber(to));
    }

    private static long dayNumber(java.util.Date date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        long local = date.getTime() + calendar.get(java.util.Calendar.ZONE_OFFSET) + calendar.get(java.util.Calendar.DST_OFFSET);
        return Math.floorDiv(local, 86400000L);
    }

    public static boolean isSameDay(java.util.Date first, java.util.Date second) {
        return dayNumber(first) == dayNumber(second);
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
}
