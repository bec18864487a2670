package com.dalrotia.merci.app.home;

/**
 * Told when a trip has been refreshed and stored, with the trip's unique id.
 */
public interface HomeCardListener {

    void onTripSelected(String uniqueId);
}
