package com.dalrotia.merci.app.flightStatus.model;

/**
 * Told when a flight status arrives for an item of the previous-status list, or when one is tapped.
 */
public interface FlightStatusListener {

    void onFlightStatusResult(FlightStatusItem item, FlightStatusDetail detail);

    void onFlightStatusSelected(FlightStatusItem item);
}
