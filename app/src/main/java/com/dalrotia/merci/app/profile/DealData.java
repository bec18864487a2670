package com.dalrotia.merci.app.profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A fare deal that opens the search form: its airports, cabin codes, trip types ("O", "R", "M"),
 * travel window, passenger limits, offer id, who may book it (eligibility) and the search
 * restrictions it brings ("restrictedPax", "restrictedCabins": comma-separated codes;
 * "minDaysBeforeDeparture": a number of days).
 */
public class DealData implements Serializable {

    private String departureCode;
    private String arrivalCode;
    private ArrayList<String> cabinClasses = new ArrayList<>();
    private ArrayList<String> tripTypes = new ArrayList<>();
    private Date minDate;
    private Date maxDate;
    private Date travelDate;
    private int minPax;
    private int maxPax;
    private String offerId;
    private ArrayList<String> eligibility = new ArrayList<>();
    private HashMap<String, String> restrictions = new HashMap<>();

    public String getDepartureCode() {
        return departureCode;
    }

    public void setDepartureCode(String departureCode) {
        this.departureCode = departureCode;
    }

    public String getArrivalCode() {
        return arrivalCode;
    }

    public void setArrivalCode(String arrivalCode) {
        this.arrivalCode = arrivalCode;
    }

    public ArrayList<String> getCabinClasses() {
        return cabinClasses;
    }

    public void setCabinClasses(ArrayList<String> cabinClasses) {
        this.cabinClasses = cabinClasses;
    }

    public ArrayList<String> getTripTypes() {
        return tripTypes;
    }

    public void setTripTypes(ArrayList<String> tripTypes) {
        this.tripTypes = tripTypes;
    }

    public Date getMinDate() {
        return minDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public Date getTravelDate() {
        return travelDate;
    }

    public void setTravelDate(Date travelDate) {
        this.travelDate = travelDate;
    }

    public int getMinPax() {
        return minPax;
    }

    public void setMinPax(int minPax) {
        this.minPax = minPax;
    }

    public int getMaxPax() {
        return maxPax;
    }

    public void setMaxPax(int maxPax) {
        this.maxPax = maxPax;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public ArrayList<String> getEligibility() {
        return eligibility;
    }

    public void setEligibility(ArrayList<String> eligibility) {
        this.eligibility = eligibility;
    }

    public HashMap<String, String> getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(HashMap<String, String> restrictions) {
        this.restrictions = restrictions;
    }
}
