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
}
