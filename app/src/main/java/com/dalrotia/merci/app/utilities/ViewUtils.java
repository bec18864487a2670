package com.dalrotia.merci.app.utilities;

import android.content.Context;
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
        } catch (JsonParseException | IllegalStateException e) {
            return new ArrayList<>();
        }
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

    // ---- profile screens: countries, dates, drawables, labels ----

    private static ViewUtils instance;

    public static synchronized ViewUtils getInstance() {
        if (instance == null) {
            instance = new ViewUtils();
        }
        return instance;
    }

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

    /** @return the app's drawable called {@code name}, null when there is none */
    public static android.graphics.drawable.Drawable getDrawableByName(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : android.support.v4.content.ContextCompat.getDrawable(context, id);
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

    public static boolean isNetworkAvailable(Context context) {
        android.net.ConnectivityManager manager =
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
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
}
