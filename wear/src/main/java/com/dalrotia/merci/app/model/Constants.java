package com.dalrotia.merci.app.model;

/**
 * Class to hold Constants for the UI
 */
public class Constants {
    /**
     * Example: "20160105".
     */
    public static final String DATE_FORMAT_YYYY_MM_DD = "yyyyMMdd";
    /**
     * Example: "20160105 14:30", the form the fragments build as date plus space plus time.
     */
    public static final String DATE_FORMAT_YYYY_MM_DD_HH_MM = "yyyyMMdd HH:mm";
    public static final String DATE_FORMAT_HH_MM = "HH:mm";
}
