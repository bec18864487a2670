/*
 * A mutable bean holding the booking identification a check-in form collects, one getter and
 * setter a field; nothing here checks values or derives one from another, so callers decide which
 * fields the chosen form type needs.
 */
package com.dalrotia.merci.app.checkin.model;

import java.util.List;
import java.util.Map;

/**
 * What the check-in form identifies a booking with: the form of identification ("BOOKINGREF",
 * "TICKET" or "FF") and its number, the last name, airline, departure date, boarding point and
 * the extra fields each form requires.
 */
public class CheckInForm {

    /**
     * Defaults to "BOOKINGREF", so a new form starts with the booking-reference form chosen; every
     * other field stays null until set.
     */
    private String formType = "BOOKINGREF";
    private String bookingRef;
    private String ticketNumber;
    private String frequentFlyerNumber;
    private String lastName;
    private String airline;
    /**
     * Boxed, so null means no date has been set yet.
     */
    private Long departureDate;
    private String boardingPoint;
    /**
     * The setter keeps the caller's map itself, not a copy, so later changes to that map show
     * through the getter; it may be null.
     */
    private Map<String, List<String>> requiredFields;

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getBookingRef() {
        return bookingRef;
    }

    public void setBookingRef(String bookingRef) {
        this.bookingRef = bookingRef;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getFrequentFlyerNumber() {
        return frequentFlyerNumber;
    }

    public void setFrequentFlyerNumber(String frequentFlyerNumber) {
        this.frequentFlyerNumber = frequentFlyerNumber;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAirline() {
        return airline;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public Long getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(Long departureDate) {
        this.departureDate = departureDate;
    }

    public String getBoardingPoint() {
        return boardingPoint;
    }

    public void setBoardingPoint(String boardingPoint) {
        this.boardingPoint = boardingPoint;
    }

    public Map<String, List<String>> getRequiredFields() {
        return requiredFields;
    }

    public void setRequiredFields(Map<String, List<String>> requiredFields) {
        this.requiredFields = requiredFields;
    }
}
