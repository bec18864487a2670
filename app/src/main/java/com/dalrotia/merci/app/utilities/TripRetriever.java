package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.Navigator;
import com.dalrotia.merci.app.callbacks.ApiResponseListener;
import com.dalrotia.merci.app.service.CheckInRequestBuilder;
import com.dalrotia.merci.app.service.CheckInService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Retrieves a trip by booking reference and last name from the booking system
 * ("DX_TRIP_RETRIEVE_REQ") and opens it.
 */
public final class TripRetriever {

    private TripRetriever() {
    }

    /**
     * @param retrievalType how the trip is looked up ("RETRIEVAL_TYPE_PNR")
     * @param refType       what the reference is ("BOOKINGREF")
     */
    public static void retrieve(String bookingRef, String lastName, Context context, ApiResponseListener listener,
                                AppCompatActivity activity, String retrievalType, String refType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookingReference", bookingRef);
        params.put("lastName", lastName);
        params.put("retrievalType", retrievalType);
        params.put("referenceType", refType);
        HashMap<CheckInService.RequestField, Object> request = new HashMap<>();
        request.put(CheckInService.RequestField.TYPE, "JSON");
        request.put(CheckInService.RequestField.METHOD, "POST");
        request.put(CheckInService.RequestField.URL, CheckInRequestBuilder.url(context, "trips/retrieve"));
        request.put(CheckInService.RequestField.JSON_PARAM, new JSONObject(params));
        request.put(CheckInService.RequestField.REQ_TAG, "DX_TRIP_RETRIEVE_REQ");
        new CheckInService().sendRequest(request, listener);
    }

    /** @return the trip of a trip reply ({"trip": {...}}) */
    public static JSONObject parseTrip(String tripData, Context context) throws JSONException {
        return new JSONObject(tripData).getJSONObject("trip");
    }

    /** Keeps the trip for the trip screen and opens it. */
    public static void openTrip(String bookingRef, String lastName, JSONObject trip, Context context,
                                AppCompatActivity activity, String refType) {
        AppController.getInstance().setTag(trip.toString());
        Navigator.openTripDetails(null, null, activity);
    }
}
