package com.dalrotia.merci.app.utilities;

import android.content.Context;

import com.dalrotia.merci.app.profile.FareCard;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the app's look-and-feel data: fare cards and the language and country lists.
 */
public class ThemeStyles {

    public ThemeStyles(Context context) {
    }

    /**
     * @param config JSON array of fare cards, each with a "code"
     * @return the cards by code, in configured order; empty when the configuration is unreadable
     */
    public Map<String, FareCard> loadFareCards(String config) {
        Map<String, FareCard> cards = new LinkedHashMap<>();
        try {
            JSONArray list = new JSONArray(config);
            Gson gson = new Gson();
            for (int i = 0; i < list.length(); i++) {
                JSONObject card = list.getJSONObject(i);
                cards.put(card.getString("code"), gson.fromJson(card.toString(), FareCard.class));
            }
        } catch (JSONException e) {
            cards.clear();
        }
        return cards;
    }

    /**
     * @return the entry of the language list file whose "languageCode" is {@code languageCode}
     * @throws JSONException when the file is unreadable or holds no such language
     */
    public static JSONObject findLanguage(String filePath, String languageCode) throws JSONException {
        return find(filePath, "languageCode", languageCode);
    }

    /**
     * @return the entry of the country list file whose "countryCodeSelected" is {@code countryCode}
     * @throws JSONException when the file is unreadable or holds no such country
     */
    public static JSONObject findCountry(String filePath, String countryCode) throws JSONException {
        return find(filePath, "countryCodeSelected", countryCode);
    }

    /**
     * @return the JSON array held by a list file
     * @throws JSONException when the file is unreadable
     */
    public static JSONArray readList(String filePath) throws JSONException {
        try {
            return new JSONArray(new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
    }

    private static JSONObject find(String filePath, String field, String code) throws JSONException {
        JSONArray list = readList(filePath);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(field).equalsIgnoreCase(code)) {
                return list.getJSONObject(i);
            }
        }
        throw new JSONException("no " + field + " " + code + " in " + filePath);
    }

    // --- Text styles (flight status and schedule screens) ---

    /** For screens that only name styles; {@link #getStyle} needs no context. */
    public ThemeStyles() {
        this(null);
    }

    /**
     * @return the style called {@code name}; the style setters of {@link ViewUtils} apply it.
     */
    public Style getStyle(String name) {
        return new Style(name);
    }

    /**
     * A named text style: the app's text appearance of that name, where the app defines one.
     */
    public static class Style {

        private final String name;

        Style(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
