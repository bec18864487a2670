package com.dalrotia.merci.app.session;

import android.content.Context;
import android.text.TextUtils;

import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.utilities.ViewUtils;

import java.util.HashMap;

/**
 * The destination images known to the app, by airport, city or country code.
 */
public class ImageUrlProvider {

    private static final ImageUrlProvider instance = new ImageUrlProvider();

    private HashMap<String, String> urls = new HashMap<>();

    public static ImageUrlProvider getInstance() {
        return instance;
    }

    public void setUrls(HashMap<String, String> urls) {
        this.urls = urls;
    }

    /**
     * @return "drawableExists" when the app bundles a picture named after the arrival airport,
     * else the image URL of the arrival airport, city or country, else "".
     */
    public String getImageUrl(Context context, FlightID flight) {
        String airport = flight.getArrivalLocationIATA();
        if (ViewUtils.getDrawableByName(airport.toLowerCase(), context) != null) {
            return "drawableExists";
        }
        for (String code : new String[]{airport, flight.getArrivalCityIATA(), flight.getArrivalCountryIATA()}) {
            if (!TextUtils.isEmpty(code) && urls.containsKey(code)) {
                return urls.get(code);
            }
        }
        return "";
    }
}
