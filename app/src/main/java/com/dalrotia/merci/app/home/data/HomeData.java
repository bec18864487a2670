package com.dalrotia.merci.app.home.data;

import com.dalrotia.merci.app.profile.NavigationItem;

import java.util.ArrayList;

/**
 * What the home screen shows besides its cards: the home list's items and the welcome line.
 */
public class HomeData {

    private final ArrayList<NavigationItem> items;
    private final String welcomeName;

    public HomeData(ArrayList<NavigationItem> items, String welcomeName) {
        this.items = items;
        this.welcomeName = welcomeName;
    }

    public ArrayList<NavigationItem> getItems() {
        return items;
    }

    public String getWelcomeName() {
        return welcomeName;
    }
}
