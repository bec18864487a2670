package com.dalrotia.merci.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dalrotia.merci.app.profile.NavigationItem;
import com.dalrotia.merci.zi.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import logging.core.Logger;

/**
 * Performs the action of a drawer, bottom-panel or home item: the item's code, before its
 * "-N"/"-H"/"-B" suffix, names the screen, shown in the main container (Back returns) or
 * started as an activity; an item whose code names no screen opens the "url" of its action data
 * outside the app. Screens are named by class name, so a screen is reached as soon as it is part
 * of the build.
 */
public class ActionDispatcher {

    private static final ActionDispatcher instance = new ActionDispatcher();

    /** The screen of each item code. */
    private static final Map<String, String> SCREENS = new HashMap<>();

    static {
        SCREENS.put("HOME", "com.dalrotia.merci.app.home.ui.HomeFragment");
        SCREENS.put("BOOKAFLIGHT", "com.dalrotia.merci.app.search.ui.SearchFragment");
        SCREENS.put("CHECKIN", "com.dalrotia.merci.app.checkin.ui.CheckInFragment");
        SCREENS.put("FLIGHTSTATUS", "com.dalrotia.merci.app.flightStatus.ui.FlightStatusFragment");
        SCREENS.put("TIMETABLE", "com.dalrotia.merci.app.flightschedule.FlightScheduleFragment");
        SCREENS.put("BOARDINGPASS", "com.dalrotia.merci.app.boardingpass.ui.BoardingPassTabsFragment");
        SCREENS.put("MYTRIPS", "com.dalrotia.merci.app.destination.ui.DestinationFragment");
        SCREENS.put("PROFILE", "com.dalrotia.merci.app.ui.ProfileActivity");
    }

    public static ActionDispatcher getInstance() {
        return instance;
    }

    /**
     * @param extras "ANIMATE" = "TRUE" animates the change of screen
     */
    public void dispatch(NavigationItem item, AppCompatActivity activity, HashMap<String, String> extras) {
        String code = item.getCode();
        String screen = SCREENS.get(code.contains("-") ? code.substring(0, code.lastIndexOf('-')) : code);
        if (screen == null) {
            String url = url(item);
            if (!TextUtils.isEmpty(url)) {
                Navigator.openLink(url, activity);
            }
            return;
        }
        Class<?> screenClass;
        try {
            screenClass = Class.forName(screen);
        } catch (ClassNotFoundException e) {
            Logger.error("Screen of " + code + " is not available: " + screen);
            return;
        }
        if (Activity.class.isAssignableFrom(screenClass)) {
            Navigator.launchActivity(null, null, activity, screenClass, false);
        } else {
            Navigator.showFragment(activity, Fragment.instantiate(activity, screen), R.id.container, true,
                    extras != null && "TRUE".equalsIgnoreCase(extras.get("ANIMATE")));
        }
    }

    private static String url(NavigationItem item) {
        try {
            return new JSONObject(item.getActionData()).optString("url");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }
}
