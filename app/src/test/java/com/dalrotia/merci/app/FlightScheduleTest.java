package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotia.merci.app.flightschedule.FlightScheduleFragment;
import com.dalrotia.merci.app.flightschedule.ScheduleResultFragment;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.zi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The timetable screen, hosted in the main screen's container as the menu would show it. The
 * airport picker's answers are given as its result contract says ("CODE#City,...").
 */
public class FlightScheduleTest extends PhoneTestBase {

    private MainActivity host;
    private FlightScheduleFragment screen;

    @Test
    public void searchShowsTheScheduleOfTheChosenRouteAndDay() throws Exception {
        open();
        TabLayout tripType = screen.getView().findViewById(R.id.trip_type_tabs);
        assertEquals(1, tripType.getSelectedTabPosition());
        pick(1, "LHR#London,United Kingdom");
        pick(2, "CDG#Paris,France");
        assertEquals("CDG", ((TextView) screen.getView().findViewById(R.id.arr_airport_code)).getText().toString());
        tripType.getTabAt(0).select();

        screen.getView().findViewById(R.id.search_button).performClick();
        await(() -> host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ScheduleResultFragment);

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        String date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(day.getTime());
        ListAdapter flights = ((ListView) host.findViewById(R.id.scheduleResultList)).getAdapter();
        assertEquals(2, flights.getCount());
        assertEquals("DR101  " + date + "  LHR 08:30 - CDG 09:45", flights.getItem(0));
        assertEquals("DR105  " + date + "  LHR 17:45 - CDG 19:00", flights.getItem(1));
    }

    @Test
    public void missingAirportsServerMessagesAndFailuresAreListedAndSwapTradesTheAirports() throws Exception {
        open();
        screen.getView().findViewById(R.id.search_button).performClick();
        assertEquals("Please select a departure airport.\nPlease select an arrival airport.", shownErrors());
        assertNull(app.getRequestStatuses().get("TIMETABLE_REQ"));

        pick(1, "JFK#New York,United States");
        pick(2, "LHR#London,United Kingdom");
        screen.getView().findViewById(R.id.airport_switch).performClick();
        assertEquals("LHR", screen.searchObject.getDepartureAirportCode());
        assertEquals("JFK", screen.searchObject.getReturnAirportCode());
        screen.getView().findViewById(R.id.search_button).performClick();
        await(() -> "FINISHED".equals(app.getRequestStatuses().get("TIMETABLE_REQ")));
        assertEquals("There are no flights from JFK to LHR.", shownErrors());

        screen.onSearchResult(null);
        assertEquals("We could not reach the server. Please check your connection and try again.", shownErrors());
    }

    private void open() {
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = new FlightScheduleFragment();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).commitNow();
    }

    private void pick(int requestCode, String airport) {
        screen.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("airport", airport));
    }

    private static String shownErrors() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
