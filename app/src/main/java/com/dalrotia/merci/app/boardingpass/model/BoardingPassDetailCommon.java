package com.dalrotia.merci.app.boardingpass.model;

/**
 * The boarding-pass detail of one flight: the request carries the flight ID, the answer the
 * flight with its passengers.
 */
public class BoardingPassDetailCommon {

    private FlightID flightID;

    public FlightID getFlightID() {
        return flightID;
    }

    public void setFlightID(FlightID flightID) {
        this.flightID = flightID;
    }
}
