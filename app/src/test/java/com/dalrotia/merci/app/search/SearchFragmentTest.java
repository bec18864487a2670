/*
 * Drives the flight search form of the main activity under Robolectric, with one behaviour per
 * test. Each test opens a SearchFragment in the activity's container, optionally with a deal in
 * its arguments. It then taps views, picks airports and dates in the dialog fragments the form
 * opens, and checks both the text on screen and the fragment's searchPage model. The helpers share
 * the controller, activity and fragment fields that open sets, and every interaction is followed
 * by idle so queued main-looper work and layout finish before the next lookup. Settings, event
 * listening, awaiting and login come from PhoneTestBase.
 */
package com.dalrotia.merci.app.search;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.Navigator;
import com.dalrotia.merci.app.PhoneTestBase;
import com.dalrotia.merci.app.flightschedule.FlightScheduleFragment;
import com.dalrotia.merci.app.profile.DealData;
import com.dalrotia.merci.app.search.model.SearchObject;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.search.ui.SearchFragment;
import com.dalrotia.merci.app.service.DynamicResourceService;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.zi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/** The flight search screen in the main screen, one test a job. */
public class SearchFragmentTest extends PhoneTestBase {

    /**
     * Set only by open, and leave pauses, stops and destroys it after each test, so every test
     * must call open or leave fails on a null controller.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;
    private MainActivity activity;
    private SearchFragment search;

    /** The screen is left, so the form stops listening to the app's events. */
    @org.junit.After
    public void leave() {
        screen.pause().stop().destroy();
    }

    /**
     * Builds and sets up a fresh MainActivity, then shows a new SearchFragment in R.id.container.
     * A non-null deal goes in as the serializable DEAL_OBJECT argument, which has to be set before
     * the fragment is shown. The final idle makes sure the fragment's view exists before any test
     * reads it.
     */
    private void open(DealData deal) {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        search = new SearchFragment();
        if (deal != null) {
            Bundle arguments = new Bundle();
            arguments.putSerializable("DEAL_OBJECT", deal);
            search.setArguments(arguments);
        }
        Navigator.showFragment(activity, search, R.id.container, false, false);
        idle();
    }

    /**
     * Runs pending main-looper tasks, then measures and lays out the activity window at a fixed
     * 480 by 4000 pixels, and the latest dialog's window too if one has been shown. It then runs
     * the looper again. The explicit layout makes RecyclerViews create their child rows so tests
     * can count and click them, and the tall height lets long lists lay out more rows at once.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // asList accepts a null element, so when no dialog has been shown the second root is null
        // and the check below skips it.
        for (View root : asList(activity.getWindow().getDecorView(), ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (root != null) {
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 4000);
            }
        }
        // The second pass runs any work posted during measure and layout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up views only inside the fragment's own view, so it cannot read text from dialogs.
     */
    private String text(int id) {
        return ((TextView) search.getView().findViewById(id)).getText().toString();
    }

    /**
     * performClick runs the listener at once, and idle then lets any dialog or fragment
     * transaction the listener started complete.
     */
    private void click(int id) {
        search.getView().findViewById(id).performClick();
        idle();
    }

    /**
     * Selecting a tab fires the form's tab listener, which switches the trip type; idle then lets
     * the resulting view changes settle.
     */
    private void tab(int position) {
        ((TabLayout) search.getView().findViewById(R.id.trip_type_tabs)).getTabAt(position).select();
        idle();
    }

    /**
     * Returns null when no fragment with that tag is attached, which the route-list test relies on
     * to see that the picker has not opened yet.
     */
    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The rows of the airport picker on screen, by name. */
    private List<String> airports() {
        idle();
        RecyclerView list = dialog("airport_list").getView().findViewById(R.id.test_list);
        List<String> names = new ArrayList<>();
        // Reads the first child of each laid-out row, so header rows such as Favourites and All
        // airports appear in the result next to the airports, and only rows the RecyclerView has
        // actually created are counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return names;
    }

    private void pickAirport(String name) {
        DialogFragment picker = dialog("airport_list");
        RecyclerView list = picker.getView().findViewById(R.id.test_list);
        // The position in airports() maps straight to a child row. A name that is not on screen
        // gives indexOf -1, getChildAt(-1) returns null, and the click then throws.
        list.getChildAt(airports().indexOf(name)).performClick();
        idle();
    }

    /**
     * Returns null while no snackbar text view is in the activity.
     */
    private String snackbar() {
        TextView message = activity.findViewById(R.id.snackbar_text);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Adds the given number of days to the current instant while keeping the time of day. Negative
     * values give past dates, such as inDays(-3) for the stale recent search below.
     */
    private static long inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        return day.getTimeInMillis();
    }

    /**
     * Keeps only weekday, day and short month in the default locale. Two instants on the same
     * calendar day therefore compare equal even though the tests and the form take their clock
     * readings at different moments.
     */
    private static String day(long time) {
        return new SimpleDateFormat("EEE, d MMM", Locale.getDefault()).format(new Date(time));
    }

    /**
     * The form defaults to a round trip (R) from tomorrow to a week later. The first tab switches
     * to one way (O) with a single date. The third tab switches to multi-city (M), which hides the
     * single route row and shows a list that starts with two legs.
     */
    @Test
    public void formShowsTripTypeTabsWithTheirRowsAndTitle() {
        open(null);
        assertEquals("Book a flight", activity.getScreenTitle().getText().toString());
        assertEquals(3, ((TabLayout) search.getView().findViewById(R.id.trip_type_tabs)).getTabCount());
        assertEquals("R", search.searchPage.getTripType());
        assertEquals(day(inDays(1)) + " - " + day(inDays(8)), text(R.id.date_text));

        tab(0);
        assertEquals("O", search.searchPage.getTripType());
        assertEquals(day(inDays(1)), text(R.id.date_text));

        tab(2);
        assertEquals("M", search.searchPage.getTripType());
        assertEquals(View.GONE, search.getView().findViewById(R.id.dep_arr_container).getVisibility());
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.multi_city_container).getVisibility());
        assertEquals(2, ((RecyclerView) search.getView().findViewById(R.id.multi_city_list)).getChildCount());
    }

    /**
     * With the routeRestriction setting FALSE, picking a departure opens the arrival list at once.
     * Picking the same airport there is refused with a snackbar, and the switch button swaps the
     * codes and cities of the two ends.
     */
    @Test
    public void airportPickersChooseSwapAndRefuseTheSameAirportTwice() {
        setting("routeRestriction", "FALSE");
        open(null);
        click(R.id.dep_airport_container);
        // the configured favourites (Paris, Nice) lead the list under their header
        assertEquals(asList("Favourites", "Paris, Charles de Gaulle", "Nice, Cote d Azur", "All airports", "London, Heathrow",
                "New York, John F. Kennedy", "Dubai, Dubai International"), airports());
        pickAirport("London, Heathrow");
        // the arrival list follows at once
        assertEquals("LHR", text(R.id.dep_airport_code));
        // This pick lands in the arrival list that opened after the departure pick.
        pickAirport("London, Heathrow");
        assertEquals("Departure and arrival airports must differ", snackbar());

        click(R.id.arr_airport_container);
        pickAirport("Nice, Cote d Azur");
        assertEquals("NCE", search.searchPage.getReturnAirportCode());
        // Departure LHR and arrival NCE become departure NCE and arrival LHR, with the city
        // following the code.
        click(R.id.airport_switch);
        assertEquals("NCE", search.searchPage.getDepartureAirportCode());
        assertEquals("LHR", search.searchPage.getReturnAirportCode());
        assertEquals("Nice", search.searchPage.getDepartureAirportCity());
    }

    /**
     * Launching queues a DynamicResourceService refresh, which the test runs by hand. The
     * departure picker is then tapped before the looper delivers the route reply, so a waiting
     * dialog is expected instead of the airport list. Once ROUTE_LIST_UPDATED arrives, the list
     * offers only airports in the fetched route list and arrivals from London are narrowed to its
     * destinations. The flight schedule screen is then checked for the same narrowing.
     */
    @Test
    public void pickersWaitForTheRouteListFetchedAtStartAndNarrowArrivalsToIt() throws Exception {
        chooseLocale("GB", "GB");
        launch(new Intent(app, LaunchActivity.class));
        // Capturing the intent the launch activity started lets the test run the service under its
        // own control.
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(DynamicResourceService.class.getName(), refresh.getComponent().getClassName());
        open(null);
        // Registered before the service runs so that its broadcast cannot be missed.
        listen("ROUTE_LIST_UPDATED");
        Robolectric.buildIntentService(DynamicResourceService.class, refresh).create().handleIntent();
        // tapped before the looper runs, so the route reply cannot have been delivered yet
        search.getView().findViewById(R.id.dep_airport_container).performClick();
        // No airport list fragment exists yet, but some dialog is already showing: this is the
        // waiting state.
        assertNull(dialog("airport_list"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        await(() -> events.contains("ROUTE_LIST_UPDATED"));
        idle();
        assertEquals(asList("Favourites", "Paris, Charles de Gaulle", "Nice, Cote d Azur", "All airports", "London, Heathrow"), airports());
        pickAirport("London, Heathrow");
        // the server flies LHR to CDG and JFK only (the bundled list also to DXB)
        List<String> fromLondon = asList("Favourites", "Paris, Charles de Gaulle", "All airports", "New York, John F. Kennedy");
        assertEquals(fromLondon, airports());
        pickAirport("New York, John F. Kennedy");

        // A second screen with its own departure picker, shown in the same container, to check
        // that it applies the same route narrowing.
        FlightScheduleFragment timetable = new FlightScheduleFragment();
        Navigator.showFragment(activity, timetable, R.id.container, false, false);
        idle();
        timetable.getView().findViewById(R.id.dep_airport_container).performClick();
        idle();
        pickAirport("London, Heathrow");
        assertEquals(fromLondon, airports());
    }

    /**
     * The form is a round trip by default, so the calendar dialog carries both a from and a to
     * picker. Done copies both dates into the date text and into the depCal and arrCal calendars
     * of searchPage.
     */
    @Test
    public void datePickerSetsDepartureAndReturn() {
        open(null);
        click(R.id.dep_date_container);
        Dialog calendar = dialog("calendar").getDialog();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_YEAR, 3);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DAY_OF_YEAR, 10);
        ((DatePicker) calendar.findViewById(R.id.datePickerFrom)).updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        ((DatePicker) calendar.findViewById(R.id.datePickerTo)).updateDate(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        calendar.findViewById(R.id.datePickerDone).performClick();
        idle();

        assertEquals(day(from.getTimeInMillis()) + " - " + day(to.getTimeInMillis()), text(R.id.date_text));
        assertEquals(day(from.getTimeInMillis()), day(search.searchPage.getDepCal().getTimeInMillis()));
        assertEquals(day(to.getTimeInMillis()), day(search.searchPage.getArrCal().getTimeInMillis()));
    }

    /**
     * With the numOfTrav setting at 2, two taps on the fourth view of the CHD row raise the child
     * count by one only, because the total then equals the setting and the second tap is refused.
     * The cabin picker reuses the paxCabin tag.
     */
    @Test
    public void passengerAndCabinPickerSetCountsWithinTheMaximumAndTheCabin() {
        setting("numOfTrav", "2");
        open(null);
        click(R.id.pax_container);
        AlertDialog pax = (AlertDialog) dialog("paxCabin").getDialog();
        ViewGroup children = pax.getWindow().getDecorView().findViewWithTag("CHD");
        children.getChildAt(3).performClick();
        children.getChildAt(3).performClick();
        pax.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2", text(R.id.no_of_pax));
        assertEquals("1", search.searchPage.getPaxTypeObjects().get(1).getPaxTypeCount());

        click(R.id.cabin_class_container);
        Dialog cabins = dialog("paxCabin").getDialog();
        ((RadioButton) cabins.getWindow().getDecorView().findViewWithTag("BUS")).performClick();
        idle();
        assertEquals("Business", text(R.id.cabin_class_type));
        assertEquals("BUS", search.searchPage.getCabinClassObject().getCabinCode());
    }

    /**
     * Picking a departure and then an arrival for the first leg also fills the second leg's
     * departure with that arrival (CDG). The second leg's calendar sets only a from date. Two adds
     * take the list from two legs to four and disable the add button; removing the last leg
     * enables it again.
     */
    @Test
    public void multiCityLegsAreAddedAndRemovedUpToTheMaximumEachWithItsAirportsAndDate() {
        open(null);
        tab(2);
        RecyclerView legs = search.getView().findViewById(R.id.multi_city_list);
        legs.getChildAt(0).findViewById(R.id.dep_airport_code_multicity).performClick();
        idle();
        pickAirport("London, Heathrow");
        pickAirport("Paris, Charles de Gaulle");
        // The same list object is checked again after the adds and the removal, so the form is
        // expected to change it in place.
        List<SearchObject> list = search.searchPage.getMultiCityObjects();
        assertEquals("LHR", list.get(0).getDepartureAirportCode());
        assertEquals("CDG", list.get(0).getReturnAirportCode());
        assertEquals("CDG", list.get(1).getDepartureAirportCode());

        legs.getChildAt(1).findViewById(R.id.dep_date_container_multicity).performClick();
        idle();
        Dialog calendar = dialog("calendar").getDialog();
        Calendar leg = Calendar.getInstance();
        leg.add(Calendar.DAY_OF_YEAR, 12);
        ((DatePicker) calendar.findViewById(R.id.datePickerFrom)).updateDate(leg.get(Calendar.YEAR), leg.get(Calendar.MONTH), leg.get(Calendar.DAY_OF_MONTH));
        calendar.findViewById(R.id.datePickerDone).performClick();
        idle();
        assertEquals(day(leg.getTimeInMillis()), day(list.get(1).getDepTime()));

        click(R.id.add_flight_button);
        click(R.id.add_flight_button);
        assertEquals(4, list.size());
        assertFalse(search.getView().findViewById(R.id.add_flight_button).isEnabled());
        legs.getChildAt(3).findViewById(R.id.close_imagebutton_multicity).performClick();
        idle();
        assertEquals(3, list.size());
        assertTrue(search.getView().findViewById(R.id.add_flight_button).isEnabled());
    }

    /**
     * The user is logged in, with a saved profile holding 100 miles and the pay-with-miles and
     * corporate code settings on. All three option rows show, and flexible dates only become
     * enabled after search by price is clicked. The miles label first shows the saved 100, then
     * 12400 once the spinner hides and three seconds of looper time have passed.
     */
    @Test
    public void optionsAreShownWhenConfiguredAndMilesFollowTheProfile() throws Exception {
        logIn("anna.berg", "Sunrise-42");
        SessionStore.getInstance(app).saveProfile("{\"status\":\"SUCCESS\",\"profiles\":[{\"miles\":\"100\"}]}");
        setting("enablePayWithMiles", "true");
        setting("enableCorporateCode", "true");
        setting("refreshProfile", "false"); // the main screen's own refresh would bring the miles first
        AppController.loggedIn = true;
        open(null);
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.corporate_code_container).getVisibility());
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.promo_code_container).getVisibility());
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.search_by_price).getVisibility());
        assertFalse(search.getView().findViewById(R.id.flexible_dates).isEnabled());
        click(R.id.search_by_price);
        assertTrue(search.getView().findViewById(R.id.flexible_dates).isEnabled());

        search.getView().findViewById(R.id.pay_with_miles).performClick();
        assertEquals("100 miles", text(R.id.userFFMiles));
        await(() -> search.getView().findViewById(R.id.milesSpinner).getVisibility() == View.GONE);
        // Moves the main looper clock three seconds forward so that delayed posted work runs
        // before the last check.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("12400 miles", text(R.id.userFFMiles));
    }

    /**
     * A tree records every Timber message so the test can check that the NEW_SEARCH event is
     * logged. Searching with an empty form starts an animation on the departure row, lists both
     * missing airports in an alert and saves nothing. A complete form is then saved as the one
     * recent search.
     */
    @Test
    public void searchShowsTheErrorsOfAnInvalidFormAndKeepsAValidOneAsRecent() {
        final List<String> log = new ArrayList<>();
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                log.add(message);
            }
        });
        open(null);
        search.getView().findViewById(R.id.search_button).performClick();
        // Checked straight after the click, before idle runs the looper.
        assertNotNull(search.getView().findViewById(R.id.dep_airport_container).getAnimation());
        idle();
        assertTrue(log.stream().anyMatch(message -> message.startsWith("event NEW_SEARCH")));
        assertEquals("Please select a departure airport.\nPlease select an arrival airport.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(SessionStore.getRecentSearches(app).isEmpty());

        click(R.id.dep_airport_container);
        pickAirport("London, Heathrow");
        pickAirport("Paris, Charles de Gaulle");
        click(R.id.search_button);
        ArrayList<SearchPageObject> recent = SessionStore.getRecentSearches(app);
        assertEquals(1, recent.size());
        assertEquals("CDG", recent.get(0).getReturnAirportCode());
        // Removes every planted tree so later tests do not feed this log list.
        Timber.uprootAll();
    }

    /**
     * A one-way Paris to Nice recent search that departs and arrives at the given instant, with
     * the GB economy cabin and the GB passenger types as read through SessionStore.
     */
    private static SearchPageObject saved(long departure) {
        SearchPageObject saved = new SearchPageObject();
        saved.setTripType("O");
        saved.setDepartureAirportCode("CDG");
        saved.setDepartureAirportCity("Paris");
        saved.setReturnAirportCode("NCE");
        saved.setReturnAirportCity("Nice");
        saved.setDepTime(departure);
        saved.setArrTime(departure);
        saved.setCabinClassObject(com.dalrotia.merci.app.session.JsonParser.findCabinClass(
                SessionStore.getCabinClasses("GB", AppController.getInstance()), "ECO"));
        saved.setPaxTypeObjects(com.dalrotia.merci.app.session.JsonParser.parsePaxTypes(
                SessionStore.getPaxTypes("GB", AppController.getInstance())));
        return saved;
    }

    /**
     * Three stored searches: one four days out, one three days in the past, and a multi-city one
     * with legs at six and nine days. The form lists three rows and opens prefilled from the first
     * entry. Loading the past one resets its date to tomorrow with a snackbar. After loading the
     * first one, the store holds two entries, and loading the multi-city one puts it first with
     * its LHR leg intact.
     */
    @Test
    public void recentSearchesAreListedAndOneIsLoadedAndSearchedOrItsPastDatesReset() {
        SearchPageObject multiCity = saved(inDays(6));
        multiCity.setTripType("M");
        multiCity.setMultiCityObjects(new ArrayList<SearchObject>(asList(saved(inDays(6)), saved(inDays(9)))));
        // Changing only the second leg's arrival makes that leg recognisable in the final check.
        multiCity.getMultiCityObjects().get(1).setReturnAirportCode("LHR");
        SessionStore.saveRecentSearches(new ArrayList<>(asList(saved(inDays(4)), saved(inDays(-3)), multiCity)), app);
        open(null);
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.recent_search_layout).getVisibility());
        RecyclerView list = search.getView().findViewById(R.id.recent_searches_list);
        assertEquals(3, list.getChildCount());
        assertEquals("CDG", text(R.id.dep_airport_code));

        list.getChildAt(1).performClick();
        idle();
        assertEquals(day(inDays(1)), text(R.id.date_text));
        assertEquals("The departure date was in the past: dates were reset", snackbar());

        list.getChildAt(0).performClick();
        idle();
        assertEquals(day(inDays(4)), text(R.id.date_text));
        assertEquals(2, SessionStore.getRecentSearches(app).size());

        list.getChildAt(2).performClick();
        idle();
        assertEquals("LHR", SessionStore.getRecentSearches(app).get(0).getMultiCityObjects().get(1).getReturnAirportCode());
    }

    /**
     * The deal runs LHR to JFK, round trip and business only, with departure between five and
     * twenty days out, two to four passengers and infants restricted. The airports show and refuse
     * taps, the form shows 2 passengers, and the date text stays "Select a date" while the model
     * already holds day 5 out and day 12 back. Two tabs remain, with the first hidden, and the
     * calendar is bounded to the deal's window.
     */
    @Test
    public void dealPrefillsTheFormHoldsDatesToItsWindowAndLocksItsAirports() {
        DealData deal = new DealData("LHR", "JFK", "399", "GBP", new Date(inDays(20)));
        deal.setTripTypes(new ArrayList<>(asList("R")));
        deal.setCabinClasses(new ArrayList<>(asList("BUS")));
        deal.setMinDate(new Date(inDays(5)));
        deal.setMaxDate(new Date(inDays(20)));
        deal.setMinPax(2);
        deal.setMaxPax(4);
        HashMap<String, String> restrictions = new HashMap<>();
        restrictions.put("restrictedPax", "INF");
        deal.setRestrictions(restrictions);
        open(deal);

        assertEquals("LHR", text(R.id.dep_airport_code));
        assertEquals("JFK", text(R.id.arr_airport_code));
        assertFalse(search.getView().findViewById(R.id.dep_airport_container).isClickable());
        assertEquals("Business", text(R.id.cabin_class_type));
        assertEquals("2", text(R.id.no_of_pax));
        assertEquals("Select a date", text(R.id.date_text));
        TabLayout tabs = search.getView().findViewById(R.id.trip_type_tabs);
        assertEquals(2, tabs.getTabCount());
        // The first tab view stays in the tab strip but is hidden.
        assertEquals(View.GONE, ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).getVisibility());
        assertEquals(day(inDays(5)), day(search.searchPage.getDepTime()));
        assertEquals(day(inDays(12)), day(search.searchPage.getArrCal().getTimeInMillis()));
        assertEquals(day(inDays(5)), day(search.searchPage.getDepCal().getTimeInMillis()));

        click(R.id.dep_date_container);
        DatePicker from = dialog("calendar").getDialog().findViewById(R.id.datePickerFrom);
        assertEquals(day(inDays(5)), day(from.getMinDate()));
        assertEquals(day(inDays(20)), day(from.getMaxDate()));
    }

    /**
     * A deal with empty airport codes must still fail validation once dates are accepted, and
     * nothing is saved.
     */
    @Test
    public void aDealWithoutAirportsStillAsksForThem() {
        DealData deal = new DealData("", "", "199", "GBP", new Date(inDays(20)));
        deal.setMinPax(1);
        deal.setMaxPax(4);
        open(deal);
        click(R.id.dep_date_container);
        // Done is pressed with the calendar's initial dates so that only the airports are missing.
        dialog("calendar").getDialog().findViewById(R.id.datePickerDone).performClick();
        idle();
        click(R.id.search_button);
        assertEquals("Please select a departure airport.\nPlease select an arrival airport.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(SessionStore.getRecentSearches(app).isEmpty());
    }

    /**
     * The same airport at both ends yields only the "must differ" message. In multi-city mode both
     * default legs are empty, and each leg adds its own pair of missing-airport lines, four lines
     * in all.
     */
    @Test
    public void validationNamesEachMissingOrRepeatedAirportOnce() {
        setting("routeRestriction", "FALSE");
        open(null);
        click(R.id.dep_airport_container);
        pickAirport("London, Heathrow");
        pickAirport("London, Heathrow");
        click(R.id.search_button);
        assertEquals("Departure and arrival airports must differ",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        tab(2);
        click(R.id.search_button);
        assertEquals("Please select a departure airport.\nPlease select an arrival airport.\n"
                        + "Please select a departure airport.\nPlease select an arrival airport.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(SessionStore.getRecentSearches(app).isEmpty());
    }
}
