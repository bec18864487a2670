package com.dalrotia.merci.app.callbacks;

/**
 * Receives the reply to a server request, under the request's tag, on the main thread.
 */
public interface ApiResponseListener {

    void onResponse(String tag, String response);

    void onError(String tag, String error);
}
