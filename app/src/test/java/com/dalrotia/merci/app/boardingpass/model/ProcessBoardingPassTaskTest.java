/*
 * Runs the boarding-pass processing task against the session's stored passes and records each
 * listener callback as a short string of flight number and traveller count. One assertion then
 * checks the whole sequence of callbacks across the runs.
 */
package com.dalrotia.merci.app.boardingpass.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Upcoming passes are the flights not yet departed, past ones the departed; a trip page shows all of its own. */
@RunWith(RobolectricTestRunner.class)
public class ProcessBoardingPassTaskTest implements BoardingPassObjectListener {

    private static final long DAY = 86_400_000L;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * DR215 left a day ago with one traveller; DR101 leaves in a day with two.
     */
    private final String passes = "[{\"flightID\": \"DR215\", \"departureInMillis\": " + (System.currentTimeMillis() - DAY)
            + ", \"paxIDs\": [{}]}, {\"flightID\": \"DR101\", \"departureInMillis\": " + (System.currentTimeMillis() + DAY)
            + ", \"paxIDs\": [{}, {}]}]";

    private void run(boolean upcoming, Bundle bundle) throws InterruptedException {
        int before = calls.size();
        new ProcessBoardingPassTask(false, upcoming, this, bundle, context).execute();
        // The loop idles the main looper every 10 ms so callbacks posted there run, and stops at
        // the first new callback or after 500 tries, about five seconds.
        for (int i = 0; i < 500 && calls.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void splitsStoredPassesByDepartureAndShowsAllOfATripPage() throws Exception {
        // The first run finds no stored passes and gives the error callback for the upcoming list;
        // the passes are then written straight into the session preferences.
        run(true, null);
        context.getSharedPreferences("session_store", Context.MODE_PRIVATE).edit().putString("BOARDING_PASSES", passes).commit();
        run(true, null);
        run(false, null);
        Bundle tripPage = new Bundle();
        tripPage.putBoolean("isFromTripPage", true);
        // With its own JSON passed in the bundle, a trip page gets the header callback and then
        // both flights in stored order, departed or not.
        tripPage.putString("boardingPassObjectJson", passes);
        run(true, tripPage);

        assertEquals("[error true, upcoming [DR101/2], past [DR215/1], header true, upcoming [DR215/1, DR101/2]]", calls.toString());
    }

    @Override
    public void onBoardingObjectSetHeader(Boolean setHeader) {
        calls.add("header " + setHeader);
    }

    @Override
    public void onBoardingObjectProcessingError(Boolean isUpcoming) {
        calls.add("error " + isUpcoming);
    }

    @Override
    public void onBoardingObjectProcessingCompleted(ArrayList<FlightID> flights, boolean isUpcoming, String boardingPassJson) {
        List<String> ids = new ArrayList<>();
        for (FlightID flight : flights) {
            ids.add(flight.getFlightID() + "/" + flight.getPaxIDLength());
        }
        calls.add((isUpcoming ? "upcoming " : "past ") + ids);
    }
}
