package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.text.TextUtils;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.profile.CardData;
import com.dalrotia.merci.app.profile.DealData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Custom home cards: their cache keys, when their cached data must be fetched again, and the
 * cards of a fetched reply ({"cards": [{id, title, description, action, url, imageUrl,
 * actionText, dismissText, deal: {origin, destination, price, currency, expiry "yyyyMMdd",
 * minPax, maxPax (1 and no limit of its own when absent)}}]}).
 */
public final class CardDataUtils {

    private CardDataUtils() {
    }

    /** @return the cache key of a card definition's data from one endpoint */
    public static String buildCardKey(String cardId, String endPoint) {
        return cardId + "|" + endPoint;
    }

    /**
     * @param cached   the cached data (see CustomCardDataBuilder), null when none
     * @param interval minutes the cached data stays fresh
     * @return whether the data must be fetched: nothing cached, cached from another endpoint or
     * with other properties, or older than the interval
     */
    public static boolean needsRefresh(String cached, String endPoint, Map<String, String> properties, int interval) {
        if (TextUtils.isEmpty(cached)) {
            return true;
        }
        try {
            JSONObject data = new JSONObject(cached);
            Map<String, String> cachedProperties = new HashMap<>();
            JSONObject stored = data.optJSONObject("properties");
            for (int i = 0; stored != null && i < stored.length(); i++) {
                String key = stored.names().getString(i);
                cachedProperties.put(key, stored.getString(key));
            }
            Map<String, String> wanted = properties == null ? new HashMap<String, String>() : properties;
            return !endPoint.equals(data.optString("url")) || !wanted.equals(cachedProperties)
                    || System.currentTimeMillis() - data.optLong("timestamp") >= TimeUnit.MINUTES.toMillis(interval);
        } catch (JSONException e) {
            return true;
        }
    }

    /** @return the cards of a reply, null when it is not a reply with cards */
    public static List<CardData> parseCards(Context context, String data) {
        try {
            JSONArray cards = new JSONObject(data).getJSONArray("cards");
            List<CardData> result = new ArrayList<>();
            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                String action = card.optString("action");
                result.add(new CardData(card.optString("id"), card.optString("title"), card.optString("description"),
                        card.optString("details"),
                        card.optString("actionText", LocalizedStrings.getString("tx_merciapps_card_action_" + action, context)),
                        card.optString("dismissText", LocalizedStrings.getString("tx_merciapps_card_dismiss", context)),
                        card.optString("imageUrl"), action, card.optString("url"), deal(card.optJSONObject("deal"))));
            }
            return result;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    private static DealData deal(JSONObject deal) {
        if (deal == null) {
            return null;
        }
        Date lastDay = null;
        try {
            lastDay = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(deal.optString("expiry"));
        } catch (ParseException e) {
            lastDay = null;
        }
        DealData offer = new DealData();
        offer.setDepartureCode(deal.optString("origin"));
        offer.setArrivalCode(deal.optString("destination"));
        offer.setOfferId(deal.optString("id"));
        offer.setMinDate(new Date());
        offer.setMaxDate(lastDay);
        offer.setTravelDate(lastDay);
        offer.setMinPax(deal.optInt("minPax", 1));
        offer.setMaxPax(deal.optInt("maxPax", Integer.MAX_VALUE));
        return offer;
    }

    /** @return whether the card can be shown: it has an id and a title */
    public static boolean isValid(CardData card) {
        return !TextUtils.isEmpty(card.getId()) && !TextUtils.isEmpty(card.getTitle());
    }
}
