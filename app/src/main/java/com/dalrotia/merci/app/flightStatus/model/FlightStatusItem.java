package com.dalrotia.merci.app.flightStatus.model;

/**
 * A flight status asked for before: the flight number and the travel date it was asked for.
 */
public class FlightStatusItem {

    private String flightNumber;
    private String travelDate;

    public String getFlightNumber() {
        return flightNumber;
    }

    public String getTravelDate() {
        return travelDate;
    }
}
