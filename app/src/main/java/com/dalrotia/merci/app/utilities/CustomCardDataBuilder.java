package com.dalrotia.merci.app.utilities;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Builds the cached data of a custom home card from a fetched reply.
 */
public class CustomCardDataBuilder {

    /**
     * @return JSON with the card endpoint ("url"), the properties it was fetched with ("properties"),
     * when it was fetched ("timestamp", epoch milliseconds) and the reply itself ("data").
     */
    public static String build(String url, Map<?, ?> baseFacts, String data) {
        JSONObject cached = new JSONObject();
        try {
            cached.put("url", url);
            cached.put("properties", baseFacts == null ? new JSONObject() : new JSONObject(baseFacts));
            cached.put("timestamp", System.currentTimeMillis());
            cached.put("data", data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return cached.toString();
    }
}
