package com.dalrotia.merci.app.flightStatus.model;

/**
 * One flight of a flight-status reply (an element of its "flightStatus" list), read with Gson.
 */
public class FlightStatusResponse {

    private FlightInfo flightInfo;

    public FlightInfo getFlightInfo() {
        return flightInfo;
    }

    /**
     * The flight the status is for.
     */
    public static class FlightInfo {

        private String flightCode;

        public String getFlightCode() {
            return flightCode;
        }
    }
}
