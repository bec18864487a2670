package com.dalrotia.merci.app.dashboard;

import android.content.Context;
import android.text.TextUtils;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.profile.NavigationItem;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.trips.model.FlightSegment;
import com.dalrotia.merci.app.utilities.CheckinUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The rules of the home dashboard. Check-in opens "checkinWindow" hours before departure and
 * closes "checkinCountDown" hours before it (configuration values).
 */
public final class CheckInRules {

    private CheckInRules() {
    }

    /** Fills the segment's check-in open time. */
    public static void applyRules(FlightSegment segment) {
        CheckinUtils.computeCheckinTimes(segment, new Date(), LocalizedStrings.getString("checkinWindow"),
                LocalizedStrings.getString("checkinCountDown"), false);
    }

    /**
     * @return whether check-in is open now for a flight departing at {@code departureMillis}
     */
    public static boolean isWithinCheckInWindow(long departureMillis) {
        long now = System.currentTimeMillis();
        return now >= departureMillis - hours("checkinWindow") && now < departureMillis - hours("checkinCountDown");
    }

    /**
     * @return whether the traveller can check in for the segment now: not checked in, check-in open
     */
    public static boolean isCheckInEligible(FlightSegment segment) {
        return !segment.isCheckedIn() && isWithinCheckInWindow(segment.getDepartureTimestamp());
    }

    private static long hours(String key) {
        try {
            return TimeUnit.HOURS.toMillis(Long.parseLong(LocalizedStrings.getString(key).trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- custom cards and the home list ----

    private static final String DISMISSED_CARDS = "dismissedCards";

    /**
     * @return the card's properties as the parameters of its data request; a value "{key}" is
     * replaced by the configuration value of that key
     */
    public static HashMap<String, String> parseProperties(Map<String, String> properties, Context context) {
        HashMap<String, String> parameters = new HashMap<>();
        if (properties != null) {
            for (Map.Entry<String, String> property : properties.entrySet()) {
                String value = property.getValue();
                if (value != null && value.startsWith("{") && value.endsWith("}")) {
                    value = LocalizedStrings.getString(value.substring(1, value.length() - 1), context);
                }
                parameters.put(property.getKey(), value);
            }
        }
        return parameters;
    }

    /** @return the items whose code contains the condition; all items for no condition */
    public static ArrayList<NavigationItem> filterItems(ArrayList<NavigationItem> items, String condition) {
        if (TextUtils.isEmpty(condition)) {
            return items;
        }
        ArrayList<NavigationItem> kept = new ArrayList<>();
        for (NavigationItem item : items) {
            if (item.getCode().contains(condition)) {
                kept.add(item);
            }
        }
        return kept;
    }

    public static boolean isCardDismissed(Context context, String cardId) {
        return dismissed(context).contains(cardId);
    }

    /** Remembers that the traveller dismissed the card, so it is not shown again. */
    public static void dismissCard(Context context, String cardId) {
        Set<String> ids = dismissed(context);
        ids.add(cardId);
        SessionStore.getInstance(context).putValue(DISMISSED_CARDS, new JSONArray(ids).toString());
    }

    private static Set<String> dismissed(Context context) {
        Set<String> ids = new HashSet<>();
        try {
            String stored = SessionStore.getInstance(context).getValue(DISMISSED_CARDS);
            JSONArray list = new JSONArray(stored == null ? "[]" : stored);
            for (int i = 0; i < list.length(); i++) {
                ids.add(list.getString(i));
            }
        } catch (JSONException e) {
            ids.clear();
        }
        return ids;
    }
}
