/*
 * Builds a flight timetable search form with departure and arrival airport selectors, a date field
 * and one-way or round-trip tabs, all backed by one shared SearchPageObject. onCreateView binds
 * the views and sets up helpers, then fills the form either from a searchObject that is already
 * set or from defaults computed from configured day offsets. Taps open an airport list or a date
 * picker as target-fragment dialogs with request codes 1, 2 and 3, and their results return
 * through onActivityResult to update searchObject and the labels. The search button validates both
 * airports and passes searchObject to the ScheduleListener. onSearchResult then either forwards
 * the raw response through the PageNavigator or shows the collected messages.
 */
package com.dalrotia.merci.app.flightschedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.common.feedback.ErrorDisplay;
import com.dalrotia.merci.app.session.AppPreferences;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.flightschedule.module.ScheduleModule;
import com.dalrotia.merci.app.search.model.SearchObject;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.search.ui.AirportListFragment;
import com.dalrotia.merci.app.search.ui.DatePickerDialog2;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.app.utilities.UiUtils;
import com.dalrotia.merci.app.utilities.ViewAnimations;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own tab, click and search-result listener, so every handler reads and writes the
 * same searchObject and messages fields.
 */
public class FlightScheduleFragment extends Fragment implements TabLayout.OnTabSelectedListener, View.OnClickListener, SearchResultListener {

    private static final String TAG = FlightScheduleFragment.class.getSimpleName();
    /**
     * One list reused for every error display. validateSearch clears it, and so does a response
     * that carries listMsgs, before it is filled and shown by ErrorDisplay.
     */
    private final ArrayList<String> messages = new ArrayList<>();
    public Context context;
    public ThemeStyles styleProvider;
    public AppController appController;
    public AppPreferences repository;
    public SessionStore settingsRepository;
    /**
     * Display format for travel dates. In an English locale a Monday, 3 March shows as "Mon, 3
     * Mar".
     */
    public SimpleDateFormat dateFormat;
    /**
     * Scratch calendar used by applyDateResult. searchObject receives clones of it, so changing
     * this field later does not alter the stored calendars.
     */
    public Calendar calendar;
    /**
     * JSON handed to the airport list. loadHomeAirport fills it from the session store, and
     * selectAirportByCode can narrow it to one airport's routes entry.
     */
    public String airportData;

    @BindView(R.id.dep_airport_container)
    LinearLayout depAirportContainer;
    @BindView(R.id.arr_airport_container)
    LinearLayout arrAirportContainer;
    @BindView(R.id.dep_arr_container)
    LinearLayout depArrContainer;
    @BindView(R.id.search_button)
    Button searchButton;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.dep_date_container)
    RelativeLayout dateContainer;
    @BindView(R.id.airport_switch)
    ImageView airportSwitch;

    @BindView(R.id.dep_airport_city)
    TextView depAirportCity;
    @BindView(R.id.dep_airport_code)
    TextView depAirportCode;
    @BindView(R.id.arr_airport_city)
    TextView arrAirportCity;
    @BindView(R.id.arr_airport_code)
    TextView arrAirportCode;
    @BindView(R.id.travel_dates_text)
    TextView travelDateText;
    @BindView(R.id.travel_dates)
    TextView travelDate;

    public SearchPageObject searchObject;
    private AirportListFragment airportListDialog;

    private String departureHint;
    private String returnHint;
    /**
     * True while the two airport containers are visually swapped. It decides which list opens next
     * in onActivityResult and which hint the unrestricted lists show.
     */
    private boolean switched = false;
    /**
     * Set from a dialog result that reports a location update. While it is true, onPause leaves
     * the airport list open.
     */
    private boolean locationUpdating;
    private View rootView;
    private AppCompatActivity activity;
    private Unbinder unbinder;
    /**
     * Cached error-message catalog keyed by error code. lookupMessage loads it only when it is
     * still empty.
     */
    private JSONObject messagesJson = new JSONObject();
    private ScheduleListener scheduleListener;
    private PageNavigator pageNavigator;

    /**
     * Standard fragment factory. The bundle is kept as the fragment arguments so it survives
     * recreation.
     */
    public static FlightScheduleFragment newInstance(Bundle arguments) {
        FlightScheduleFragment fragment = new FlightScheduleFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flight_schedule, container, false);
        // Binding must come first because initViews touches the bound fields. initDependencies
        // must also run before initViews, which needs context, styleProvider and dateFormat.
        unbinder = ButterKnife.bind(this, view);
        initDependencies();
        initViews(view);
        injectDependencies();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the timetable title and status bar colour come back after onStop
        // has reset the toolbar.
        setupHeader();
    }

    private void initViews(View view) {
        departureHint = LocalizedStrings.getText("tx_merci_text_booking_avail_select_departure");
        returnHint = LocalizedStrings.getText("tx_merci_text_booking_avail_select_return");
        // Tab 0 is one-way and tab 1 is round trip. createTabView indexes a two-entry label array
        // by this position, so only 0 and 1 are valid.
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(tabLayout, 0)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(tabLayout, 1)));
        applyStyles();
        // An existing searchObject is shown as it is. Otherwise initDefaultSearch creates one, so
        // searchObject is non-null from here on.
        if (searchObject != null) populateFromSearch();
        else initDefaultSearch();
        // The listener is added only after the initial tab has been selected, so that first
        // selection does not run onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
        depAirportContainer.setOnClickListener(this);
        arrAirportContainer.setOnClickListener(this);
        dateContainer.setOnClickListener(this);
        airportSwitch.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        rootView = view;
        // Cached so onStop can reach the host activity.
        activity = (AppCompatActivity) getActivity();
        travelDateText.setText(LocalizedStrings.getText("tx_merci_traveldates"));
        searchButton.setText(LocalizedStrings.getText("tx_merci_text_booking_search"));
        // This overwrites the plural label set two lines above with the singular one, except for
        // a round trip.
        if (!searchObject.getTripType().equals("R")) travelDateText.setText(LocalizedStrings.getText("tx_merci_traveldate"));
    }

    /* Set header. */

    private void setupHeader() {
        // The host must be a MainActivity, or this cast throws.
        MainActivity activity = (MainActivity) getActivity();
        activity.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.img_menu_reversed));
        activity.getTitleLogo().setVisibility(View.GONE);
        activity.getScreenTitle().setVisibility(View.VISIBLE);
        // The same localized timetable text is passed twice, as both the title text and the second
        // text argument.
        ViewUtils.applyStyle(styleProvider.getStyle("pageHeaderText"), LocalizedStrings.getText("tx_merci_text_tt_timetable"), LocalizedStrings.getText("tx_merci_text_tt_timetable"), activity.getScreenTitle());
        UiUtils.setStatusBarColor((AppCompatActivity) getActivity(), R.color.headerBackground, context);
    }

    public void initDependencies() {
        context = getContext();
        styleProvider = new ThemeStyles();
        appController = (AppController) context.getApplicationContext();
        repository = new AppPreferences(context);
        settingsRepository = SessionStore.getInstance(context);
        // Uses the device locale, so day and month names follow the user's language.
        dateFormat = new SimpleDateFormat("EEE, d MMM", Locale.getDefault());
        calendar = Calendar.getInstance();
        // Gives airportData its first value before any list is opened.
        loadHomeAirport();
    }

    private View createTabView(TabLayout tabLayout, int position) {
        // Labels in tab order: one-way first, round trip second.
        String tabs[] = {LocalizedStrings.getText("tx_merci_text_tt_one_way"), LocalizedStrings.getText("tx_merci_text_tt_round_trip")};
        LayoutInflater li = LayoutInflater.from(context);
        View tab = li.inflate(R.layout.custom_tab, tabLayout, false);
        ((TextView) tab.findViewById(R.id.tabTitle)).setText(tabs[position]);
        return tab;
    }

    private void applyStyles() {
        ViewUtils.applyStyle(styleProvider.getStyle("primaryButtonText"), searchButton);
        // The label style is applied to a one-element list holding only the travel-date caption.
        ViewUtils.applyStyle(styleProvider.getStyle("label"), new ArrayList<>(Collections.singletonList(travelDateText)));
    }

    private void populateFromSearch() {
        // City labels get the label style and codes get the large selector style, the same pair
        // setAirportLabels uses after a pick.
        ViewUtils.applyStyle(styleProvider.getStyle("label"), searchObject.getDepartureAirportCity(), null, depAirportCity);
        ViewUtils.applyStyle(styleProvider.getStyle("selector1LargeText"), searchObject.getDepartureAirportCode(), null, depAirportCode);
        ViewUtils.applyStyle(styleProvider.getStyle("label"), searchObject.getReturnAirportCity(), null, arrAirportCity);
        ViewUtils.applyStyle(styleProvider.getStyle("selector1LargeText"), searchObject.getReturnAirportCode(), null, arrAirportCode);
        // Trip type "R" selects the round-trip tab and shows a date range. Any other value is
        // treated as one-way.
        if (searchObject.getTripType().equals("R")) {
            tabLayout.getTabAt(1).select();
            updateTabColors(1);
            // Both ends use dateFormat, for example "Mon, 3 Mar - Fri, 7 Mar".
            String travelDateRoundTrip = dateFormat.format(new Date(searchObject.getDepTime())) + " - " + dateFormat.format(new Date(searchObject.getArrTime()));
            ViewUtils.applyStyle(styleProvider.getStyle("inputText"), travelDateRoundTrip, null, travelDate);
        } else {
            String travelDateOneWay = dateFormat.format(new Date(searchObject.getDepTime()));
            ViewUtils.applyStyle(styleProvider.getStyle("inputText"), travelDateOneWay, null, travelDate);
            travelDateText.setText(LocalizedStrings.getText("tx_merci_traveldate"));
            tabLayout.getTabAt(0).select();
            updateTabColors(0);
        }
    }

    private void initDefaultSearch() {
        // A fresh object has no airport codes yet, which is what validateSearch and swapAirports
        // test for.
        searchObject = new SearchPageObject();
        String departure = LocalizedStrings.getText("tx_merci_new_departure");
        String arrival = LocalizedStrings.getText("tx_merciapps_arrival");
        // Placeholder words replace the city names, and the code views only receive their style.
        ViewUtils.applyStyle(styleProvider.getStyle("selector1TinyText"), String.valueOf(departure), null, depAirportCity);
        ViewUtils.applyStyle(styleProvider.getStyle("selector1TinyText"), String.valueOf(arrival), null, arrAirportCity);

        ViewUtils.applyStyle(styleProvider.getStyle("selector1LargeText"), depAirportCode);
        ViewUtils.applyStyle(styleProvider.getStyle("selector1LargeText"), arrAirportCode);
        // The form opens as a round trip by default.
        searchObject.setTripType("R");
        tabLayout.getTabAt(1).select();
        updateTabColors(1);
        Calendar departureCalender = Calendar.getInstance();
        // Both offsets are read from config as whole days, and a non-integer value throws
        // NumberFormatException. With departureUIOffsetDate 1 and returnDayRange 7, departure is
        // tomorrow and return is eight days from today.
        departureCalender.add(Calendar.DATE, Integer.parseInt(LocalizedStrings.getValue("departureUIOffsetDate")));
        Calendar returnCalender = Calendar.getInstance();
        returnCalender.add(Calendar.DATE, Integer.parseInt(LocalizedStrings.getValue("departureUIOffsetDate")));
        returnCalender.add(Calendar.DATE, Integer.parseInt(LocalizedStrings.getValue("returnDayRange")));
        searchObject.setDepCal(departureCalender);
        searchObject.setArrCal(returnCalender);
        // The epoch-millisecond times are taken from the same calendars, so the two
        // representations agree.
        searchObject.setDepTime(departureCalender.getTime().getTime());
        searchObject.setArrTime(returnCalender.getTime().getTime());
        String travelDateRoundTrip = dateFormat.format(new Date(searchObject.getDepTime())) + " - " + dateFormat.format(new Date(searchObject.getArrTime()));
        ViewUtils.applyStyle(styleProvider.getStyle("inputText"), travelDateRoundTrip, null, travelDate);
    }

    /**
     * The active tab gets its text style, then its colour is set again from the resource. Every
     * other tab gets the inactive style and colour.
     */
    private void updateTabColors(int position) {
        ViewUtils.applyStyle(styleProvider.getStyle("tabActiveText"), (TextView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tabTitle));
        ((TextView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tabTitle)).setTextColor(ContextCompat.getColor(context, R.color.tabActiveText));
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i != position) {
                ViewUtils.applyStyle(styleProvider.getStyle("tabInActiveText"), (TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tabTitle));
                ((TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tabTitle)).setTextColor(ContextCompat.getColor(context, R.color.tabInactiveText));
            }
        }
    }

    private void loadHomeAirport() {
        airportData = SessionStore.getAirportData(AppController.languageCode, context);
    }

    /* Handles clicks on the airport, date and search views. */

    @Override
    public void onClick(View v) {
        // The request codes passed here are the cases onActivityResult switches on: 1 departure, 2
        // arrival, 3 date.
        switch (v.getId()) {
            case R.id.dep_airport_container:
                openDepartureSearch(1, getContext(), searchObject);
                break;
            case R.id.arr_airport_container:
                openArrivalSearch(2, searchObject);
                break;
            case R.id.dep_date_container:
                showDatePicker(3, searchObject);
                break;
            case R.id.airport_switch:
                swapAirports();
                break;
            case R.id.search_button:
                submitSearch();
                break;
        }
    }

    private void submitSearch() {
        // Without a listener, validation still runs and can show errors, but nothing is sent.
        if (validateSearch() && scheduleListener != null) {
            scheduleListener.search(context, searchObject);
        }
    }

    public void swapAirports() {
        // Does nothing until both airport codes are set.
        if (searchObject.getDepartureAirportCode() != null && searchObject.getReturnAirportCode() != null) {
            // The containers trade places on screen, and their gravity flips so each one's text
            // keeps to its outer edge.
            ViewAnimations.swapViews(depAirportContainer, arrAirportContainer);
            if (switched) {
                depAirportContainer.setGravity(Gravity.START);
                arrAirportContainer.setGravity(Gravity.END);
            } else {
                depAirportContainer.setGravity(Gravity.END);
                arrAirportContainer.setGravity(Gravity.START);
            }
            // The switch icon turns with every swap.
            ViewAnimations.rotate(airportSwitch, 500, 180);
            // Only the model's codes and cities trade places. The labels stay inside their
            // containers, which the animation has moved.
            String departureCode = searchObject.getDepartureAirportCode();
            searchObject.setDepartureAirportCode(searchObject.getReturnAirportCode());
            searchObject.setReturnAirportCode(departureCode);
            String departureCity = searchObject.getDepartureAirportCity();
            searchObject.setDepartureAirportCity(searchObject.getReturnAirportCity());
            searchObject.setReturnAirportCity(departureCity);
            // Toggled on each completed swap, so two swaps return to the unswapped state.
            switched = !switched;
        }
    }

    /* Take in info from Airport Search and Calendar. */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed dialog returns another result code and changes nothing, but super
        // is still called.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // A result reporting a location update only stores that flag, and no airport
                    // is applied.
                    if (data.hasExtra("locationUpdating")) locationUpdating = data.getBooleanExtra("locationUpdating", false);
                    else {
                        locationUpdating = false;
                        applyAirportResult(data, 1);
                        // Chains the lists. When not swapped, picking a departure opens the
                        // arrival list next; when swapped, picking an arrival (case 2) opens the
                        // departure list next.
                        if (!switched) openArrivalSearch(2, searchObject);
                    }
                    break;
                case 2:
                    if (data.hasExtra("locationUpdating")) locationUpdating = data.getBooleanExtra("locationUpdating", false);
                    else {
                        locationUpdating = false;
                        applyAirportResult(data, 2);
                        if (switched) openDepartureSearch(1, getContext(), searchObject);
                    }
                    break;
                case 3:
                    applyDateResult(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Changing tabs rewrites the trip type and the date caption. The round-trip view shows the
        // stored ArrTime even if the user never picked one.
        switch (tab.getPosition()) {
            case 0:
                travelDateText.setText(LocalizedStrings.getText("tx_merci_traveldate"));
                searchObject.setTripType("O");
                // One-way shows only the departure date.
                String travelDateOneWay = dateFormat.format(new Date(searchObject.getDepTime()));
                ViewUtils.applyStyle(styleProvider.getStyle("inputText"), travelDateOneWay, null, travelDate);
                updateTabColors(0);
                break;
            case 1:
                travelDateText.setText(LocalizedStrings.getText("tx_merci_traveldates"));
                // Round trip shows the stored departure and arrival as one range.
                String travelDateRoundTrip = dateFormat.format(new Date(searchObject.getDepTime())) + " - " + dateFormat.format(new Date(searchObject.getArrTime()));
                ViewUtils.applyStyle(styleProvider.getStyle("inputText"), travelDateRoundTrip, null, travelDate);
                searchObject.setTripType("R");
                updateTabColors(1);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /* Launches child fragments. */

    private void openDepartureSearch(int code, Context context, SearchObject searchObject) {
        // When routeRestriction is "TRUE" and only the arrival is known, airportData is narrowed
        // to that airport's entry from the routes JSON, so the departure list offers matching
        // routes.
        if (LocalizedStrings.getValue("routeRestriction").equals("TRUE")) {
            if (searchObject.getReturnAirportCode() != null && searchObject.getDepartureAirportCode() == null) selectAirportByCode(searchObject.getReturnAirportCode());
            // favoritesExist is true whenever the favouriteAirports setting is non-empty.
            showAirportList(airportData, departureHint, code, false, !TextUtils.isEmpty(LocalizedStrings.getValue("favouriteAirports")));
        } else {
            // Reloading undoes any narrowing that an earlier restricted pick made to airportData.
            loadHomeAirport();
            // When routes are unrestricted, the routes feed the list and the hint follows the swap
            // state, because the container tapped may hold the other leg.
            showAirportList(AppController.getInstance().routes, switched ? returnHint : departureHint, code, true, !TextUtils.isEmpty(LocalizedStrings.getValue("favouriteAirports")));
        }
    }

    private void openArrivalSearch(int code, SearchObject searchObject) {
        if (LocalizedStrings.getValue("routeRestriction").equals("TRUE")) {
            // When routes are restricted, the known departure narrows airportData to its routes,
            // and the list is built from them.
            if (searchObject.getDepartureAirportCode() != null) selectAirportByCode(searchObject.getDepartureAirportCode());
            showAirportList(airportData, returnHint, code, false, !TextUtils.isEmpty(LocalizedStrings.getValue("favouriteAirports")));
        } else {
            // Same reset as for the departure list. The hint follows the swap state, as in
            // openDepartureSearch.
            loadHomeAirport();
            showAirportList(airportData, switched ? departureHint : returnHint, code, true, !TextUtils.isEmpty(LocalizedStrings.getValue("favouriteAirports")));
        }
    }

    /**
     * Loads the full airport list from the session store and passes it with the route JSON. The
     * dialog's target is this fragment with the given code, so its result comes back through
     * onActivityResult.
     */
    private void showAirportList(String routeJson, final String hint, int code, boolean isAirportList, boolean favoritesExist) {
        String json = SessionStore.getAirports(AppController.languageCode, context);
        boolean isGeoEnabled = ViewUtils.isTrue(ViewUtils.getSetting("enableGeoLocation", context));
        airportListDialog = AirportListFragment.newInstance(routeJson, json, getString(R.string.airportCodesKey), hint, LocalizedStrings.getValue("tx_merci_search_here"), isAirportList, favoritesExist, isGeoEnabled);
        airportListDialog.setTargetFragment(this, code);
        airportListDialog.show(getFragmentManager(), "airport_list");
    }

    public void selectAirportByCode(String airportCode) {
        // The routes JSON is a single object keyed by airport code. Nothing happens when it is
        // empty.
        String json = AppController.getInstance().routes;
        if (!TextUtils.isEmpty(json)) {
            try {
                // airportData becomes that airport's object from the routes JSON. An unknown code
                // throws JSONException, which is logged, and the previous value is left in place.
                airportData = String.valueOf((new JSONObject(json)).getJSONObject(airportCode));
            } catch (JSONException e) {
                // The error is only logged, and the caller still opens the list with the current
                // airportData.
                timber.log.Timber.e(e, String.valueOf(e));
            }
        }
    }

    /**
     * The result must look like "CODE#City,more", so "XYZ#Springfield,Region" gives code "XYZ" and
     * city "Springfield". A value without "#" throws ArrayIndexOutOfBoundsException.
     */
    private void applyAirportResult(Intent data, int requestCode) {
        Bundle bundle = data.getExtras();
        String airportStream = bundle.getString("airport");
        String[] airportArray = airportStream.split("#");
        String cityParts[] = airportArray[1].split(",");
        String airportCode = airportArray[0], city = cityParts[0];
        // Code 1 fills the departure side and code 2 the arrival side. Any other code is ignored.
        if (requestCode == 1) {
            setDepartureAirport(searchObject, airportCode, city);
            setAirportLabels(depAirportCity, depAirportCode, airportCode, city);
        } else if (requestCode == 2) {
            setArrivalAirport(searchObject, airportCode, city);
            setAirportLabels(arrAirportCity, arrAirportCode, airportCode, city);
        }
    }

    /**
     * Writes only the model. Callers update the labels separately.
     */
    public void setDepartureAirport(SearchObject searchObject, String airportCode, String airportName) {
        searchObject.setDepartureAirportCode(airportCode);
        searchObject.setDepartureAirportCity(airportName);
    }

    /**
     * The arrival is stored in the model's return fields, which every other method reads as the
     * arrival.
     */
    public void setArrivalAirport(SearchObject searchObject, String airportCode, String airportName) {
        searchObject.setReturnAirportCode(airportCode);
        searchObject.setReturnAirportCity(airportName);
    }

    /**
     * Uses the same styles as populateFromSearch, so picked airports look like restored ones.
     */
    private void setAirportLabels(TextView city, TextView code, String airportCode, String airportCity) {
        ViewUtils.applyStyle(styleProvider.getStyle("selector1LargeText"), airportCode, null, code);
        ViewUtils.applyStyle(styleProvider.getStyle("label"), airportCity, null, city);
    }

    private void applyDateResult(Intent data) {
        Bundle bundle = data.getExtras();
        // getLong returns 0 for a missing key, so a to value of 0 means no return date was chosen.
        long from = bundle.getLong("FROM_DATE");
        long to = bundle.getLong("TO_DATE");
        long maxDate = bundle.getLong("MAX_DATE");
        searchObject.setDepTime(from);
        // The calendar field is set, and a copy of it is stored as the departure calendar. For
        // round trips it is later set to the return date and a copy is stored as the arrival
        // calendar, so the two stay apart.
        calendar.setTimeInMillis(from);
        searchObject.setDepCal((Calendar) calendar.clone());
        // For a round trip with a return date, this single-date text is replaced by the range
        // below.
        Date depDate = new Date(from);
        ViewUtils.applyStyle(styleProvider.getStyle("inputText"), dateFormat.format(depDate), null, travelDate);
        // One-way only: the existing arrival calendar is moved forward, or capped, so it stays
        // consistent with the new departure.
        if (!searchObject.getTripType().equalsIgnoreCase("R")) {
            Calendar arrivalDate = searchObject.getArrCal();
            // The cap passed on is one day before the picker's maximum date.
            adjustArrivalDate(arrivalDate, maxDate - DateUtils.DAY_IN_MILLIS);
            searchObject.setArrCal(arrivalDate);
            searchObject.setArrTime(arrivalDate.getTime().getTime());
        }
        if (to != 0 && searchObject.getTripType().equalsIgnoreCase("R")) {
            searchObject.setArrTime(to);
            calendar.setTime(new Date(to));
            searchObject.setArrCal((Calendar) calendar.clone());
            String travelDateRoundTrip = dateFormat.format(new Date(searchObject.getDepTime())) + " - " + dateFormat.format(new Date(searchObject.getArrTime()));
            ViewUtils.applyStyle(styleProvider.getStyle("inputText"), travelDateRoundTrip, null, travelDate);
        }
    }

    private void adjustArrivalDate(Calendar arrivalDate, long maxDate) {
        // Without a departure calendar, diff is Long.MAX_VALUE, which forces the add branch. With
        // returnDayRange 7, a daysBetween result of 3 sets the arrival to the cap. A result of 10
        // adds 7 days to the arrival calendar's current value, not to the departure.
        long diff = searchObject != null && searchObject.getDepCal() != null ? Integer.parseInt(ViewUtils.daysBetween(new Date(maxDate), searchObject.getDepCal().getTime())) : Long.MAX_VALUE;
        if (diff < ViewUtils.parseLong(LocalizedStrings.getValue("returnDayRange")))
            arrivalDate.setTimeInMillis(maxDate);
        else arrivalDate.add(Calendar.DATE, Integer.parseInt(LocalizedStrings.getValue("returnDayRange")));
    }

    private void showDatePicker(int code, SearchObject searchObject) {
        DatePickerDialog2 dialogFragment;
        // The title depends on the trip type. Both stored times are passed so the picker opens on
        // the current selection.
        if (this.searchObject.getTripType().equalsIgnoreCase("R")) dialogFragment = DatePickerDialog2.newInstance(LocalizedStrings.getText("tx_merci_text_booking_cal_bookingFlow"), searchObject.getDepTime(), searchObject.getArrTime(), this.searchObject.getTripType(), null, null, null);
        else dialogFragment = DatePickerDialog2.newInstance(LocalizedStrings.getText("tx_merci_text_booking_selectdate"), searchObject.getDepTime(), searchObject.getArrTime(), this.searchObject.getTripType(), null, null, null);
        // Request code 3 routes the picked dates to applyDateResult.
        dialogFragment.setTargetFragment(this, code);
        dialogFragment.show(getFragmentManager(), "calendar");
    }

    private boolean validateSearch() {
        boolean isValid = true;
        // Cleared first so only this run's errors are shown.
        messages.clear();
        try {
            // The catalog is parsed again on every validation. A missing key or bad JSON jumps to
            // the catch block.
            messagesJson = new JSONObject(SessionStore.getErrorMessagesJson(AppController.languageCode, context));
            if (searchObject.getDepartureAirportCode() == null) {
                isValid = false;
                // Each missing airport adds its catalog message and shakes its container, so both
                // can be reported at once.
                messages.add(messagesJson.getJSONObject("2130258").getString("localizedMessage"));
                ViewAnimations.shake(depAirportContainer, 50, context);
            }
            if (searchObject.getReturnAirportCode() == null ) {
                isValid = false;
                messages.add(messagesJson.getJSONObject("2130259").getString("localizedMessage"));
                ViewAnimations.shake(arrAirportContainer, 50, context);
            }
        } catch (JSONException e) {
            timber.log.Timber.e(e, e.getLocalizedMessage());
            // Messages added before the exception stay in the list and are shown.
            isValid = searchObject.getDepartureAirportCode() != null && searchObject.getReturnAirportCode() != null;
        }
        // The error list is shown only when a check failed. After a JSONException the search
        // goes ahead only when both airports are set.
        if (!isValid) ErrorDisplay.show(getView(), messages);
        return isValid;
    }

    private void showErrorMessage(String errorCode) {
        // Shows a single looked-up message. An unknown code yields an empty string.
        ErrorDisplay.show(getView(), new ArrayList<>(Collections.singletonList(lookupMessage(errorCode, context))));
    }

    private String lookupMessage(String errorCode, Context context) {
        String errorMessage = "";
        try {
            // Loads the catalog only when validateSearch has not filled it yet. Any parse or
            // lookup failure returns "".
            if (messagesJson.length() == 0) messagesJson = new JSONObject(SessionStore.getErrorMessagesJson(AppController.languageCode, context));
            errorMessage = messagesJson.getJSONObject(errorCode).getString("localizedMessage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorMessage;
    }

    /* Returns true when the response carries messages to show instead of results. */
    public boolean parseSearchResponse(String response, Context context) {
        // Starts as true and becomes false only when parsing finishes without finding listMsgs.
        boolean isSearchFailed = true;
        try {
            JSONObject responseJson = new JSONObject(response);
            // Only a response whose homePageId is "merci_tt_result" is checked for messages. Any
            // other id that parses counts as success.
            if (responseJson.getString("homePageId").equals("merci_tt_result")) {
                JSONObject requestParam = responseJson.getJSONObject("data").getJSONObject("booking").getJSONObject("mfarea").getJSONObject("requestParam");
                if (requestParam.has("reply") && requestParam.getJSONObject("reply").has("listMsgs")) {
                    messages.clear();
                    JSONArray listMsgs = requestParam.getJSONObject("reply").getJSONArray("listMsgs");
                    // Each entry's TEXT value becomes one displayed message, in array order.
                    for (int i = 0; i < listMsgs.length(); i++) messages.add(listMsgs.getJSONObject(i).getString("TEXT"));
                    return isSearchFailed;
                }
            }
            isSearchFailed = false;
        } catch (JSONException | NullPointerException e) {
            timber.log.Timber.e(e, String.valueOf(e));
            messages.add(lookupMessage("2130404", context));
        }
        return isSearchFailed;
    }

    @Override
    public void onSearchResult(String response) {
        // A null response shows a catalog error. A successful parse forwards the raw response with
        // action 1, which requires pageNavigator to be set.
        if (response == null) showErrorMessage("7072");
        else if (!parseSearchResponse(response, context)) {
            Bundle bundle = new Bundle();
            bundle.putString("data", response);
            bundle.putInt("action", 1);
            pageNavigator.navigate(bundle);
        } else {
            // Shows whatever parseSearchResponse collected, whether server messages or the generic
            // failure text.
            ErrorDisplay.show(rootView, messages);
        }
    }

    public ScheduleListener getScheduleListener() {
        return scheduleListener;
    }

    public void setScheduleListener(ScheduleListener scheduleListener) {
        this.scheduleListener = scheduleListener;
    }

    public PageNavigator getPageNavigator() {
        return pageNavigator;
    }

    public void setPageNavigator(PageNavigator pageNavigator) {
        this.pageNavigator = pageNavigator;
    }

    private void injectDependencies() {
        // Runs after initViews, so the bound views and searchObject already exist when the
        // fragment is registered.
        ScheduleComponent.INSTANCE.register(this);
        new ScheduleModule().load(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The airport list is dismissed on pause unless a location update is in progress.
        if (!locationUpdating && airportListDialog != null) if (airportListDialog.isVisible()) airportListDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings. The bound view fields must not be used after this.
        unbinder.unbind();
    }

    @Override
    public void onStop() {
        // The host's toolbar is then rebuilt through the activity cached in initViews, replacing
        // the header set in setupHeader.
        super.onStop();
        ((MainActivity)activity).setupToolbar();
    }

}
