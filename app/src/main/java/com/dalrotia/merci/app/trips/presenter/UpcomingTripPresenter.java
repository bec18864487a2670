package com.dalrotia.merci.app.trips.presenter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * The upcoming-trip card's presenter: holds the card's context and screen.
 */
public class UpcomingTripPresenter {

    private final Context context;
    private final AppCompatActivity activity;

    public UpcomingTripPresenter(Context context, AppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
    }
}
