package com.dalrotia.merci.app.flightschedule;

import android.content.Context;

import com.dalrotia.merci.app.search.model.SearchPageObject;

/**
 * Runs a schedule search for the given criteria; the reply goes to the screen's onSearchResult.
 */
public interface ScheduleListener {

    void search(Context context, SearchPageObject searchObject);
}
