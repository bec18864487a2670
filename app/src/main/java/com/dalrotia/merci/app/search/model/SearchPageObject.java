/*
 * Holds every criterion of a search page. The page's own airports, dates and trip type come from
 * SearchObject, so a single-leg search needs no extra leg object. All fields are plain references
 * set through setters, with nothing copied or checked. Lists and strings start as null, and the
 * three flags start as false.
 */
package com.dalrotia.merci.app.search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The criteria of a whole search page; its first leg is the page itself. Besides the leg it holds
 * the trip type, the multi-city legs, passengers, cabin and the search options.
 */
public class SearchPageObject extends SearchObject {

    /**
     * The recent-search list reads these legs only when the trip type is "M". It may be null.
     */
    private List<SearchObject> multiCityObjects;
    /**
     * Passenger type entries. Declared as ArrayList, unlike the multi-city legs, which use List.
     */
    private ArrayList<PaxTypeObject> paxTypeObjects;
    /**
     * The chosen cabin, null until set.
     */
    private CabinClassObject cabinClassObject;
    /**
     * Extra passenger details, null until set.
     */
    private ArrayList<PaxExtraInfo> paxExtraInfos;
    /**
     * Search options. All three stay false until a caller sets them.
     */
    private boolean flexDateEnabled;
    private boolean searchPriceEnabled;
    private boolean payWithMilesEnabled;
    /**
     * Optional codes and identifiers, each null when not given.
     */
    private String corporateCode;
    private String promoCode;
    private String defaultFareFamily;
    private String offerId;
    private String selectedCardType;

    public List<SearchObject> getMultiCityObjects() {
        return multiCityObjects;
    }

    /**
     * Keeps the list itself, not a copy, so in-place removals, such as the multi-city adapter's,
     * show up here if it is the same list.
     */
    public void setMultiCityObjects(List<SearchObject> multiCityObjects) {
        this.multiCityObjects = multiCityObjects;
    }

    /**
     * Returns the live list, so changes made through the result change this page.
     */
    public ArrayList<PaxTypeObject> getPaxTypeObjects() {
        return paxTypeObjects;
    }

    public void setPaxTypeObjects(ArrayList<PaxTypeObject> paxTypeObjects) {
        this.paxTypeObjects = paxTypeObjects;
    }

    public CabinClassObject getCabinClassObject() {
        return cabinClassObject;
    }

    public void setCabinClassObject(CabinClassObject cabinClassObject) {
        this.cabinClassObject = cabinClassObject;
    }

    public ArrayList<PaxExtraInfo> getPaxExtraInfos() {
        return paxExtraInfos;
    }

    public void setPaxExtraInfos(ArrayList<PaxExtraInfo> paxExtraInfos) {
        this.paxExtraInfos = paxExtraInfos;
    }

    public boolean isFlexDateEnabled() {
        return flexDateEnabled;
    }

    public void setFlexDateEnabled(boolean flexDateEnabled) {
        this.flexDateEnabled = flexDateEnabled;
    }

    public boolean isSearchPriceEnabled() {
        return searchPriceEnabled;
    }

    public void setSearchPriceEnabled(boolean searchPriceEnabled) {
        this.searchPriceEnabled = searchPriceEnabled;
    }

    public boolean isPayWithMilesEnabled() {
        return payWithMilesEnabled;
    }

    public void setPayWithMilesEnabled(boolean payWithMilesEnabled) {
        this.payWithMilesEnabled = payWithMilesEnabled;
    }

    public String getCorporateCode() {
        return corporateCode;
    }

    public void setCorporateCode(String corporateCode) {
        this.corporateCode = corporateCode;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getDefaultFareFamily() {
        return defaultFareFamily;
    }

    public void setDefaultFareFamily(String defaultFareFamily) {
        this.defaultFareFamily = defaultFareFamily;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getSelectedCardType() {
        return selectedCardType;
    }

    public void setSelectedCardType(String selectedCardType) {
        this.selectedCardType = selectedCardType;
    }
}
