/*
 * Tests of AppController's request bookkeeping and of two ways to send requests. Each tag's status
 * is set to IN_PROGRESS on add, CANCELLED on cancel, and FINISHED before the listener hears the
 * reply. The encryption-key request sent through LoginHelper is answered with headers built from
 * this device's parameters.
 */
package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dalrotia.merci.app.callbacks.ApiResponseListener;
import com.dalrotia.merci.app.service.CheckInRequestBuilder;
import com.dalrotia.merci.app.service.CheckInService;
import com.dalrotia.merci.app.utilities.LoginHelper;

import org.json.JSONObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestsTest extends PhoneTestBase {

    @Test
    public void requestStatusesFollowAddCancelAndCompletion() throws Exception {
        List<String> replies = new ArrayList<>();
        // Both requests are added under their own tags and neither is allowed to complete, since
        // both are cancelled right after.
        app.addRequest(new StringRequest(Request.Method.GET, server.baseUrl() + "login",
                replies::add, error -> replies.add("error")), "FIRST");
        app.addRequest(new StringRequest(Request.Method.GET, server.baseUrl() + "login",
                replies::add, error -> replies.add("error")), "SECOND");
        assertEquals("IN_PROGRESS", app.getRequestStatuses().get("FIRST"));

        app.cancelRequest("FIRST");
        assertEquals("CANCELLED", app.getRequestStatuses().get("FIRST"));
        // Cancelling everything still pending marks SECOND too, while FIRST stays CANCELLED.
        app.cancelPendingRequests();
        assertEquals("CANCELLED", app.getRequestStatuses().get("SECOND"));

        Map<String, Object> login = CheckInRequestBuilder.getInstance().buildLoginRequest("anna.berg", "Sunrise-42", app);
        CheckInService.sendRequest(app, (String) login.get("REQ_URL"), (Map) login.get("REQ_PARAMS"), null, null,
                "LOGIN_REQ", new ApiResponseListener() {
                    @Override
                    public void onResponse(String tag, String response) {
                        // Records the status as seen inside the callback; expecting FINISHED shows
                        // that the status is updated before the listener is called.
                        replies.add(tag + " " + app.getRequestStatuses().get(tag));
                    }

                    @Override
                    public void onError(String tag, String error) {
                        replies.add(error);
                    }
                });
        assertEquals("IN_PROGRESS", app.getRequestStatuses().get("LOGIN_REQ"));
        await(() -> !replies.isEmpty());
        assertEquals("LOGIN_REQ FINISHED", replies.get(0));
        // A further wait and idle after the first reply prove the listener is not called a second
        // time.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());
    }

    @Test
    public void theEncryptionKeyRequestGetsHeadersForThisDevice() throws Exception {
        CheckInRequestBuilder builder = CheckInRequestBuilder.getInstance();
        // The same device parameters are kept here, so the deviceId the server echoes back can be
        // compared below.
        Map<String, String> params = builder.buildParams(builder.getBaseParams(), builder.getDeviceParams(app));
        List<String> replies = new ArrayList<>();
        LoginHelper.sendRequest(new ApiResponseListener() {
            @Override
            public void onResponse(String tag, String response) {
                replies.add(response);
            }

            @Override
            public void onError(String tag, String error) {
                replies.add(error);
            }
        }, params, "ENC_REQ", "JSON");
        await(() -> !replies.isEmpty());

        // The server answers with the headers it received, under "headers".
        JSONObject headers = new JSONObject(replies.get(0)).getJSONObject("headers");
        assertEquals(params.get("deviceId"), headers.getString("X-Merci-Device"));
        assertEquals(64, headers.getString("X-Merci-Key").length());
    }
}
