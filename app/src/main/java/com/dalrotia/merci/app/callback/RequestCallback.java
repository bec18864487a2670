package com.dalrotia.merci.app.callback;

/**
 * Receives the reply to a request under its tag, with the extra parameters the caller passed
 * when sending it, in the same order.
 */
public interface RequestCallback {

    void onRequestSuccess(String reqTag, String data, Object[] returnParams);

    void onRequestError(String reqTag, String error, Object[] returnParams);
}
