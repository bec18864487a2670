package com.dalrotia.merci.app.flightschedule;

/**
 * Receives the raw reply of a schedule search, or null when the request failed.
 */
public interface SearchResultListener {

    void onSearchResult(String response);
}
