package com.dalrotia.merci.app.service;

import android.content.Context;

import com.dalrotia.merci.app.search.model.SearchObject;
import com.dalrotia.merci.app.utilities.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the server requests: each answer holds the target URL under "REQ_URL" and the request
 * parameters under "REQ_PARAMS". The server's base URL is the configuration value
 * "serverBaseUrl".
 */
public class CheckInRequestBuilder {

    private static final CheckInRequestBuilder instance = new CheckInRequestBuilder();

    public static CheckInRequestBuilder getInstance() {
        return instance;
    }

    public Map<String, Object> buildLoginRequest(String userId, String password, Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("password", password);
        return request(url(context, "login"), params);
    }

    /**
     * @param includeHistory whether flown trips are wanted as well as upcoming ones
     */
    public Map<String, Object> buildFrequentFlyerRequest(String membershipNumber, String programCode, String credential,
                                                         boolean includeHistory, Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("membershipNumber", membershipNumber);
        params.put("programCode", programCode);
        params.put("credential", credential);
        params.put("includeHistory", String.valueOf(includeHistory));
        return request(url(context, "frequentFlyer/trips"), params);
    }

    static String url(Context context, String path) {
        String base = ViewUtils.getConfigValue("serverBaseUrl", context);
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    private static Map<String, Object> request(String url, HashMap<String, Object> params) {
        Map<String, Object> request = new HashMap<>();
        request.put("REQ_URL", url);
        request.put("REQ_PARAMS", params);
        return request;
    }

    // --- Flight status and timetable requests ---

    /**
     * FLIGHT_STATUS_REQ: the flight (airline code and number, e.g. "DR101") on a "dd-MMM-yyyy" day.
     */
    public Map<String, Object> buildFlightStatusRequest(String flightNumber, String travelDate, Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("flightNumber", flightNumber);
        params.put("travelDate", travelDate);
        return request(url(context, "flightStatus"), params);
    }

    /**
     * Timetable search: the route, the trip type, the departure day and, for a round trip ("R"),
     * the return day (days as "yyyyMMdd").
     */
    public Map<String, Object> buildScheduleRequest(SearchObject search, Context context) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        HashMap<String, Object> params = new HashMap<>();
        params.put("departureCode", search.getDepartureAirportCode());
        params.put("arrivalCode", search.getReturnAirportCode());
        params.put("tripType", search.getTripType());
        params.put("departureDate", day.format(new Date(search.getDepTime())));
        if ("R".equalsIgnoreCase(search.getTripType())) {
            params.put("returnDate", day.format(new Date(search.getArrTime())));
        }
        return request(url(context, "timetable"), params);
    }
}
