/*
 * Shared names for the watch's SQLite database, its key-value table, the two stored keys, and a
 * date pattern.
 */
package com.dalrotia.merci.app;

/**
 * Constants
 */
public final class WatchConstants {

    public static final String DB_NAME = "merciDB";
    public static final int DB_VERSION = 1;
    public static final String DB_TABLE = "merciTable";
    public static final String TRIP_DATA = "TRIP_DATA";
    public static final String LANGUAGE = "LANGUAGE";

    public static final String WATCH_DATE_TIME_FORMAT = "E MMM dd HH:mm:ss Z yyyy";

}
