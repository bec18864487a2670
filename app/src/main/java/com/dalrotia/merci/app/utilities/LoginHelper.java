package com.dalrotia.merci.app.utilities;

import android.net.Uri;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.callback.RequestCallback;
import com.dalrotia.merci.app.callbacks.ApiResponseListener;
import com.dalrotia.merci.app.service.CheckInRequestBuilder;
import com.dalrotia.merci.app.service.CheckInService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the session requests that are named by their tag alone.
 */
public final class LoginHelper {

    /** Server path of each request tag. */
    private static final Map<String, String> PATHS = new HashMap<>();

    static {
        PATHS.put("ENC_REQ", "encryptionKey");
    }

    private LoginHelper() {
    }

    /**
     * POSTs {@code params} as JSON (type "JSON", the type every caller uses) to the request named
     * by {@code tag}; the reply reaches the listener under the tag.
     */
    public static void sendRequest(ApiResponseListener listener, Map<String, String> params, String tag, String type) {
        HashMap<CheckInService.RequestField, Object> request = new HashMap<>();
        request.put(CheckInService.RequestField.TYPE, type);
        request.put(CheckInService.RequestField.METHOD, "POST");
        request.put(CheckInService.RequestField.URL, CheckInRequestBuilder.url(AppController.getInstance(), PATHS.get(tag)));
        request.put(CheckInService.RequestField.JSON_PARAM, new JSONObject(params));
        request.put(CheckInService.RequestField.REQ_TAG, tag);
        new CheckInService().sendRequest(request, listener);
    }

    // ---- custom home-card data ----

    /**
     * GETs the card endpoint {@code url} (relative to the server's base URL unless absolute) with
     * the card's base facts as query parameters; the reply reaches the callback under
     * "DHP_DEAL_REQ" with the return params {id, url, map}.
     */
    public static void sendRequest(final String id, final String url, final HashMap<String, String> map,
                                   final RequestCallback callback) {
        StringBuilder target = new StringBuilder(url.contains("://") ? url
                : CheckInRequestBuilder.url(AppController.getInstance(), url));
        if (map != null) {
            for (Map.Entry<String, String> fact : map.entrySet()) {
                target.append(target.indexOf("?") < 0 ? '?' : '&').append(Uri.encode(fact.getKey()))
                        .append('=').append(Uri.encode(fact.getValue()));
            }
        }
        Object[] returnParams = {id, url, map};
        HashMap<CheckInService.RequestField, Object> request = new HashMap<>();
        request.put(CheckInService.RequestField.TYPE, "FORM");
        request.put(CheckInService.RequestField.METHOD, "GET");
        request.put(CheckInService.RequestField.URL, target.toString());
        request.put(CheckInService.RequestField.REQ_TAG, "DHP_DEAL_REQ");
        send(request, callback, returnParams);
    }

    // --- Check-in form ---

    /**
     * @return the request of a built {REQ_URL, REQ_PARAMS} map, POSTed under {@code tag} as
     * {@code type} ("FORM": the parameters URL-encoded; "JSON": a JSON object).
     */
    public static Map<CheckInService.RequestField, Object> createRequest(Map<String, Object> formData, String tag, String type) {
        Map<CheckInService.RequestField, Object> request = new HashMap<>();
        request.put(CheckInService.RequestField.TYPE, type);
        request.put(CheckInService.RequestField.METHOD, "POST");
        request.put(CheckInService.RequestField.URL, formData.get("REQ_URL"));
        Map<?, ?> params = (Map<?, ?>) formData.get("REQ_PARAMS");
        if ("FORM".equals(type)) {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<?, ?> param : params.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(Uri.encode(String.valueOf(param.getKey())))
                        .append('=').append(Uri.encode(String.valueOf(param.getValue())));
            }
            request.put(CheckInService.RequestField.POST_PARAM, body.toString());
        } else {
            request.put(CheckInService.RequestField.JSON_PARAM, new JSONObject(params));
        }
        request.put(CheckInService.RequestField.REQ_TAG, tag);
        return request;
    }

    // ---- fare deals ----

    /**
     * Asks for the fare deals ("DEALS_REQ") while the loading dialog shows; the reply reaches the
     * listener under the tag.
     */
    public static void requestDeals(android.content.Context context, com.dalrotia.merci.app.ui.LoadingDialog dialog, android.view.View anchor,
                                    ApiResponseListener listener) {
        dialog.show(com.dalrotia.merci.app.LocalizedStrings.getString("tx_ssci_loading_processing", context), null);
        HashMap<String, String> params = new HashMap<>(CheckInRequestBuilder.getInstance().getBaseParams());
        HashMap<CheckInService.RequestField, Object> request = new HashMap<>();
        request.put(CheckInService.RequestField.TYPE, "JSON");
        request.put(CheckInService.RequestField.METHOD, "POST");
        request.put(CheckInService.RequestField.URL, CheckInRequestBuilder.url(context, "deals"));
        request.put(CheckInService.RequestField.JSON_PARAM, new JSONObject(params));
        request.put(CheckInService.RequestField.REQ_TAG, "DEALS_REQ");
        new CheckInService().sendRequest(request, listener);
    }

    // ---- trips and flight status of the home cards ----

    /** Asks for the trip of the segment's booking ("TRIP_RETRIEVE_REQ"). */
    public static void retrieveTrip(android.support.v7.app.AppCompatActivity activity, com.dalrotia.merci.app.trips.model.FlightSegment segment,
                                    ApiResponseListener listener, boolean notify) {
        sendTripRequest(activity, segment, "TRIP_RETRIEVE_REQ", listener);
    }

    /** Asks for the current state of the segment's trip ("TRIP_REFRESH_REQ"). */
    public static void refreshTrip(android.content.Context context, com.dalrotia.merci.app.trips.model.FlightSegment segment,
                                   ApiResponseListener listener) {
        sendTripRequest(context, segment, "TRIP_REFRESH_REQ", listener);
    }

    private static void sendTripRequest(android.content.Context context, com.dalrotia.merci.app.trips.model.FlightSegment segment,
                                        String tag, ApiResponseListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookingReference", segment.getBookingReference());
        params.put("lastName", segment.getLastName());
        HashMap<CheckInService.RequestField, Object> request = new HashMap<>();
        request.put(CheckInService.RequestField.TYPE, "JSON");
        request.put(CheckInService.RequestField.METHOD, "POST");
        request.put(CheckInService.RequestField.URL, CheckInRequestBuilder.url(context, "trips/retrieve"));
        request.put(CheckInService.RequestField.JSON_PARAM, new JSONObject(params));
        request.put(CheckInService.RequestField.REQ_TAG, tag);
        new CheckInService().sendRequest(request, listener);
    }

    /**
     * Asks for the status of the flight {@code flightKey} (airline code and number) on the day
     * ("dd-MMM-yyyy"): "FLIGHT_STATUS_REQ", answered with the return params {flightKey}.
     */
    public static void requestFlightStatus(android.content.Context context, final String flightKey, String date,
                                           final RequestCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("flightNumber", flightKey);
        params.put("date", date);
        Object[] returnParams = {flightKey};
        HashMap<CheckInService.RequestField, Object> request = new HashMap<>();
        request.put(CheckInService.RequestField.TYPE, "JSON");
        request.put(CheckInService.RequestField.METHOD, "POST");
        request.put(CheckInService.RequestField.URL, CheckInRequestBuilder.url(context, "flightStatus"));
        request.put(CheckInService.RequestField.JSON_PARAM, new JSONObject(params));
        request.put(CheckInService.RequestField.REQ_TAG, "FLIGHT_STATUS_REQ");
        send(request, callback, returnParams);
    }

    /** Sends the request; its reply reaches the callback with {@code returnParams}. */
    private static void send(Map<CheckInService.RequestField, Object> request, final RequestCallback callback,
                             final Object[] returnParams) {
        new CheckInService().sendRequest(request, new ApiResponseListener() {
            @Override
            public void onResponse(String tag, String response) {
                callback.onRequestSuccess(tag, response, returnParams);
            }

            @Override
            public void onError(String tag, String error) {
                callback.onRequestError(tag, error, returnParams);
            }
        });
    }
}
