package com.dalrotia.merci.app.profile;

import java.io.Serializable;
import java.util.Date;

/**
 * The offer behind a deal card: the route, its price and the last day it can be used.
 */
public class DealData implements Serializable {

    private String departureCode;
    private String arrivalCode;
    private String price;
    private String currency;
    private Date travelDate;

    public DealData(String departureCode, String arrivalCode, String price, String currency, Date travelDate) {
        this.departureCode = departureCode;
        this.arrivalCode = arrivalCode;
        this.price = price;
        this.currency = currency;
        this.travelDate = travelDate;
    }

    public String getDepartureCode() {
        return departureCode;
    }

    public String getArrivalCode() {
        return arrivalCode;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    /** The last day of the offer; a deal whose day has passed has expired. */
    public Date getTravelDate() {
        return travelDate;
    }
}
