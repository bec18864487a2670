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

    // ---- live status on the home flight cards ----

    private String status;
    private String departureTime;
    private String arrivalTime;
    private String terminal;
    private String gate;

    /** The flight's state, e.g. "On time", "Delayed". */
    public String getStatus() {
        return status;
    }

    /** Expected local departure time ("HH:mm"). */
    public String getDepartureTime() {
        return departureTime;
    }

    /** Expected local arrival time ("HH:mm"). */
    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getGate() {
        return gate;
    }
}
