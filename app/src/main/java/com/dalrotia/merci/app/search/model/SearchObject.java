package com.dalrotia.merci.app.search.model;

import java.util.Calendar;

/**
 * One leg of a search: departure and arrival ("return") airports, the travel dates and the trip
 * type ("O" one-way, "R" round trip).
 */
public class SearchObject {

    private String departureAirportCode;
    private String departureAirportCity;
    private String returnAirportCode;
    private String returnAirportCity;
    private long depTime;
    private long arrTime;
    private Calendar depCal;
    private Calendar arrCal;
    private String tripType;

    public String getDepartureAirportCode() {
        return departureAirportCode;
    }

    public void setDepartureAirportCode(String departureAirportCode) {
        this.departureAirportCode = departureAirportCode;
    }

    public String getDepartureAirportCity() {
        return departureAirportCity;
    }

    public void setDepartureAirportCity(String departureAirportCity) {
        this.departureAirportCity = departureAirportCity;
    }

    public String getReturnAirportCode() {
        return returnAirportCode;
    }

    public void setReturnAirportCode(String returnAirportCode) {
        this.returnAirportCode = returnAirportCode;
    }

    public String getReturnAirportCity() {
        return returnAirportCity;
    }

    public void setReturnAirportCity(String returnAirportCity) {
        this.returnAirportCity = returnAirportCity;
    }

    public long getDepTime() {
        return depTime;
    }

    public void setDepTime(long depTime) {
        this.depTime = depTime;
    }

    public long getArrTime() {
        return arrTime;
    }

    public void setArrTime(long arrTime) {
        this.arrTime = arrTime;
    }

    public Calendar getDepCal() {
        return depCal;
    }

    public void setDepCal(Calendar depCal) {
        this.depCal = depCal;
    }

    public Calendar getArrCal() {
        return arrCal;
    }

    public void setArrCal(Calendar arrCal) {
        this.arrCal = arrCal;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }
}
