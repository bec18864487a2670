/*
 * Builds flat JSON objects describing a home card for analytics events. The two card methods read
 * the card's id and title and delegate to the generic builders; the tap builder extends the
 * impression one with "label" and "position".
 */
package com.dalrotia.merci.app.analytics;

import com.dalrotia.merci.app.profile.CardData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the analytics data of home cards: impressions ("CARD_VIEW") and taps ("CARD_ACTION"),
 * with the card's id, name, creative, label and one-based position.
 */
public final class AnalyticsEvents {

    private AnalyticsEvents() {
    }

    public static JSONObject createImpressionData(CardData card, String label) {
        return buildCardJson(card.getId(), card.getTitle(), label);
    }

    public static JSONObject createActionData(CardData card, String label, int position) {
        // The label argument goes in as the creative, and the label key is given null; Android's
        // JSONObject.put removes a key whose value is null, so the result has no "label".
        return buildClickEventJson(card.getId(), card.getTitle(), label, null, position);
    }

    public static JSONObject buildCardJson(String id, String name, String creative) {
        JSONObject json = new JSONObject();
        put(json, "id", id);
        put(json, "name", name);
        put(json, "creative", creative);
        return json;
    }

    public static JSONObject buildClickEventJson(String id, String name, String creative, String label, int position) {
        JSONObject json = buildCardJson(id, name, creative);
        put(json, "label", label);
        put(json, "position", position);
        return json;
    }

    public static void setLabel(JSONObject json, String label) {
        put(json, "label", label);
    }

    public static void setPosition(JSONObject json, int position) {
        put(json, "position", position);
    }

    /**
     * Turns the checked JSONException into an unchecked one, so the builders need no try blocks of
     * their own.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
