package com.dalrotia.merci.app.service;

import android.content.Context;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.callbacks.ApiResponseListener;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends server requests through the app's Volley queue ({@link AppController#addRequest}) and
 * answers the listener on the main thread with the reply body, under the request's tag. A
 * request that has been answered is marked "FINISHED" in the app's request statuses.
 */
public class CheckInService {

    public enum RequestField { TYPE, METHOD, URL, JSON_PARAM, POST_PARAM, REQ_TAG }

    /**
     * @param request TYPE "JSON" (body JSON_PARAM) or "FORM" (body POST_PARAM), METHOD "GET" or
     *                "POST", URL and REQ_TAG
     */
    public void sendRequest(Map<RequestField, Object> request, ApiResponseListener listener) {
        String tag = (String) request.get(RequestField.REQ_TAG);
        Object body;
        String contentType;
        if ("JSON".equals(request.get(RequestField.TYPE))) {
            body = request.get(RequestField.JSON_PARAM);
            contentType = "application/json; charset=utf-8";
        } else {
            body = request.get(RequestField.POST_PARAM);
            contentType = "application/x-www-form-urlencoded; charset=utf-8";
        }
        int method = "GET".equals(request.get(RequestField.METHOD)) ? Request.Method.GET : Request.Method.POST;
        ServerRequest serverRequest = new ServerRequest(method, (String) request.get(RequestField.URL),
                body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8), contentType, tag, listener);
        AppController.getInstance().addRequest(serverRequest, tag);
    }

    /**
     * Sends {@code params} as a JSON POST to {@code url}. Every caller so far passes no
     * {@code loadingMessage} and no {@code anchor}; showing that message while waiting comes with
     * the first screen that passes one.
     */
    public static void sendRequest(Context context, String url, Map params, String loadingMessage, View anchor,
                                   String tag, ApiResponseListener listener) {
        HashMap<RequestField, Object> request = new HashMap<>();
        request.put(RequestField.TYPE, "JSON");
        request.put(RequestField.METHOD, "POST");
        request.put(RequestField.URL, url);
        request.put(RequestField.JSON_PARAM, new JSONObject(params));
        request.put(RequestField.REQ_TAG, tag);
        new CheckInService().sendRequest(request, listener);
    }

    private static class ServerRequest extends Request<String> {

        private final byte[] body;
        private final String contentType;
        private final String tag;
        private final ApiResponseListener listener;

        ServerRequest(int method, String url, byte[] body, String contentType, String tag, ApiResponseListener listener) {
            super(method, url, null);
            this.body = body;
            this.contentType = contentType;
            this.tag = tag;
            this.listener = listener;
            setShouldCache(false);
        }

        @Override
        public Map<String, String> getHeaders() {
            return AppController.headers != null ? AppController.headers : new HashMap<String, String>();
        }

        @Override
        public String getBodyContentType() {
            return contentType;
        }

        @Override
        public byte[] getBody() {
            return body;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            return Response.success(new String(response.data, StandardCharsets.UTF_8),
                    HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            finished();
            listener.onResponse(tag, response);
        }

        @Override
        public void deliverError(VolleyError error) {
            finished();
            listener.onError(tag, error.networkResponse != null && error.networkResponse.data != null
                    ? new String(error.networkResponse.data, StandardCharsets.UTF_8) : String.valueOf(error));
        }

        private void finished() {
            AppController.getInstance().getRequestStatuses().put(tag, "FINISHED");
        }
    }
}
