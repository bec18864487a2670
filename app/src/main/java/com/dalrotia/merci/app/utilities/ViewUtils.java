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
}
