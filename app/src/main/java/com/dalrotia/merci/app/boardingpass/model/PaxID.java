/*
 * Read-only data for one passenger's boarding pass, filled from JSON by Gson. The class has no
 * setters, so Gson sets each field by matching the JSON key to the field name. Most getters return
 * the stored value as it is.
 */
package com.dalrotia.merci.app.boardingpass.model;

/**
 * One passenger's boarding pass on a flight (read with Gson from the boarding-pass JSON, under the
 * flight's "paxIDs").
 */
public class PaxID {

    /** The boarding-pass barcode as Base64 image bytes. */
    private String boardingPass;
    /**
     * Like the other fields, stays null when the JSON lacks its key.
     */
    private String source;
    private String sourceCity;
    private String destination;
    private String destinationCity;
    private String destinationCityCode;
    private String destinationCountryCode;
    private String pnr;
    private String eticket;
    private String frequentFlyerNumber;
    private String frequentFlyerTierName;
    private String flight;
    private String operatedAirlineCode;
    private String operatedBy;
    private String firstName;
    private String lastName;
    private String terminal;
    private String gate;
    private String seat;
    private String seqNumber;
    private String cabinClass;
    /** Departure as "ddMMMyyyy HHmm". */
    private String departureDate;
    /** Boarding time as "HHmm". */
    private String boardingTime;
    private String baggageDropOff;

    /**
     * Returned still encoded; the caller decodes it.
     */
    public String getBoardingPass() {
        return boardingPass;
    }

    public String getSource() {
        return source;
    }

    public String getSourceCity() {
        return sourceCity;
    }

    public String getDestination() {
        return destination;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public String getDestinationCityCode() {
        return destinationCityCode;
    }

    public String getDestinationCountryCode() {
        return destinationCountryCode;
    }

    /**
     * The getter's name differs from the field's; Gson reads the JSON key "pnr".
     */
    public String getPNR() {
        return pnr;
    }

    public String getEticket() {
        return eticket;
    }

    public String getFrequentFlyerNumber() {
        return frequentFlyerNumber;
    }

    public String getFrequentFlyerTierName() {
        return frequentFlyerTierName;
    }

    public String getFlight() {
        return flight;
    }

    /** @return the operating airline's code, "" when none. */
    public String getOperatedAirlineCode() {
        // The only getter here that turns a missing value into "".
        return operatedAirlineCode == null ? "" : operatedAirlineCode;
    }

    public String getOperatedBy() {
        return operatedBy;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getGate() {
        return gate;
    }

    public String getSeat() {
        return seat;
    }

    public String getSeqNumber() {
        return seqNumber;
    }

    public String getCabinClass() {
        return cabinClass;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getBoardingTime() {
        return boardingTime;
    }

    public String getBaggageDropOff() {
        return baggageDropOff;
    }
}
