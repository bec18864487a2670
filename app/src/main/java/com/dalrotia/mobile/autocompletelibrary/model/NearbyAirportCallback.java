package com.dalrotia.mobile.autocompletelibrary.model;

/**
 * How the two lists report a tap to the view. selectPosition gets the row's index in the full
 * list, or 5000000 plus its index in the shared list objects while a filter result is shown.
 */
public interface NearbyAirportCallback {

    void selectPosition(int pos);

    void selectAirport(NearbyAirport airport);
}
