/*
 * Holds one flight's route, timing, booking reference and passenger list behind plain getters and
 * setters, and lets the object move between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, because a Parcel carries
 * no field names. The CREATOR at the bottom is what the platform calls to rebuild an instance. The
 * paxIDs list is not written to the parcel, so a rebuilt instance starts with it null, while
 * paxIDLength is parcelled like the other scalars.
 */
package com.dalrotia.merci.app.boardingpass.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FlightID implements Parcelable {

    private String departureLocation;
    private String departureLocationIATA;
    private String arrivalLocation;
    private String arrivalLocationIATA;
    /**
     * Stored and parcelled on its own; nothing here keeps it equal to the size of paxIDs.
     */
    private int paxIDLength;
    private String date;
    /**
     * Boxed so it can be null; writeValue and readValue carry that null through the parcel, which
     * writeLong and readLong on a primitive could not.
     */
    private Long departureInMillis;
    private String arrivalCityIATA;
    private String arrivalCountryIATA;
    private String flightID;
    private String pnr;
    /**
     * Not written by writeToParcel, so an instance made by createFromParcel has this list null
     * until a setter fills it.
     */
    private ArrayList<PaxID> paxIDs;

    public FlightID() {

    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; reading out of order would put
     * one field's value into another or misread the int.
     */
    protected FlightID(Parcel in) {
        departureLocation = in.readString();
        departureLocationIATA = in.readString();
        arrivalLocation = in.readString();
        arrivalLocationIATA = in.readString();
        paxIDLength = in.readInt();
        date = in.readString();
        arrivalCityIATA = in.readString();
        arrivalCountryIATA = in.readString();
        flightID = in.readString();
        pnr = in.readString();
        // Written last by writeToParcel, with its null
        departureInMillis = (Long) in.readValue(Long.class.getClassLoader());
    }

    public String getDepartureLocation() {
        return departureLocation;
    }

    public void setDepartureLocation(String departureLocation) {
        this.departureLocation = departureLocation;
    }

    public String getDepartureLocationIATA() {
        return departureLocationIATA;
    }

    public void setDepartureLocationIATA(String departureLocationIATA) {
        this.departureLocationIATA = departureLocationIATA;
    }

    public String getArrivalLocation() {
        return arrivalLocation;
    }

    public void setArrivalLocation(String arrivalLocation) {
        this.arrivalLocation = arrivalLocation;
    }

    public String getArrivalLocationIATA() {
        return arrivalLocationIATA;
    }

    public void setArrivalLocationIATA(String arrivalLocationIATA) {
        this.arrivalLocationIATA = arrivalLocationIATA;
    }


    public int getPaxIDLength() {
        return paxIDLength;
    }

    public void setPaxIDLength(int paxIDLength) {
        this.paxIDLength = paxIDLength;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getArrivalCityIATA() {
        return arrivalCityIATA;
    }

    public void setArrivalCityIATA(String arrivalCityIATA) {
        this.arrivalCityIATA = arrivalCityIATA;
    }

    public String getArrivalCountryIATA() {
        return arrivalCountryIATA;
    }

    public void setArrivalCountryIATA(String arrivalCountryIATA) {
        this.arrivalCountryIATA = arrivalCountryIATA;
    }

    /**
     * getPaxID/setPaxID and getPaxIDs/setPaxIDs share the one paxIDs field, so a list set through
     * either pair is returned by both getters.
     */
    public ArrayList<PaxID> getPaxID() {
        return paxIDs;
    }

    public void setPaxID(ArrayList<PaxID> paxIDs) {
        this.paxIDs = paxIDs;
    }

    public ArrayList<PaxID> getPaxIDs() {
        return paxIDs;
    }

    public void setPaxIDs(ArrayList<PaxID> paxIDs) {
        this.paxIDs = paxIDs;
    }

    public Long getDepartureInMillis() {
        return departureInMillis;
    }

    public void setDepartureInMillis(Long departureInMillis) {
        this.departureInMillis = departureInMillis;
    }

    public String getFlightID() {
        return flightID;
    }

    public void setFlightID(String flightID) {
        this.flightID = flightID;
    }


    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }


    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(departureLocation);
        dest.writeString(departureLocationIATA);
        dest.writeString(arrivalLocation);
        dest.writeString(arrivalLocationIATA);
        dest.writeInt(paxIDLength);
        dest.writeString(date);
        dest.writeString(arrivalCityIATA);
        dest.writeString(arrivalCountryIATA);
        dest.writeString(flightID);
        dest.writeString(pnr);
        dest.writeValue(departureInMillis);
    }

    /**
     * Android looks up this public static field by name when unparcelling; newArray lets the
     * platform build typed arrays of FlightID.
     */
    public static final Creator<FlightID> CREATOR = new Creator<FlightID>() {
        @Override
        public FlightID createFromParcel(Parcel in) {
            return new FlightID(in);
        }

        @Override
        public FlightID[] newArray(int size) {
            return new FlightID[size];
        }
    };

}
