package com.dalrotia.merci.app.service;

import android.content.Context;

import com.dalrotia.merci.app.utilities.ViewUtils;

import java.util.HashMap;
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
}
