/*
 * Builds the home dashboard's cards from the definitions DashboardCards holds when it is called,
 * through one shared, stateless instance reached by getInstance. Each call returns a new list that
 * the caller owns, and every card except the no-trip card gets its definition's priority.
 */
package com.dalrotia.merci.app.home.ui;

import android.content.Context;

import com.dalrotia.merci.app.dashboard.DashboardCard;
import com.dalrotia.merci.app.dashboard.DashboardCards;
import com.dalrotia.merci.app.dashboard.model.DashboardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one card per loaded dashboard definition, in configured order: "upcomingTrip",
 * "recentSearch", "noTrip", and "customCard" / "pushNotification" (custom cards). Definitions of
 * other types make no card.
 */
public class CardBuilder {

    /**
     * Created when the class loads, so getInstance needs no locking and every caller gets the same
     * builder.
     */
    private static final CardBuilder instance = new CardBuilder();

    public static CardBuilder getInstance() {
        return instance;
    }

    /**
     * Cards come out in the order the definitions are listed and are not sorted by priority here:
     * definitions [noTrip, upcomingTrip] give [NoTripCard, UpcomingTripCard].
     */
    public List<DashboardCard> buildCards(Context context) {
        List<DashboardCard> cards = new ArrayList<>();
        for (DashboardItem item : DashboardCards.Companion.getDefinitions()) {
            // String.valueOf turns a null type into "null", which matches no case, so a definition
            // without a type reaches default instead of making the switch throw.
            switch (String.valueOf(item.getType())) {
                case "upcomingTrip":
                    cards.add(new UpcomingTripCard(context, item, item.getPriority()));
                    break;
                case "recentSearch":
                    // This card's constructor takes no priority and is given no activity here, so
                    // the priority is set after construction.
                    RecentSearchCard recentSearch = new RecentSearchCard(context, null);
                    recentSearch.setPriority(item.getPriority());
                    cards.add(recentSearch);
                    break;
                case "noTrip":
                    cards.add(new NoTripCard(context));
                    break;
                case "customCard":
                case "pushNotification":
                    cards.add(new CustomCard(context, item, item.getPriority()));
                    break;
                default:
                    break;
            }
        }
        return cards;
    }
}
