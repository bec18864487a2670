/*
 * Persists the trip JSON and the language as two keys in one DataSource table. init must run
 * before any other call. Each read or write then opens the database, ensures the table, performs
 * one operation and closes again.
 */
package com.dalrotia.merci.app.storage;

import android.content.Context;

import com.dalrotia.merci.app.WatchConstants;

/**
 * Storage class to access DB
 */
public class WatchStorage {

    private DataSource dataSource;

    public void init(Context context) {
        dataSource = new DataSource(context, WatchConstants.DB_NAME, WatchConstants.DB_VERSION);
    }

    private void openSQLite() {
        dataSource.open();
        dataSource.createTable(WatchConstants.DB_TABLE);
    }

    public void storeTripData(String tripData) {
        openSQLite();
        dataSource.setData(WatchConstants.TRIP_DATA, tripData);
        dataSource.close();
    }

    public String getTripData() {
        openSQLite();
        String tripData = dataSource.getData(WatchConstants.TRIP_DATA);
        dataSource.close();
        return tripData;
    }

    public void storeLanguage(String language) {
        openSQLite();
        dataSource.setData(WatchConstants.LANGUAGE, language);
        dataSource.close();
    }

    public String getLanguage() {
        openSQLite();
        String language = dataSource.getData(WatchConstants.LANGUAGE);
        dataSource.close();
        if(language == null || language.isEmpty())
            language = "GB";
        return language;
    }
}
