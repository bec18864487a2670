package com.dalrotia.merci.app.callbacks;

import java.util.HashMap;

/**
 * Receives the outcome of parsing downloaded resources, on the main thread.
 */
public interface ErrorListener {

    /** The parsed resources: list name to its key-value pairs. */
    void onDataReady(HashMap<String, HashMap<String, String>> resourceMap);

    void onFailure(String message);
}
