/*
 * Drives the timetable screen end to end. open() reaches it through the drawer. The airport picker
 * dialog, found by the tag "airport_list", is worked through its search box and list rows. Results
 * are read either from the next screen's list or from the latest alert dialog. Each picker helper
 * idles the main looper before reading views, so that posted list updates and dialog transactions
 * have run.
 */
package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.TabLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotia.merci.app.flightschedule.FlightScheduleFragment;
import com.dalrotia.merci.app.flightschedule.ScheduleResultFragment;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.ui.MainScreenTestBase;
import com.dalrotia.merci.zi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The timetable screen, reached from the app's start: login, then the drawer's "Timetable". The
 * airports are chosen in the airport picker, or given as its result contract says ("CODE#City,...").
 */
public class FlightScheduleTest extends MainScreenTestBase {

    /**
     * Both fields are set by open() at the start of each test and are null before it.
     */
    private MainActivity host;
    private FlightScheduleFragment screen;

    @Test
    public void searchShowsTheScheduleOfTheChosenRouteAndDay() throws Exception {
        open();
        TabLayout tripType = screen.getView().findViewById(R.id.trip_type_tabs);
        // The trip type starts on tab 1; the test switches to tab 0 before searching.
        assertEquals(1, tripType.getSelectedTabPosition());
        screen.getView().findViewById(R.id.dep_airport_container).performClick();
        // Section titles and airports share one list, so airports() returns the "Favourites" and
        // "All airports" titles along with the two airport rows.
        assertEquals(Arrays.asList("Favourites", "Paris, Charles de Gaulle", "Nice, Cote d Azur", "All airports"), airports());
        // The row at index 1 is an airport row; its first TextView uses 0xDE000000, which is black
        // at alpha 0xDE (222 of 255).
        assertEquals(0xDE000000, ((TextView) ((ViewGroup) ((RecyclerView) picker().findViewById(R.id.test_list)).getChildAt(1)).getChildAt(0)).getCurrentTextColor());
        ((TextView) picker().findViewById(R.id.test_search)).setText("Lon");
        // Typing "Lon" filters the list first, so London, Heathrow is among the attached rows that
        // pickAirport searches.
        pickAirport("London, Heathrow");
        ((TextView) picker().findViewById(R.id.test_search)).setText("Par");
        assertEquals(Arrays.asList("Paris, Charles de Gaulle"), airports());
        pickAirport("Paris, Charles de Gaulle");
        // The second search and pick set the arrival, as this CDG check shows.
        assertEquals("CDG", ((TextView) screen.getView().findViewById(R.id.arr_airport_code)).getText().toString());
        tripType.getTabAt(0).select();

        screen.getView().findViewById(R.id.search_button).performClick();
        await(() -> host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ScheduleResultFragment);

        // The results are expected for the next day. They are formatted with an English locale as
        // a two-digit day, a short month name and a four-digit year, so the month names match
        // whatever the device locale is.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        String date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(day.getTime());
        ListAdapter flights = ((ListView) host.findViewById(R.id.scheduleResultList)).getAdapter();
        assertEquals(2, flights.getCount());
        // Each row is built as the flight number, two spaces, the date, two spaces, then the
        // departure and arrival codes with their times.
        assertEquals("DR101  " + date + "  LHR 08:30 - CDG 09:45", flights.getItem(0));
        assertEquals("DR105  " + date + "  LHR 17:45 - CDG 19:00", flights.getItem(1));
    }

    @Test
    public void missingAirportsServerMessagesAndFailuresAreListedAndSwapTradesTheAirports() throws Exception {
        open();
        screen.getView().findViewById(R.id.search_button).performClick();
        assertEquals("Please select a departure airport.\nPlease select an arrival airport.", shownErrors());
        // Failing validation sends no request, so no status is recorded under TIMETABLE_REQ.
        assertNull(app.getRequestStatuses().get("TIMETABLE_REQ"));

        // Request code 1 fills the departure and code 2 the arrival, which is why after the switch
        // the departure is LHR and the return is JFK.
        pick(1, "JFK#New York,United States");
        pick(2, "LHR#London,United Kingdom");
        screen.getView().findViewById(R.id.airport_switch).performClick();
        assertEquals("LHR", screen.searchObject.getDepartureAirportCode());
        assertEquals("JFK", screen.searchObject.getReturnAirportCode());
        screen.getView().findViewById(R.id.search_button).performClick();
        await(() -> "FINISHED".equals(app.getRequestStatuses().get("TIMETABLE_REQ")));
        assertEquals("There are no flights from JFK to LHR.", shownErrors());

        // A null result is treated as a failed call and shows the connection message.
        screen.onSearchResult(null);
        assertEquals("We could not reach the server. Please check your connection and try again.", shownErrors());
    }

    @Test
    public void withGeolocationOnTheNearestAirportIsOfferedAndPicked() throws Exception {
        setting("enableGeoLocation", "true");
        Location inParis = new Location(LocationManager.GPS_PROVIDER);
        inParis.setLatitude(48.8566);
        inParis.setLongitude(2.3522);
        inParis.setTime(System.currentTimeMillis());
        // The last known GPS location is placed in the shadow LocationManager before the screen
        // opens, so the picker can read it as soon as it starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, inParis);
        open();
        screen.getView().findViewById(R.id.dep_airport_container).performClick();

        picker().findViewById(R.id.current_location_button).performClick();
        // The only permission requested is coarse location.
        assertEquals(Collections.singletonList(Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(host).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        DialogFragment picker = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("airport_list");
        // Granting a permission through the shadow does not call back into the app, so the grant
        // result is handed to the picker directly, with request code 40.
        picker.onRequestPermissionsResult(40, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView nearby = picker().findViewById(R.id.nearby_airports_list);
        // The nearby row's second child shows the code, two spaces, then the distance; 22 km is
        // expected for the Paris location set above.
        assertEquals("CDG  22 km", ((TextView) ((ViewGroup) nearby.getChildAt(0)).getChildAt(1)).getText().toString());
        nearby.getChildAt(0).performClick();
        // The pick reaches the screen through the main looper, so the looper is idled before the
        // search object is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CDG", screen.searchObject.getDepartureAirportCode());
        assertEquals("Paris", screen.searchObject.getDepartureAirportCity());
    }

    private void open() throws InterruptedException {
        host = openMainScreen(null);
        screen = (FlightScheduleFragment) FlightStatusTest.fromMenu(host, "Timetable");
    }

    /**
     * Idling first lets the dialog's fragment transaction commit before the fragment is looked up
     * by its tag.
     */
    private View picker() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("airport_list")).getView();
    }

    /** The rows the airport picker on screen offers. */
    private List<String> airports() {
        // Only the rows the RecyclerView has attached are read, so rows scrolled out of view are
        // not counted.
        RecyclerView list = picker().findViewById(R.id.test_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return names;
    }

    private void pickAirport(String name) {
        RecyclerView list = picker().findViewById(R.id.test_list);
        // Attached children and airports() share the same index order. A name that is not shown
        // gives -1, getChildAt returns null, and the click then fails with a NullPointerException.
        list.getChildAt(airports().indexOf(name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(int requestCode, String airport) {
        // Calls the screen's activity-result handler directly with RESULT_OK, in place of a real
        // picker activity.
        screen.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("airport", airport));
    }

    private static String shownErrors() {
        // Several validation errors arrive in one dialog, joined by newlines, as the first
        // assertion of the second test shows.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
