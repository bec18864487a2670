package com.dalrotia.merci.app.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.BuildConfig;
import com.dalrotia.merci.app.profile.ImageModel;
import com.dalrotia.merci.app.search.model.SearchObject;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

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

    /** Parameters every request to the server describes the app with. */
    public Map<String, String> getBaseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appVersion", BuildConfig.VERSION_NAME);
        params.put("language", AppController.languageCode);
        params.put("country", AppController.countryCode);
        return params;
    }

    /** Parameters describing this device; its id is made on first use and kept. */
    public Map<String, String> getDeviceParams(Context context) {
        SharedPreferences device = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        if (!device.contains("deviceId")) {
            device.edit().putString("deviceId", UUID.randomUUID().toString()).apply();
        }
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", device.getString("deviceId", null));
        params.put("platform", "android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        return params;
    }

    /** @return one map holding the entries of both. */
    public Map<String, String> buildParams(Map<String, String> base, Map<String, String> device) {
        Map<String, String> params = new HashMap<>(base);
        params.putAll(device);
        return params;
    }

    /** @return the URL of {@code path} on the server. */
    public static String url(Context context, String path) {
        String base = ViewUtils.getConfigValue("serverBaseUrl", context);
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    private static Map<String, Object> request(String url, HashMap<String, Object> params) {
        Map<String, Object> request = new HashMap<>();
        request.put("REQ_URL", url);
        request.put("REQ_PARAMS", params);
        return request;
    }

    // ---- resources and route list ----

    /**
     * @return the URL of the list {@code listKey} of the list set {@code listName}, in {@code language}.
     */
    public String buildListUrl(Context context, String language, String listName, String listKey) {
        return url(context, "lists/" + listName) + "?language=" + language + "&list=" + listKey;
    }

    /**
     * @return the URL of the resource list {@code list} ("parameters", "labels"; "" for all), in {@code language}.
     */
    public String buildResourceUrl(Context context, String language, String list) {
        return url(context, "resources") + "?language=" + language + "&list=" + list;
    }

    // ---- destination images ----

    /**
     * @return the image request: "REQ_URL" and, under "REQ_PARAMS", the form body "images=" with
     * the JSON list of images.
     */
    public Map<String, String> buildImageRequest(Context context, ArrayList<ImageModel> images) {
        Map<String, String> request = new HashMap<>();
        request.put("REQ_URL", url(context, "images"));
        try {
            request.put("REQ_PARAMS", "images=" + URLEncoder.encode(new Gson().toJson(images), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return request;
    }

    // --- Flight status and timetable requests ---

    /**
     * FLIGHT_STATUS_REQ: the flight (airline code and number, e.g. "DR101") on a "dd-MMM-yyyy" day,
     * shown in the device's language and sent with English month names.
     */
    public Map<String, Object> buildFlightStatusRequest(String flightNumber, String travelDate, Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("flightNumber", flightNumber);
        try {
            params.put("date", new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)
                    .format(new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).parse(travelDate)));
        } catch (ParseException e) {
            params.put("date", travelDate);
        }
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

    // ---- home background ----

    /** @return the URL of the home background image of the skin for the country */
    public String buildBackgroundUrl(Context context, String skinCode, String countryCode) {
        return url(context, "images/background") + "?skin=" + android.net.Uri.encode(skinCode) + "&country=" + android.net.Uri.encode(countryCode);
    }

    // ---- check-in and boarding passes ----

    private static void putIfSet(HashMap<String, Object> params, String key, String value) {
        if (value != null && !value.isEmpty()) {
            params.put(key, value);
        }
    }

    /** @return the check-in acceptance request: the form's fields, as for {@link #buildFormData}. */
    public Map<String, Object> buildAcceptRequest(com.dalrotia.merci.app.checkin.model.CheckInForm form, Context context) {
        Map<String, Object> request = buildFormData(form, context);
        request.put("REQ_URL", url(context, "checkin/accept"));
        return request;
    }

    /**
     * @return the check-in retrieve request of the form: its identification, last name, airline,
     * departure day ("yyyyMMdd"), boarding point and the required extra fields of its form type.
     */
    public Map<String, Object> buildFormData(com.dalrotia.merci.app.checkin.model.CheckInForm form, Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("formType", form.getFormType());
        putIfSet(params, "bookingReference", form.getBookingRef());
        putIfSet(params, "ticketNumber", form.getTicketNumber());
        putIfSet(params, "frequentFlyerNumber", form.getFrequentFlyerNumber());
        putIfSet(params, "lastName", form.getLastName());
        putIfSet(params, "airline", form.getAirline());
        putIfSet(params, "boardingPoint", form.getBoardingPoint());
        if (form.getDepartureDate() != null) {
            params.put("departureDate", new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.ROOT)
                    .format(new java.util.Date(form.getDepartureDate())));
        }
        String key = "FF".equals(form.getFormType()) ? "FF" : "TICKET".equals(form.getFormType()) ? "ET" : "RL";
        if (form.getRequiredFields() != null && form.getRequiredFields().get(key) != null) {
            params.put("requiredFields", android.text.TextUtils.join(",", form.getRequiredFields().get(key)));
        }
        return request(url(context, "checkin"), params);
    }
}
