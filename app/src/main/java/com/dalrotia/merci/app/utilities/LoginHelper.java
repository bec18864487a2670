package com.dalrotia.merci.app.utilities;

import com.dalrotia.merci.app.AppController;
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
}
