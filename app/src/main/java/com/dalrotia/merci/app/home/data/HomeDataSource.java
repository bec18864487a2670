package com.dalrotia.merci.app.home.data;

import android.content.Context;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.profile.NavigationItem;
import com.dalrotia.merci.app.profile.TravellerProfile;
import com.dalrotia.merci.app.session.JsonParser;
import com.dalrotia.merci.app.session.SessionStore;

import java.util.ArrayList;

/**
 * Reads the home screen's data: the home items ("-H" codes) of the menu data of the current
 * language, and the welcome line with the logged-in traveller's first name.
 */
public class HomeDataSource {

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public HomeData load() {
        ArrayList<NavigationItem> items = new ArrayList<>();
        for (NavigationItem item : JsonParser.parseNavigationItems(SessionStore.getMenuJson(AppController.languageCode, context))) {
            if (item.getCode().contains("-H")) {
                items.add(item);
            }
        }
        String welcome = LocalizedStrings.getString("tx_merciapps_welcome", context);
        TravellerProfile profile = AppController.loggedIn ? SessionStore.getInstance(context).getProfile() : null;
        if (profile != null && profile.getFirstName() != null) {
            welcome = welcome + " " + profile.getFirstName();
        }
        return new HomeData(items, welcome);
    }
}
