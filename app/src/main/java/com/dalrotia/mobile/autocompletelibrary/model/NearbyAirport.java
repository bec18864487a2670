package com.dalrotia.mobile.autocompletelibrary.model;

/**
 * An airport near the user, shown in the nearby list with its distance as the host wrote it
 * (for example "12 km").
 */
public class NearbyAirport {

    private String code;
    private String name;
    private String distance;

    public NearbyAirport(String code, String name, String distance) {
        this.code = code;
        this.name = name;
        this.distance = distance;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDistance() {
        return distance;
    }
}
