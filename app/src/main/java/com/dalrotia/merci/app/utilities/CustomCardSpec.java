package com.dalrotia.merci.app.utilities;

import com.dalrotia.merci.app.dashboard.DashboardCard;
import com.dalrotia.merci.app.profile.NavigationItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * A custom card waiting for its data: its definition card, the properties it was fetched with
 * and the home items shown with it.
 */
public class CustomCardSpec {

    private final DashboardCard card;
    private final Map<String, String> properties;
    private final ArrayList<NavigationItem> items;

    public CustomCardSpec(DashboardCard card, Map<String, String> properties, ArrayList<NavigationItem> items) {
        this.card = card;
        this.properties = properties;
        this.items = items;
    }

    public DashboardCard getCard() {
        return card;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public ArrayList<NavigationItem> getItems() {
        return items;
    }
}
