package com.dalrotia.merci.app.trips.model;

/**
 * One flight of a stored trip (read with Gson from the stored trips JSON).
 */
public class FlightSegment {

    private String bookingReference;
    private long departureTimestamp;
    private boolean checkedIn;
    private transient long checkinOpenTime;

    public String getBookingReference() {
        return bookingReference;
    }

    /** Departure time, epoch milliseconds. */
    public long getDepartureTimestamp() {
        return departureTimestamp;
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    /** When check-in opens, epoch milliseconds; zero or less when none was computed. */
    public long getCheckinOpenTime() {
        return checkinOpenTime;
    }

    public void setCheckinOpenTime(long checkinOpenTime) {
        this.checkinOpenTime = checkinOpenTime;
    }

    // ---- home cards ----

    private String flightNumber;
    private String departureCity;
    private String departureCode;
    private String departureDate;
    private String departureTime;
    private String arrivalCity;
    private String arrivalCode;
    private String arrivalDate;
    private String arrivalTime;
    private long durationMinutes;
    private String stops;
    private String cabinClass;
    private String lastName;

    public String getDepartureCity() {
        return departureCity;
    }

    public String getDepartureCode() {
        return departureCode;
    }

    /** Departure day as shown ("dd MMM"). */
    public String getDepartureDate() {
        return displayDate(departureDate);
    }

    /** Local departure time as shown ("HH:mm"). */
    public String getDepartureTime() {
        return departureTime;
    }

    public String getArrivalCity() {
        return arrivalCity;
    }

    public String getArrivalCode() {
        return arrivalCode;
    }

    public String getArrivalDate() {
        return displayDate(arrivalDate);
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    /** Flight time in minutes. */
    public long getDuration() {
        return durationMinutes;
    }

    /** Number of stops as text, "0" for a direct flight. */
    public String getStops() {
        return stops == null ? "0" : stops;
    }

    public String getCabinClass() {
        return cabinClass;
    }

    /** The last name the trip is booked under. */
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return the segment's flights as a JSON array of {airlineCode, flightNumber}: the flight
     * designator's two-character airline code and its number
     */
    public String getFlightsJson() {
        if (flightNumber == null || flightNumber.length() < 3) {
            return "";
        }
        try {
            return new org.json.JSONArray().put(new org.json.JSONObject()
                    .put("airlineCode", flightNumber.substring(0, 2))
                    .put("flightNumber", flightNumber.substring(2))).toString();
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    private static String displayDate(String yyyyMMdd) {
        try {
            java.text.SimpleDateFormat stored = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
            return new java.text.SimpleDateFormat("dd MMM", java.util.Locale.getDefault()).format(stored.parse(yyyyMMdd));
        } catch (java.text.ParseException | NullPointerException e) {
            return yyyyMMdd;
        }
    }
}
