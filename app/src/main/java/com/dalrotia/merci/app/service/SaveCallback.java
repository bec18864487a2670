package com.dalrotia.merci.app.service;

/**
 * Outcome of {@link SaveProfileTask}, on the main thread.
 */
public interface SaveCallback {

    void onSuccess(Boolean success);

    void onFailure(Boolean success);
}
