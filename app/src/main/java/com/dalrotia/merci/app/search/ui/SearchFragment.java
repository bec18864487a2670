/*
 * Runs a flight search form that gathers departure and arrival airports, travel dates, passengers,
 * cabin and several toggles into one shared SearchPageObject, searchPage, and hands it to
 * SearchPresenter.search once it passes validation. Three tabs pick the trip type ("O" one-way,
 * "R" round trip, "M" multi-city); the multi-city tab edits a list of SearchObject legs through
 * MultiCityAdapter in place of the single airport and date rows. Airport, date and passenger/cabin
 * pickers are opened with numeric request codes, and their results come back through
 * onActivityResult, which writes into searchPage or into selectedLeg and then re-runs the restriction
 * checks in updateSearchStatus. Saved recent searches fill a bottom sheet; tapping one loads it
 * into searchPage and may start a search at once. EventBus messages update the miles balance, the
 * profile and deferred route lists, and a DEAL_OBJECT argument switches the form into a prefilled,
 * partly locked deal mode.
 */
package com.dalrotia.merci.app.search.ui;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import logging.core.Logger;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.analytics.Analytics;
import com.dalrotia.merci.app.callbacks.AppEventListener;
import com.dalrotia.merci.app.exceptions.AppException;
import com.dalrotia.merci.app.events.EventDispatcher;
import com.dalrotia.merci.app.common.feedback.ErrorDisplay;
import com.dalrotia.merci.app.profile.DealData;
import com.dalrotia.merci.app.profile.ItemClickListener;
import com.dalrotia.merci.app.profile.TravellerProfile;
import com.dalrotia.merci.app.navigation.ui.FragmentDrawer;
import com.dalrotia.merci.app.search.SearchPresenter;
import com.dalrotia.merci.app.search.SearchRules;
import com.dalrotia.merci.app.search.adapters.MultiCityAdapter;
import com.dalrotia.merci.app.search.adapters.RecentSearchAdapter;
import com.dalrotia.merci.app.search.model.CabinClassObject;
import com.dalrotia.merci.app.search.model.PaxExtraInfo;
import com.dalrotia.merci.app.search.model.PaxTypeObject;
import com.dalrotia.merci.app.search.model.SearchObject;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.session.AppPreferences;
import com.dalrotia.merci.app.session.JsonParser;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.ui.LoadingDialog;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.EventBus;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.app.utilities.UiUtils;
import com.dalrotia.merci.app.utilities.ViewAnimations;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for several sources: EventBus delivers to onEventReceived, the
 * recent-search adapter calls onItemClick with a row position, and the presenter (given this
 * through setListener) calls onPaxInfoChanged and onMilesLoaded.
 */
public class SearchFragment extends Fragment implements AppEventListener, ItemClickListener, SearchPresenter.RecentSearchListener {
    private static final String TAG = SearchFragment.class.getSimpleName();

    @BindView(R.id.flexible_switch)
    SwitchCompat flexibleDateSwitch;
    @BindView(R.id.tv_trip_date)
    TextView travelDate;
    @BindView(R.id.title_search)
    TextView travelDateText;
    @BindView(R.id.tv_tabTitle)
    TextView recentSearchText;
    @BindView(R.id.pax_container)
    RelativeLayout paxContainer;
    @BindView(R.id.paxText)
    TextView paxText;
    @BindView(R.id.totalPax)
    TextView totalPax;
    @BindView(R.id.cabin_class_container)
    RelativeLayout cabinClassContainer;
    @BindView(R.id.cabinClassText)
    TextView cabinClassText;
    @BindView(R.id.fare_name)
    TextView cabinClassName;
    @BindView(R.id.search_by_price)
    SwitchCompat searchByPriceSwitch;
    @BindView(R.id.search_submit)
    Button searchButton;
    @BindView(R.id.multiCityContainer)
    LinearLayout multiCityContainer;
    @BindView(R.id.multiCityRecyclerView)
    RecyclerView multiCityList;
    @BindView(R.id.airport_switch)
    ImageView airportSwitch;
    @BindView(R.id.dep_airport_container)
    LinearLayout depAirportContainer;
    @BindView(R.id.dep_airport_city)
    TextView depAirportCity;
    @BindView(R.id.dep_airport_code)
    TextView depAirportCode;
    @BindView(R.id.arr_airport_container)
    LinearLayout arrAirportContainer;
    @BindView(R.id.arr_airport_city)
    TextView arrAirportCity;
    @BindView(R.id.arr_airport_code)
    TextView arrAirportCode;
    @BindView(R.id.recent_search_layout)
    LinearLayout recentSearchLayout;
    @BindView(R.id.recentSearches)
    RecyclerView recentSearches;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.date_container)
    RelativeLayout dateContainer;
    @BindView(R.id.add_flight_button)
    Button addFlightButton;
    @BindView(R.id.corporate_code_container)
    TextInputLayout corporateCodeContainer;
    @BindView(R.id.corporate_code_text)
    TextInputEditText corporateCodeEditText;
    @BindView(R.id.begging_of_itinary)
    TextView bannerText;
    @BindView(R.id.banner_section)
    RelativeLayout bannerSection;
    @BindView(R.id.toggles_section)
    RelativeLayout togglesSection;
    @BindView(R.id.pay_with_miles_switch)
    SwitchCompat payWithMilesSwitch;
    @BindView(R.id.miles_view_layout)
    RelativeLayout milesViewLayout;
    @BindView(R.id.miles_image_view)
    ImageView milesImage;
    @BindView(R.id.miles_text_view)
    TextView userFFMiles;
    @BindView(R.id.miles_layout)
    RelativeLayout milesLayout;
    @BindView(R.id.pay_with_miles)
    RelativeLayout payWithMiles;
    @BindView(R.id.pay_with_miles_text_view)
    TextView payWithMilesTextView;
    @BindView(R.id.miles_progress)
    ProgressBar milesSpinner;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.banner_cancel_button)
    ImageView bannerCancelButton;
    @BindView(R.id.hide_show_image_view)
    ImageView hideShowIconImageView;
    @BindView(R.id.flex_date_price_divider)
    View flexDatePriceDivider;
    @BindView(R.id.cabin_class_divider)
    View verticalDivider;
    @BindView(R.id.recent_search_divider)
    View recentSearchDivider;
    @BindView(R.id.promo_code_container)
    TextInputLayout promoCodeContainer;
    @BindView(R.id.promo_code_edit_text)
    TextInputEditText promoCodeEdiText;
    @BindView(R.id.search_top_section)
    RelativeLayout topSection;
    @BindView(R.id.card_type_selection)
    LinearLayout cardTypeSelection;
    @BindView(R.id.card_payment_type)
    TextView selectCardType;
    @BindView(R.id.cardTypeLocal)
    TextView cardTypeLocal;
    @BindView(R.id.card_type_international)
    TextView cardTypeInternational;
    @BindView(R.id.card_type_divider)
    View cardSelectionDivider;
    @BindView(R.id.dep_arr_container)
    LinearLayout depArrContainer;
    /**
     * Holds the SessionStore instance; openDepartureAirportList and openArrivalAirportList read
     * the restricted route list from it when route restriction is on.
     */
    SessionStore airportRepository;
    /**
     * routeCode is the route JSON handed to the airport picker and is rewritten before each picker
     * opens, by refreshRouteCode, loadAirportRoutes or the restricted-route lookup.
     * placeholderText is the triple-dots string that marks an unset airport code, and the
     * same-airport checks ignore it.
     */
    String routeCode, departureLabel, returnLabel, sameAirportMessage, futureDateMessage, placeholderText;
    Context context;
    android.support.v7.app.AppCompatActivity activity;
    View rootView;
    private Snackbar snackbar;
    private Unbinder unbinder;
    /**
     * Mirrors searchPage's passenger list; updateAirportLabels, resetSearchDefaults and
     * onPaxCabinSelected reassign it, and applyDealPaxCount and updatePaxTotal read it.
     */
    ArrayList<PaxTypeObject> paxTypes;
    CabinClassObject cabinClass;
    TravellerProfile userMiles;
    /**
     * Read from the multicityMaxCityPair config; once the leg list reaches this size the Add
     * Flight button is disabled, and onMultiCityRemoved enables it again one below it.
     */
    int maxCityPairs;
    /**
     * The single mutable model behind the form. It is kept on the fragment between view creations,
     * which is why view creation and onResume refresh from it when it is non-null and rebuild defaults
     * only when it is null or a deal is applied.
     */
    public SearchPageObject searchPage;
    ArrayList<SearchPageObject> recentSearchPages;
    SimpleDateFormat dateFormat;
    Calendar calendar;
    AppPreferences preferences;
    ArrayList<PaxExtraInfo> paxExtraInfos;
    RecentSearchAdapter recentSearchAdapter;
    AirportListFragment airportPicker;
    DealData dealObject;
    AppController appController;
    /**
     * The multi-city leg that results for request codes 7, 8 and 9 are written into, so it has to
     * point at the right leg before those pickers are opened.
     */
    public SearchObject selectedLeg;
    private MultiCityAdapter multiCityAdapter;
    List<SearchObject> multiCityObjects;
    List<View> multiCityViews;
    ViewAnimations viewAnimator;
    ThemeStyles styleProvider;
    /**
     * Collects messages during one validation pass; both validators show the list through
     * ErrorDisplay and clear it, so messages do not carry over to the next tap.
     */
    public ArrayList<String> validationErrors = new ArrayList<>();
    JSONObject validationMessages = new JSONObject();
    int totalPaxCount = 0;
    /**
     * airportsSwapped records that the departure and arrival containers are drawn in swapped
     * positions, so taps and picker results are routed crosswise. milesFresh and
     * milesRefreshScheduled decide whether the miles balance must be fetched again, and fromDeal
     * is set once deal mode is applied.
     */
    boolean airportsSwapped, airportSwapPending, milesFresh, milesRefreshScheduled, payWithMilesEnabled, fromDeal;
    String lastSearchError = null;
    /**
     * Stays null unless the searchDisclaimer site config carries a JSON list; both banner update
     * methods do nothing while it is null.
     */
    String[] disclaimerAirports = null;
    /**
     * Set from the locationUpdating extra of airport picker results; while true, onPause leaves the
     * airport picker as it is.
     */
    boolean locationUpdating = false;
    private boolean initialized = false;
    /**
     * Names the airport list to open once ROUTE_LIST_UPDATED arrives ("loadDepAirportList" or
     * "loadArrAirportList"); the empty string means nothing is waiting.
     */
    private String pendingAirportRequest = "";
    /**
     * A multi-city search starts with this many legs, so when maxCityPairs is 2 or less the Add
     * Flight button is hidden from the start.
     */
    int minCityPairs = 2;
    /**
     * The adult count passed to the passenger dialog; applyDealPaxCount raises it to the deal's
     * minimum and caps it at maxTravelers.
     */
    private int adultCount = 1;
    /**
     * Upper limit on travellers taken from the numOfTrav config; a deal can only lower it, through
     * Math.min in applyDealPaxCount.
     */
    private int maxTravelers = ViewUtils.toInt(LocalizedStrings.getConfig("numOfTrav"));
    private LoadingDialog routeProgressDialog;
    /**
     * In deal mode the date field shows the "select date" placeholder until the user picks dates,
     * and onDatesSelected sets this to lift that.
     */
    private boolean dateChangedByUser = false;
    private SearchPresenter searchPresenter;
    private SearchRules searchRules;

    /**
     * Calls super, then logs the search screen analytics event.
     */
    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        Analytics.trackScreen("event_on_screen_search");
    }

    /**
     * Sets up the toolbar title, icon, colour and drawer listener for this screen before passing
     * on to super.
     */
    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        setupActionBarForSearch();
        super.onStart();
    }

    /**
     * Re-subscribes to miles and profile events when pay-with-miles is configured, re-renders the
     * form from a kept searchPage, and reloads recent searches from storage each time it runs.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (ViewUtils.isTrue(LocalizedStrings.getConfig("enablePayWithMiles")))
            try {
                // Registers only when not already registered under TAG, because
                // requestDynamicRoutes may have registered this fragment earlier for
                // ROUTE_LIST_UPDATED.
                if (!EventBus.isRegistered(TAG)) {
                    EventBus.register(TAG, this);
                }

                EventBus.subscribe(TAG, "MILES_CHANGED");
                EventBus.subscribe(TAG, "PROFILE_REFRESHED");
                EventBus.subscribe(TAG, "APP_LAUNCH_DATA_FETCHED");

            } catch (AppException e) {
                Logger.error(e, Log.getStackTraceString(e));
            }

        if (searchPage != null) {
            refreshSearchView();

            // The swap click moved the two containers and already swapped the codes inside
            // searchPage. Here the containers are moved back to their normal gravity and the flag
            // is cleared, so the left container maps to departure again while searchPage keeps the
            // swapped codes, which refreshSearchView has just drawn in the normal positions.
            if (airportsSwapped) {
                ViewAnimations.swapViews(depAirportContainer, arrAirportContainer);
                depAirportContainer.setGravity(Gravity.START);
                arrAirportContainer.setGravity(Gravity.END);
                ViewAnimations.rotate(airportSwitch, 500, 180);
                airportsSwapped = !airportsSwapped;
            }
        }

        // Applies passenger, cabin and date restrictions again in case searchPage changed while
        // this screen was away.
        if (searchPresenter.isRestrictionEnabled()) {
            updateSearchStatus();
        }

        loadRecentSearches();
    }

    /**
     * Unregisters from EventBus when registered, so events such as MILES_CHANGED are no longer
     * delivered here.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (EventBus.isRegistered(TAG)) {
            try {
                EventBus.unregister(TAG);
            } catch (AppException e) {
                Logger.error(e, Log.getStackTraceString(e));
            }
        }

        // While a location lookup started from the picker is still running (locationUpdating), the
        // picker is left alone; otherwise it is dismissed when it is visible.
        if (!locationUpdating && airportPicker != null && airportPicker.isVisible()) {
            airportPicker.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view-building step below reads this context field.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Fills every @BindView field from the inflated layout; the returned Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        viewAnimator = new ViewAnimations(context);
        styleProvider = new ThemeStyles();
        appController = (AppController) context.getApplicationContext();
        searchRules = SearchRules.instance;

        if (context instanceof android.support.v7.app.AppCompatActivity) {
            searchPresenter = new SearchPresenter(context, (android.support.v7.app.AppCompatActivity) context, view);
            // Routes presenter callbacks such as onPaxInfoChanged and onMilesLoaded back to this
            // fragment.
            searchPresenter.setListener(this);
        }
        // Also called again when APP_LAUNCH_DATA_FETCHED arrives in onEventReceived.
        searchPresenter.initialize();

        calendar = Calendar.getInstance();
        refreshRouteCode();
        departureLabel = LocalizedStrings.getString("tx_merci_text_booking_avail_select_departure");
        returnLabel = LocalizedStrings.getString("tx_merci_text_booking_avail_select_return");
        sameAirportMessage = ViewUtils.getLocalizedText("tx_merciapps_departure_arrival_same", context);
        futureDateMessage = ViewUtils.getLocalizedText("tx_merciapps_select_future_departure_date", context);
        // The triple-dots string also fills empty airport slots in new multi-city legs, and
        // isAirportEmpty and the same-airport checks compare against it.
        placeholderText = getString(R.string.triple_dots);

        preferences = new AppPreferences(context);
        airportRepository = SessionStore.getInstance(context);
        // Must run before the defaults decision below: when searchPage is still null and saved
        // searches exist, it sets searchPage from the first saved search, which leads to
        // refreshSearchView instead of resetSearchDefaults.
        loadRecentSearches();
        // Formats dates as short weekday, day of month and short month name in the device locale;
        // round trips join two such strings with " - ".
        dateFormat = new SimpleDateFormat("EEE, d MMM", Locale.getDefault());

        // The behaviour driving the recent-search bottom sheet; the state callback and the click
        // toggle below both work through it.
        final BottomSheetBehavior bottomSheet = BottomSheetBehavior.from(recentSearchLayout);

        // Tab layout setup
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(tabLayout, 0)));
        // Tab index 0 is one-way and 1 is round trip; index 2, multi-city, is added only when
        // allowed below, and refreshSearchView checks getTabAt(2) for null to learn whether it
        // exists.
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(tabLayout, 1)));

        if (isCorporateCodeEnabled())
            setupCorporateCode();

        if (isPromoCodeEnabled())
            setupPromoCode();

        // With route restriction on, the swap arrow is dimmed to 0.4 alpha, shown with the route
        // icon and disabled, since arrivals then depend on the chosen departure.
        if (ViewUtils.isTrue(LocalizedStrings.getConfig("routeRestriction"))) {
            airportSwitch.setAlpha(0.4f);
            airportSwitch.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_route_flight));
            airportSwitch.setEnabled(false);
        }

        // Multi-city is never offered in deal mode; the tab strip turns scrollable to fit a third
        // tab.
        if (!isFromDeal() && ViewUtils.isTrue(LocalizedStrings.getConfig("siteAllowMulticity"))) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(tabLayout, 2)));
            ViewUtils.setupTabs(tabLayout);
            // Setup two multiCityObject objects for rows 1 and 2 with default data
            multiCityObjects = new ArrayList<>();
            // Two legs to start with, matching minCityPairs, each holding placeholder airports and
            // a departure at today plus departureUIOffsetDate.
            SearchObject one = createDefaultSearchObject(), two = createDefaultSearchObject();
            multiCityObjects.add(one);
            multiCityObjects.add(two);
            // Setup adapter
            multiCityAdapter = new MultiCityAdapter(multiCityObjects, this, context);
            // Assign adapter to recyclerView
            LinearLayoutManager manager = new LinearLayoutManager(context);
            multiCityList.setLayoutManager(manager);
            multiCityList.setAdapter(multiCityAdapter);

            multiCityViews = new ArrayList<>();
            maxCityPairs = ViewUtils.toInt(LocalizedStrings.getConfig("multicityMaxCityPair"));
            ViewUtils.applyStyle(styleProvider.getStyle("tertiaryButtonText"), addFlightButton);

            // For example, with multicityMaxCityPair at 2 the two starting legs already fill the
            // limit, so the button is hidden; at 5 it stays visible until the list reaches 5.
            if (multiCityObjects != null && maxCityPairs <= minCityPairs)
                addFlightButton.setVisibility(View.GONE);
            else
                addFlightButton.setVisibility(View.VISIBLE);
        }

        applyTextStyles();
        setupSearchDisclaimer();

        // A fresh form is built when nothing was kept or a deal is shown; otherwise the kept or
        // recently loaded searchPage is drawn.
        if (searchPage == null || isFromDeal())
            resetSearchDefaults();
        else
            refreshSearchView();

        if (ViewUtils.isTrue(LocalizedStrings.getConfig("appHideCabinClass"))) {
            cabinClassContainer.setVisibility(View.GONE);
            verticalDivider.setVisibility(View.GONE);
        }

        ViewUtils.applyStyle(styleProvider.getStyle("expandCollapseText"), recentSearchText);

        // Shows or hides the flexible date switch from displaySearchFlexDates before the
        // search-by-price logic below may dim or enable it.
        setupFlexDateSwitch();

        // Listens to tab changed events
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // One-way shows only the departure date; a past departure is first moved back to
                // the default dates so the label never shows a date in the past.
                switch (tab.getPosition()) {
                    case 0:
                        travelDateText.setText(LocalizedStrings.getString("tx_merci_traveldate"));
                        searchPage.setTripType("O");

                        // Reset travel dates if currently set to a date before today
                        if (isDepartureBeforeToday())
                            setDefaultTravelDates();

                        if (isCorporateCodeEnabled()) {
                            corporateCodeContainer.setVisibility(View.VISIBLE);
                            corporateCodeContainer.clearFocus();
                        }

                        if (isPromoCodeEnabled()) {
                            promoCodeContainer.setVisibility(View.VISIBLE);
                            promoCodeContainer.clearFocus();
                        }

                        // Update Tab titles
                        updateTabTitles(0);
                        setupFlexDateSwitch();
                        updateDepartureBanner(false);

                        // In deal mode, or when SearchRules reports invalid dates, the date label
                        // is left as it is, so the placeholder set elsewhere stays until the user
                        // picks dates.
                        if ((!fromDeal && !searchRules.hasInvalidDates(searchPage)))
                            ViewUtils.setStyledText(styleProvider.getStyle("inputText"), dateFormat.format(new Date(searchPage.getDepTime())), null, travelDate);
                        break;
                    // Round trip shows "departure - return" in the date label and, like one-way,
                    // resets past dates before drawing them.
                    case 1:
                        travelDateText.setText(LocalizedStrings.getString("tx_merci_traveldates"));
                        // Set Dates
                        if (isDepartureBeforeToday())
                            setDefaultTravelDates();

                        searchPage.setTripType("R");

                        if (isCorporateCodeEnabled()) {
                            corporateCodeContainer.setVisibility(View.VISIBLE);
                            corporateCodeContainer.clearFocus();
                        }

                        if (isPromoCodeEnabled()) {
                            promoCodeContainer.setVisibility(View.VISIBLE);
                            promoCodeContainer.clearFocus();
                        }

                        updateTabTitles(1);

                        setupFlexDateSwitch();
                        updateDepartureBanner(false);

                        if ((!fromDeal && !searchRules.hasInvalidDates(searchPage)))
                            ViewUtils.setStyledText(styleProvider.getStyle("inputText"), dateFormat.format(new Date(searchPage.getDepTime())) + " - " + dateFormat.format(new Date(searchPage.getArrTime())), null, travelDate);
                        break;
                    // Multi-city hides the corporate and promo code fields and the flexible date
                    // switch, and stores the adapter's leg list in searchPage so the legs become
                    // the search input.
                    case 2:
                        showMultiCityLayout();
                        searchPage.setMultiCityObjects(multiCityObjects);
                        searchPage.setTripType("M");
                        corporateCodeContainer.setVisibility(View.GONE);
                        promoCodeContainer.setVisibility(View.GONE);
                        updateTabTitles(2);

                        hideFlexDateSwitch();
                        updateMultiCityBanner(false);
                        break;
                }
                // Runs after every tab change so passenger, cabin and date restrictions are
                // checked against the new trip type.
                updateSearchStatus();
            }

            // This callback only acts for index 2, bringing back the single airport and date rows
            // when the multi-city tab stops being selected.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 2:
                        showStandardLayout();
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        if (ViewUtils.isTrue(LocalizedStrings.getConfig("routeRestriction"))) {
            airportSwitch.setAlpha(0.4f);
            airportSwitch.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_route_flight));
            airportSwitch.setEnabled(false);
        }

        // When the sitePricing config is not true, search by price starts switched on and the
        // flexible date switch stays usable; otherwise the flexible date switch is unchecked,
        // disabled and dimmed until search by price is turned on.
        if (isSearchByPriceEnabled()) {
            searchByPriceSwitch.setVisibility(View.VISIBLE);

            if (!ViewUtils.isTrue(LocalizedStrings.getConfig("sitePricing"))) {
                searchByPriceSwitch.setChecked(true);
                searchPage.setSearchPriceEnabled(true);
                enableFlexDateSwitch();
            } else
                disableFlexDateSwitch();
        }

        // Switch airports
        airportSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchPage.getDepartureAirportCode() != null && searchPage.getReturnAirportCode() != null) {
                    ViewAnimations.swapViews(depAirportContainer, arrAirportContainer);

                    if (airportsSwapped) {
                        depAirportContainer.setGravity(Gravity.START);
                        arrAirportContainer.setGravity(Gravity.END);
                    } else {
                        depAirportContainer.setGravity(Gravity.END);
                        arrAirportContainer.setGravity(Gravity.START);
                    }

                    ViewAnimations.rotate(airportSwitch, 500, 180);

                    // Swap the airport values
                    String depAirportCode = searchPage.getDepartureAirportCode();
                    searchPage.setDepartureAirportCode(searchPage.getReturnAirportCode());
                    searchPage.setReturnAirportCode(depAirportCode);

                    String depAirportCity = searchPage.getDepartureAirportCity();
                    searchPage.setDepartureAirportCity(searchPage.getReturnAirportCity());
                    searchPage.setReturnAirportCity(depAirportCity);

                    airportsSwapped = !airportsSwapped;
                    updateDepartureBanner(true);
                    updateSearchStatus();
                }

            }
        });

        // Because of airportsSwapped, the left container holds the arrival airport after a swap,
        // so its tap opens the arrival list with request code 2. While dynamic routes are still
        // loading, requestDynamicRoutes shows a progress dialog and the list to open is stored in
        // pendingAirportRequest, to be opened by the ROUTE_LIST_UPDATED event.
        depAirportContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snackbar != null) {
                    if (snackbar.isShown())
                        snackbar.dismiss();
                }

                if (!requestDynamicRoutes()) {
                    if (!airportsSwapped)
                        openDepartureAirportList(1, searchPage);
                    else
                        openArrivalAirportList(2, searchPage);
                } else {
                    if (!airportsSwapped)
                        pendingAirportRequest = "loadDepAirportList";
                    else
                        pendingAirportRequest = "loadArrAirportList";
                }
            }
        });

        // Mirror of the departure container: it opens the arrival list normally and the departure
        // list after a swap, or defers through pendingAirportRequest while routes load.
        arrAirportContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snackbar != null) {
                    if (snackbar.isShown())
                        snackbar.dismiss();
                }

                if (!requestDynamicRoutes()) {
                    if (!airportsSwapped)
                        openArrivalAirportList(2, searchPage);
                    else
                        openDepartureAirportList(1, searchPage);
                } else {
                    if (!airportsSwapped)
                        pendingAirportRequest = "loadArrAirportList";
                    else
                        pendingAirportRequest = "loadDepAirportList";
                }
            }
        });

        // Opens the date picker for searchPage under request code 4; the result is handled by
        // onDatesSelected.
        dateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snackbar != null) {
                    if (snackbar.isShown())
                        snackbar.dismiss();
                }
                showDatePicker(4, searchPage);
            }
        });

        // Passengers (code 5) and cabin (code 6) open the same PaxCabinDialog with a different
        // tag, and both results go to onPaxCabinSelected.
        paxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snackbar != null) {
                    if (snackbar.isShown())
                        snackbar.dismiss();
                }
                showPaxCabinPicker("PASSENGER_SELECTION", 5);
            }
        });

        cabinClassContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snackbar != null) {
                    if (snackbar.isShown())
                        snackbar.dismiss();
                }
                showPaxCabinPicker("CABIN_SELECTION", 6);
            }
        });

        // Enables and disables the flexible date switch based on whether search by price is toggled on or off
        searchByPriceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Besides the alpha changes, the switch's enabled state follows this toggle, and
                // turning price search off also unchecks the flexible date switch through
                // disableFlexDateSwitch.
                if (isChecked) {
                    searchPage.setSearchPriceEnabled(true);
                    flexibleDateSwitch.setEnabled(true);
                    enableFlexDateSwitch();
                } else {
                    searchPage.setSearchPriceEnabled(false);
                    flexibleDateSwitch.setEnabled(false);
                    disableFlexDateSwitch();
                }
            }
        });

        // Validates the form then searches for flights
        searchButton.setOnClickListener(new View.OnClickListener() {
            // Text fields and switches are copied into searchPage only at this point, so
            // searchPage holds their values only from the last tap. Multi-city runs
            // validateMultiCity and syncMultiCityDates, the other types validateSearchForm.
            // NEW_SEARCH is dispatched on every tap, whatever the validation result.
            @Override
            public void onClick(View v) {
                if (isCorporateCodeEnabled())
                    searchPage.setCorporateCode(corporateCodeEditText.getText().toString());

                if (isPromoCodeEnabled())
                    searchPage.setPromoCode(promoCodeEdiText.getText().toString());

                if (ViewUtils.isTrue(LocalizedStrings.getConfig("enablePayWithMiles")))
                    searchPage.setPayWithMilesEnabled(payWithMilesSwitch.isChecked());

                searchPage.setFlexDateEnabled(flexibleDateSwitch.isChecked());

                if (searchPage.getTripType().equalsIgnoreCase("M")) {
                    if (validateMultiCity()) {
                        syncMultiCityDates(searchPage);
                        searchPresenter.search(searchPage);
                    }
                } else if (validateSearchForm()) {
                    searchPresenter.search(searchPage);
                }
                EventDispatcher.getInstance().dispatch("NEW_SEARCH", searchPage);
            }
        });

        // Hide/Show bottom sheet callback
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (isAdded() && recentSearchLayout != null) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_EXPANDED: {
                            recentSearchLayout.animate()
                                    .translationY(UiUtils.getBottomSheetOffset(context))
                                    .setDuration(300)
                                    .setListener(null);
                            hideShowIconImageView.setRotation(0);
                            recentSearchDivider.setVisibility(View.GONE);
                        }
                        break;
                        case BottomSheetBehavior.STATE_COLLAPSED: {
                            recentSearchLayout.animate().translationY(0).setDuration(300)
                                    .setListener(null);
                            hideShowIconImageView.setRotation(180);
                            recentSearchDivider.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // Hide / Show recentSearchLayout on click
        recentSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing also redraws the form from searchPage, so the main view matches
                // whatever was chosen while the sheet was open.
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED)
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                else {
                    refreshSearchView();
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        addFlightButton.setText(LocalizedStrings.getString("tx_merci_addFlight"));

        // Appends a leg that departs from the previous leg's arrival on a date chosen by
        // setReturnLegDates, then tells the adapter to redraw. When the list reaches maxCityPairs
        // the button is disabled; onMultiCityRemoved turns it back on.
        addFlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrieve data from last airport row to pass to new row
                SearchObject newLeg = createDefaultSearchObject();
                setReturnLegDates(newLeg);
                multiCityObjects.add(newLeg);
                multiCityAdapter.refreshRows();
                multiCityAdapter.notifyDataSetChanged();

                // hide the Add Flight button if we reach the max limit
                if (multiCityObjects.size() == maxCityPairs)
                    ViewUtils.disableButton(addFlightButton);
                updateMultiCityBanner(true);
            }
        });

        // The pay-with-miles row is set up only for a logged-in user, and only with the
        // enablePayWithMiles config.
        if (AppController.loggedIn && ViewUtils.isTrue(LocalizedStrings.getConfig("enablePayWithMiles")))
            setupPayWithMiles();

        // Setup deal screen
        if (isFromDeal()) {
            fromDeal = true;
            applyDealObject();
            refreshSearchView();
            if (!TextUtils.isEmpty(searchPage.getDepartureAirportCode()) && !TextUtils.isEmpty(searchPage.getReturnAirportCode())) {
                disableAirportSelection();
            }
            hideRecentSearchAndToggles();

            // Hide tabs which are not configured in the deal plans
            if (!dealObject.getTripTypes().isEmpty())
                UiUtils.hideUnofferedTabs(dealObject.getTripTypes(), tabLayout);
        }

        setupCardSelection();
        rootView = view;
        // The host is stored in the activity field, and rootView is kept as the parent for the
        // restriction and reset snackbars.
        activity = (android.support.v7.app.AppCompatActivity) getActivity();
        // The dividers depend on the visibility of the switches and card selector, so they are
        // updated only after everything above has set that visibility.
        updateFlexDatePriceDivider();
        updateCardSelectionDivider();

        // When pax checkbox info is configured, the extra passenger info held by SearchRules is
        // loaded and attached to searchPage so the passenger dialog starts with it.
        if (ViewUtils.isTrue(LocalizedStrings.getConfig("enablePaxCheckboxInfo"))) {
            searchRules.loadPaxExtraInfos();
            searchPage.setPaxExtraInfos(searchRules.getPaxExtraInfos());
        }

        return view;
    }

    /**
     * The is_lang_changed preference is cleared right after the refresh, so saved searches are
     * relabelled once per language change.
     */
    private void checkLanguageChange() {
        if (new AppPreferences(context).getBoolean("is_lang_changed")) {
            refreshRecentSearchesForLanguage();
            new AppPreferences(context).putBoolean("is_lang_changed", false);
        }
    }

    /**
     * Looks up city names again for each saved search in the route data of the current
     * languageCode and replaces its cabin class by looking up the same cabin code again, then
     * writes the list back. A JSONException stops the loop early, but the list is still saved.
     */
    private void refreshRecentSearchesForLanguage() {
        String routeData = SessionStore.getRoutes(AppController.languageCode, context);
        try {
            for (SearchPageObject each : recentSearchPages) {
                updateAirportCities(routeData, each);
                refreshCabinClass(each);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        SessionStore.saveRecentSearches(recentSearchPages, context);
    }

    /**
     * Looks the cabin up again by its code alone, so the name shown follows the current language.
     */
    private void refreshCabinClass(SearchPageObject each) {
        each.setCabinClassObject(ViewUtils.getCabinClass(context, each.getCabinClassObject().getCabinCode()));
    }

    private void updateAirportCities(String routeData, SearchPageObject each) throws JSONException {
        each.setDepartureAirportCity(ViewUtils.getAirportCity(routeData, each.getDepartureAirportCode()));
        each.setReturnAirportCity(ViewUtils.getAirportCity(routeData, each.getReturnAirportCode()));
    }

    /**
     * Loads the chosen saved search into searchPage and collapses the sheet. A past departure is
     * moved to the default dates with a message and no search is started; otherwise the search
     * runs at once when SearchRules finds the dates valid, and the reset-dates snackbar is shown
     * when not.
     */
    private void selectRecentSearch(int position) {
        searchPage = ViewUtils.copySearchPage(recentSearchPages.get(position));

        BottomSheetBehavior.from(recentSearchLayout).setState(BottomSheetBehavior.STATE_COLLAPSED);

        // Reset the travel dates to today if the departure date is in the past
        if (isDepartureBeforeToday()) {
            Calendar travelDate = setDefaultTravelDates();
            // In a multi-city search every leg gets the new departure date as well, so no leg
            // keeps a date in the past.
            applyDepartureDateToMultiCity(travelDate);
            refreshSearchView();
            UiUtils.showMessage(getView(), futureDateMessage);
        } else {
            refreshSearchView();

            if (!searchRules.hasInvalidDates(searchPage))
                searchPresenter.search(searchPage);
            else
                showResetDatesDialog();
        }
    }

    /**
     * Parses the day count returned by ViewUtils.daysBetween(departure, now) and returns true only
     * when it is below zero; for example "-2" gives true and "0" gives false. A non-numeric string
     * would make Integer.parseInt throw.
     */
    private Boolean isDepartureBeforeToday() {
        // Checks whether the departure date is in the past
        long depTime = searchPage.getDepTime();
        String diff = ViewUtils.daysBetween(new Date(depTime), new Date(System.currentTimeMillis()));
        return Integer.parseInt(diff) < 0;
    }

    /**
     * Multi-city clears each leg's date through the adapter; the other trip types put the
     * localized "select date" text in the date label, which validateSearchForm later detects as a
     * missing date.
     */
    private void showTravelDatePlaceholder() {
        if (searchPage.getTripType().equalsIgnoreCase("M"))
            multiCityAdapter.clearDates();
        else
            ViewUtils.setStyledText(styleProvider.getStyle("inputText"), ViewUtils.getLocalizedText("tx_merci_text_booking_selectdate", context), null, travelDate);
    }

    /**
     * Departure becomes today plus departureUIOffsetDate days and return becomes that plus
     * returnDayRange days. For example, offset 1 and range 7 give a departure 1 day ahead and a
     * return 8 days ahead. Both the Calendar and the millisecond fields are set so they agree, and
     * the departure Calendar is returned for multi-city use.
     */
    private Calendar setDefaultTravelDates() {
        final Calendar today = Calendar.getInstance();
        final Calendar dateWithStartRange = Calendar.getInstance();

        final int departureUIOffsetDate = ViewUtils.toInt(LocalizedStrings.getConfig("departureUIOffsetDate"));
        today.add(Calendar.DAY_OF_MONTH, departureUIOffsetDate);

        dateWithStartRange.add(Calendar.DAY_OF_MONTH, departureUIOffsetDate);
        dateWithStartRange.add(Calendar.DAY_OF_MONTH, ViewUtils.toInt(LocalizedStrings.getConfig("returnDayRange")));

        searchPage.setDepCal(today);
        searchPage.setArrCal(dateWithStartRange);
        searchPage.setDepTime(today.getTime().getTime());
        searchPage.setArrTime(dateWithStartRange.getTime().getTime());

        return today;
    }

    /**
     * All legs receive the same Calendar object and the same time, and the list is pushed back
     * into both searchPage and the adapter.
     */
    private void applyDepartureDateToMultiCity(Calendar travelDate) {
        if (searchPage.getTripType().equalsIgnoreCase("M")) {
            multiCityObjects = searchPage.getMultiCityObjects();

            for (SearchObject leg : multiCityObjects) {
                leg.setDepCal(travelDate);
                leg.setDepTime(travelDate.getTime().getTime());
            }

            searchPage.setMultiCityObjects(multiCityObjects);
            multiCityAdapter.setItems(multiCityObjects);
        }
    }

    /**
     * When the site config holds JSON, the text after the first "{" (split limit 2) is parsed into
     * the airport codes that trigger the disclaimer banner; otherwise disclaimerAirports stays
     * null and no banner is ever shown. The cancel button hides the banner with animation.
     */
    private void setupSearchDisclaimer() {
        String disclaimer = ViewUtils.getSiteConfig("searchDisclaimer", context);

        if (JsonParser.containsJson(disclaimer)) {
            disclaimerAirports = JsonParser.parseList(disclaimer.split("\\{", 2)[1]);
            bannerText.setText(ViewUtils.getLocalizedText("tx_merciapps_search_disclaimer", context));
            ViewUtils.applyStyle(styleProvider.getStyle("infoCardPrimaryText"), bannerText);
            bannerCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideBanner(true);
                }
            });
        }
    }

    /**
     * Reloads saved searches on every call and shares them with the presenter. The sheet is set up
     * only when there are saved searches and no deal is shown, and the first saved search seeds
     * searchPage only when it is still null.
     */
    private void loadRecentSearches() {
        // Retrieve saved recent searches
        recentSearchPages = SessionStore.getRecentSearches(context);
        searchPresenter.setRecentSearches(recentSearchPages);

        if (!recentSearchPages.isEmpty()) {
            checkLanguageChange();

            if (!isFromDeal())
                setupRecentSearchList();

            if (searchPage == null) {
                searchPage = ViewUtils.copySearchPage(recentSearchPages.get(0));
            }
        }
    }

    /**
     * The card type selector appears only for countries in countriesForCardSelection; elsewhere
     * the card type is set to "" so no value from a saved search remains.
     */
    private void setupCardSelection() {
        String countryList = LocalizedStrings.getConfig("countriesForCardSelection");
        if (ViewUtils.isCountryIncluded(context, countryList)) {
            showCardTypeSelection();
        } else {
            searchPage.setSelectedCardType("");
        }
    }

    /**
     * A card type already in searchPage is kept; when it is empty the searchPaymentDefault site
     * config decides, with "local" (any case) giving LOCAL and any other value giving
     * INTERNATIONAL.
     */
    private void showCardTypeSelection() {
        cardTypeSelection.setVisibility(View.VISIBLE);
        cardTypeInternational.setText(ViewUtils.getLocalizedText("tx_merciapps_search_payment_mode_international", context));
        cardTypeLocal.setText(ViewUtils.getLocalizedText("tx_merciapps_search_payment_mode_local", context));
        selectCardType.setText(ViewUtils.getLocalizedText("tx_merciapps_select_payment_card", context));

        String paymentMode = ViewUtils.getSiteConfig("searchPaymentDefault", context);
        if (TextUtils.isEmpty(searchPage.getSelectedCardType())) {
            if ("local".equalsIgnoreCase(paymentMode)) {
                searchPage.setSelectedCardType("LOCAL");
                setSelectedSegment(cardTypeLocal, cardTypeInternational);
            } else {
                searchPage.setSelectedCardType("INTERNATIONAL");
                setSelectedSegment(cardTypeInternational, cardTypeLocal);
            }
        } else if ("LOCAL".equals(searchPage.getSelectedCardType())) {
            setSelectedSegment(cardTypeLocal, cardTypeInternational);
        } else {
            setSelectedSegment(cardTypeInternational, cardTypeLocal);
        }

        cardTypeLocal.setOnClickListener(cardTypeClickListener);
        cardTypeInternational.setOnClickListener(cardTypeClickListener);
    }

    /**
     * One listener serves both segments: the local view's id selects LOCAL and any other view
     * selects INTERNATIONAL.
     */
    private View.OnClickListener cardTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cardTypeLocal) {
                searchPage.setSelectedCardType("LOCAL");
                setSelectedSegment(cardTypeLocal, cardTypeInternational);
            } else {
                searchPage.setSelectedCardType("INTERNATIONAL");
                setSelectedSegment(cardTypeInternational, cardTypeLocal);
            }
        }
    };

    /**
     * Styles one segment as active (toggle background, active colour, selected) and the other as
     * inactive (transparent, plain colour, not selected). The 8 dp padding is set after the
     * background on both, so both segments keep the same inset.
     */
    private void setSelectedSegment(TextView selectedView, TextView nonSelectedView) {
        int padding = ViewUtils.dpToPx(8, context);

        ViewUtils.applyStyle(styleProvider.getStyle("segmentActiveText"), selectedView);
        selectedView.setBackground(ContextCompat.getDrawable(context, R.drawable.toggle_background));
        selectedView.setTextColor(ContextCompat.getColor(context, R.color.segmentActiveText));
        selectedView.setSelected(true);
        selectedView.setPadding(padding, padding, padding, padding);

        ViewUtils.applyStyle(styleProvider.getStyle("segmentText"), nonSelectedView);
        nonSelectedView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        nonSelectedView.setTextColor(ContextCompat.getColor(context, R.color.segmentText));
        nonSelectedView.setPadding(padding, padding, padding, padding);
        nonSelectedView.setSelected(false);
    }

    private void hideRecentSearchAndToggles() {
        togglesSection.setVisibility(View.GONE);
        recentSearchLayout.setVisibility(View.GONE);
    }

    /**
     * Used in deal mode when the deal fixes both airports: both containers and the swap arrow stop
     * taking clicks and are dimmed to 0.3 alpha.
     */
    private void disableAirportSelection() {
        depAirportContainer.setClickable(false);
        arrAirportContainer.setClickable(false);
        airportSwitch.setClickable(false);
        depAirportContainer.setAlpha(0.3f);
        arrAirportContainer.setAlpha(0.3f);
        airportSwitch.setAlpha(0.3f);
    }

    /**
     * Reads the deal from DEAL_OBJECT and passes its eligibility, restrictions and deal mode to
     * the presenter before filling searchPage. Airports are set only when the deal has both codes
     * and are otherwise cleared to "". The first offered cabin and trip type are selected, and
     * price search is always turned on.
     */
    private void applyDealObject() {
        // Fetching deal object
        dealObject = (DealData) getArguments().getSerializable("DEAL_OBJECT");

        searchPresenter.setDealEligibility(dealObject.getEligibility());
        searchPresenter.setDealRestrictions(dealObject.getRestrictions());
        searchPresenter.setDealMode(true);

        try {
            String routeData = SessionStore.getRoutes(AppController.languageCode, context);

            String departureCode = dealObject.getDepartureCode();
            String arrivalCode = dealObject.getArrivalCode();
            if (!TextUtils.isEmpty(departureCode) && !TextUtils.isEmpty(arrivalCode)) {
                searchPage.setDepartureAirportCode(departureCode);
                searchPage.setDepartureAirportCity(ViewUtils.getAirportCity(routeData, departureCode));
                searchPage.setReturnAirportCode(arrivalCode);
                searchPage.setReturnAirportCity(ViewUtils.getAirportCity(routeData, arrivalCode));
            } else {
                searchPage.setDepartureAirportCode("");
                searchPage.setReturnAirportCode("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Select the first offered CFF
        if (!dealObject.getCabinClasses().isEmpty()) {
            String cabinClasses = SessionStore.getCabinClasses(AppController.languageCode, context);
            cabinClass = JsonParser.findCabinClass(cabinClasses, dealObject.getCabinClasses().get(0));
            searchPage.setCabinClassObject(cabinClass);
        }

        // Select the first offered trip type
        if (!dealObject.getTripTypes().isEmpty())
            searchPage.setTripType(dealObject.getTripTypes().get(0));

        // Set the departure and return dates
        Date minDate = dealObject.getMinDate();

        // When the deal has both bounds and today lies within them, the departure starts from
        // today instead of the deal's minimum date, which is then past.
        Date today = new Date();
        if (dealObject.getMinDate() != null
                && dealObject.getMaxDate() != null
                && ViewUtils.isDateInRange(dealObject.getMinDate(), today, dealObject.getMaxDate()))
            minDate = today;

        if (minDate != null) {
            searchPage.setDepTime(ViewUtils.toTimeInMillis(minDate));
            Calendar departureCal = Calendar.getInstance();
            departureCal.setTime(minDate);
            searchPage.setDepCal(departureCal);

            // The return is the departure plus the returnDayRange string resource, pulled back to
            // the deal's maximum date when it falls outside the range; for example, a range of 7
            // with the maximum 3 days after departure gives a return on the maximum date.
            departureCal = (Calendar) departureCal.clone();
            departureCal.add(Calendar.DATE, Integer.parseInt(context.getString(R.string.returnDayRange)));

            if (!ViewUtils.isDateInRange(today, departureCal.getTime(), dealObject.getMaxDate()))
                departureCal.setTime(dealObject.getMaxDate());

            searchPage.setArrCal(departureCal);
            searchPage.setArrTime(departureCal.getTimeInMillis());
        }

        // Set the offer ID
        searchPage.setOfferId(dealObject.getOfferId());
        searchPage.setSearchPriceEnabled(true);
        applyDealPaxCount();
    }

    /**
     * For example, a deal allowing at most 4 travellers with numOfTrav 9 gives maxTravelers 4;
     * with adultCount 1 and a deal minimum of 2, max(1, 2) = 2 and min(2, 4) = 2, so the ADT
     * passenger count becomes "2". It needs paxTypes to have been filled earlier in view creation.
     */
    private void applyDealPaxCount() {
        maxTravelers = Math.min(dealObject.getMaxPax(), maxTravelers);
        adultCount = Math.min(Math.max(adultCount, dealObject.getMinPax()), maxTravelers);

        for (PaxTypeObject pax : paxTypes)
            if ("ADT".equals(pax.getPaxType()))
                pax.setPaxTypeCount(String.valueOf(adultCount));
    }

    /**
     * Deal mode depends only on a DEAL_OBJECT entry in the arguments; fromDeal is set separately during view
     * creation.
     */
    private boolean isFromDeal() {
        return getArguments() != null && getArguments().getSerializable("DEAL_OBJECT") != null;
    }

    // configures if user can pay with miles. It also schedules fetching miles if they are uninitialized or stale.
    private void setupPayWithMiles() {
        milesFresh = false;
        payWithMiles.setVisibility(View.VISIBLE);

        // The handler's runnable marks miles stale and clears the scheduled flag, so the next time
        // the switch is checked after the delay a fresh fetch starts.
        final Handler handler = new Handler();
        final Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "Refresh time finished, need fresh miles");
                milesFresh = false;
                milesRefreshScheduled = false;
            }
        };

        payWithMiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping anywhere on the row toggles the switch, which runs the checked-change
                // listener below.
                payWithMilesSwitch.setChecked(!payWithMilesSwitch.isChecked());

            }
        });

        CompoundButton.OnCheckedChangeListener milesListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Whether paying with miles is allowed is checked again only when the switch is
                // turned on, so the flag keeps its last value while it is off.
                if (isChecked)
                    payWithMilesEnabled = ViewUtils.isPayWithMilesAllowed(context);

                if (payWithMilesEnabled & isChecked) {

                    if (!milesFresh)
                        refreshMiles();

                    // 180000 ms is three minutes, after which the runnable above marks the balance
                    // stale.
                    if (!milesRefreshScheduled)
                        scheduleMilesRefresh(180000L, handler, refreshRunnable);

                    userMiles = SessionStore.getInstance(context).getProfile();

                    // make miles balance visible and populate
                    milesViewLayout.setVisibility(View.VISIBLE);

                    // With no stored miles value the switch is turned off again, which runs this
                    // listener once more with isChecked false.
                    if (userMiles.getMiles() != null) {
                        Logger.debug(TAG, "Showing miles from device storage");
                        showMilesBalance();
                    } else
                        buttonView.setChecked(false);
                } else {
                    // A refused request shows the unavailable message and flips the switch; the
                    // miles view is hidden on every unchecked or refused path.
                    if (!payWithMilesEnabled) {
                        UiUtils.showPayWithMilesUnavailable(getView(), context);
                        payWithMilesSwitch.toggle();
                    }
                    milesViewLayout.setVisibility(View.INVISIBLE);
                }
            }
        };

        payWithMilesSwitch.setOnCheckedChangeListener(milesListener);
    }

    /**
     * Calls decryptUserPassword on the AppController and shows the spinner; the spinner is hidden
     * again by PROFILE_REFRESHED or onMilesLoaded.
     */
    private void refreshMiles() {
        Logger.debug(TAG, "Miles are not fresh trying to fetch latest miles information");
        AppController.getInstance().decryptUserPassword();
        milesSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Sets milesRefreshScheduled right after posting, so later checks of the switch do not stack
     * more runnables until it fires.
     */
    private void scheduleMilesRefresh(long refreshTime, Handler handler, Runnable refreshRunnable) {
        Logger.debug(TAG, "Miles refresh not scheduled, scheduling a miles refresh after " + refreshTime + " milliseconds");
        handler.postDelayed(refreshRunnable, refreshTime);
        milesRefreshScheduled = true;
    }

    /**
     * Shows the balance as the miles value followed by the localized "miles" word in lower case;
     * animateMilesCounter writes the same text format while counting.
     */
    private void showMilesBalance() {
        milesLayout.setVisibility(View.VISIBLE);
        ViewUtils.setStyledText(styleProvider.getStyle("sideMenuHeaderSecondaryText"), userMiles.getMiles() + " " + LocalizedStrings.getString("tx_merci_miles").toLowerCase(), null, userFFMiles);
    }

    private void setupFlexDateSwitch() {
        // display the Flexible Dates switch toggle if enabled in the configuration
        if (ViewUtils.isTrue(LocalizedStrings.getConfig("displaySearchFlexDates")))
            flexibleDateSwitch.setVisibility(View.VISIBLE);
        else
            hideFlexDateSwitch();
    }

    /**
     * Reads the last two legs, so the list must hold at least two. The new leg departs from the
     * last leg's arrival when that is set. If the last two legs share a departure day that is not
     * the latest bookable day (today plus one year minus one day), the new leg departs one day
     * later; otherwise it takes the last leg's date and Calendar object.
     */
    private void setReturnLegDates(SearchObject newLeg) {
        SearchObject lastLeg = multiCityObjects.get(multiCityObjects.size() - 1);
        SearchObject secondLastLeg = multiCityObjects.get(multiCityObjects.size() - 2);

        if (!isAirportEmpty(lastLeg.getReturnAirportCode()))
            setDepartureAirport(newLeg, lastLeg.getReturnAirportCode(), lastLeg.getReturnAirportCity());

        final Calendar lastDepCal = lastLeg.getDepCal();

        // set default departure date to (max date) today in 1 year minus 1 days
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, 1);
        c.add(Calendar.DAY_OF_MONTH, -1);

        Date max = c.getTime();

        // if last dep and its preceding leg dep date are the same and last leg dep date is not the max date
        if (ViewUtils.isSameDay(lastDepCal.getTime(), secondLastLeg.getDepCal().getTime())
                && !ViewUtils.isSameDay(lastDepCal.getTime(), max)) {
            // set new leg departure date as last leg departure date +1
            Calendar nextDay = (Calendar) lastDepCal.clone();
            // The clone keeps the last leg's Calendar unchanged while the new leg moves one day
            // ahead.
            nextDay.add(Calendar.DATE, 1);
            newLeg.setDepCal(nextDay);
            newLeg.setDepTime(nextDay.getTime().getTime());
        } else {
            // set departure date as last leg departure date
            newLeg.setDepTime(lastLeg.getDepTime());
            newLeg.setDepCal(lastDepCal);
        }
    }

    /**
     * A new leg shows the localized "from" and "to" labels with triple dots as airport codes,
     * which isAirportEmpty treats as unset, and departs today plus departureUIOffsetDate days.
     */
    private SearchObject createDefaultSearchObject() {
        SearchObject defaultLeg = new SearchObject(LocalizedStrings.getString("tx_merci_from"), getString(R.string.triple_dots), LocalizedStrings.getString("tx_merci_text_tt_to_dest"), getString(R.string.triple_dots));
        final Calendar today = Calendar.getInstance();
        today.add(Calendar.DAY_OF_MONTH, ViewUtils.toInt(LocalizedStrings.getConfig("departureUIOffsetDate")));
        defaultLeg.setDepCal(today);
        defaultLeg.setDepTime(today.getTime().getTime());

        return defaultLeg;
    }

    private void showMultiCityLayout() {
        depArrContainer.setVisibility(View.GONE);
        dateContainer.setVisibility(View.GONE);
        multiCityContainer.setVisibility(View.VISIBLE);
    }

    private void showStandardLayout() {
        depArrContainer.setVisibility(View.VISIBLE);
        dateContainer.setVisibility(View.VISIBLE);
        multiCityContainer.setVisibility(View.GONE);
    }

    /**
     * Gives the tab at pos the active style and colour and every other tab the inactive ones; it
     * finds the labels through the tabTitle view inflated by createTabView.
     */
    private void updateTabTitles(int pos) {
        ViewUtils.applyStyle(styleProvider.getStyle("tabActiveText"), (TextView) tabLayout.getTabAt(pos).getCustomView().findViewById(R.id.tabTitle));
        ((TextView) tabLayout.getTabAt(pos).getCustomView().findViewById(R.id.tabTitle)).setTextColor(ContextCompat.getColor(context, R.color.tabActiveText));
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i != pos) {
                ViewUtils.applyStyle(styleProvider.getStyle("tabInActiveText"), (TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tabTitle));
                ((TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tabTitle)).setTextColor(ContextCompat.getColor(context, R.color.tabInactiveText));
            }
        }
    }

    // uncheck, disable and dim the flexible date switch
    private void disableFlexDateSwitch() {
        flexibleDateSwitch.setChecked(false);
        flexibleDateSwitch.setEnabled(false);
        flexibleDateSwitch.setAlpha(0.1f);
    }

    // restore full opacity of the flexible date switch
    private void enableFlexDateSwitch() {
        flexibleDateSwitch.setAlpha(1.0f);
    }

    private void hideFlexDateSwitch() {
        flexibleDateSwitch.setVisibility(View.GONE);
        flexDatePriceDivider.setVisibility(View.GONE);
    }

    /**
     * Only ever shows the divider, and only when both the flexible date and price switches are
     * visible.
     */
    private void updateFlexDatePriceDivider() {
        if (flexibleDateSwitch.getVisibility() == View.VISIBLE && searchByPriceSwitch.getVisibility() == View.VISIBLE)
            flexDatePriceDivider.setVisibility(View.VISIBLE);
    }

    /**
     * The card divider is shown only when the card selector and at least one of the two switches
     * above it are visible.
     */
    private void updateCardSelectionDivider() {
        if (cardTypeSelection.getVisibility() == View.VISIBLE && (flexibleDateSwitch.getVisibility() == View.VISIBLE || searchByPriceSwitch.getVisibility() == View.VISIBLE))
            cardSelectionDivider.setVisibility(View.VISIBLE);
    }

    // Sets up the corporate code edit text
    private void setupCorporateCode() {
        corporateCodeContainer.setVisibility(View.VISIBLE);
        corporateCodeContainer.setHint(LocalizedStrings.getString("tx_merci_corporate_code"));
        corporateCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Setting the hint to its own text again on focus refreshes how the floating hint
                // is drawn; the promo field below does the same after a post.
                if (hasFocus)
                    corporateCodeContainer.setHint(corporateCodeContainer.getHint().toString());
            }
        });
    }

    // Sets up the promo code edit text
    private void setupPromoCode() {
        promoCodeContainer.setVisibility(View.VISIBLE);
        promoCodeContainer.setHint(LocalizedStrings.getString("tx_merciapps_promo_code"));
        promoCodeEdiText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    promoCodeContainer.post(new Runnable() {
                        public void run() {
                            promoCodeContainer.setHint(promoCodeContainer.getHint().toString());
                        }
                    });
            }
        });

        // Caps promo code input at the configured length; for example promoCodeLength 10 lets at
        // most 10 characters be typed.
        final int PROMO_CODE_LENGTH = ViewUtils.toInt(LocalizedStrings.getConfig("promoCodeLength"));
        promoCodeEdiText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PROMO_CODE_LENGTH)});
    }

    /**
     * These checks read the config on every call, so a changed config value takes effect the next
     * time they run.
     */
    public boolean isCorporateCodeEnabled() {
        return ViewUtils.isTrue(LocalizedStrings.getConfig("enableCorporateCode"));
    }

    public boolean isPromoCodeEnabled() {
        return ViewUtils.isTrue(LocalizedStrings.getConfig("enablePromoCode"));
    }

    public boolean isSearchByPriceEnabled() {
        return ViewUtils.isTrue(LocalizedStrings.getConfig("searchByPriceEnabled"));
    }

    /**
     * Applies text styles and localized labels to the static controls, then restyles the switch
     * and card texts again with the inputText style.
     */
    private void applyTextStyles() {
        ViewUtils.applyStyle(styleProvider.getStyle("selector1LargeText"), depAirportCode);
        ViewUtils.applyStyle(styleProvider.getStyle("selector1LargeText"), arrAirportCode);
        ViewUtils.applyStyle(styleProvider.getStyle("primaryButtonText"), searchButton);
        ViewUtils.applyStyle(styleProvider.getStyle("label"),
                new ArrayList<TextView>(Arrays.asList(new TextView[]{travelDateText, paxText, cabinClassText, flexibleDateSwitch, searchByPriceSwitch, cardTypeLocal, cardTypeInternational})));

        recentSearchText.setText(ViewUtils.getLocalizedText("tx_merci_recent_srch", context));
        paxText.setText(LocalizedStrings.getString("tx_merci_text_booking_passenger"));
        cabinClassText.setText(LocalizedStrings.getString("tx_merci_deals_cabin_class"));
        cabinClassName.setText(LocalizedStrings.getString("tx_merci_ts_search_Economy"));
        flexibleDateSwitch.setText(LocalizedStrings.getString("tx_merci_text_booking_srch_flexibledate"));
        searchByPriceSwitch.setText(LocalizedStrings.getString("tx_merci_text_booking_srch_by_price"));
        payWithMilesTextView.setText(LocalizedStrings.getString("tx_merci_text_pay_with_miles"));
        searchButton.setText(LocalizedStrings.getString("tx_merci_text_booking_search"));

        ViewUtils.setStyledText(styleProvider.getStyle("inputText"), flexibleDateSwitch.getText().toString(), null, flexibleDateSwitch);
        ViewUtils.setStyledText(styleProvider.getStyle("inputText"), searchByPriceSwitch.getText().toString(), null, searchByPriceSwitch);
        ViewUtils.setStyledText(styleProvider.getStyle("inputText"), payWithMilesTextView.getText().toString(), null, payWithMilesTextView);
        ViewUtils.setStyledText(styleProvider.getStyle("inputText"), selectCardType.getText().toString(), null, selectCardType);
    }

    // aka "From" onClick
    public void openDepartureAirportList(int requestCode, SearchObject selectedObject) {
        if (LocalizedStrings.getConfig("routeRestriction").equals("TRUE")) {
            routeCode = airportRepository.getRestrictedRoutes();

            showAirportPicker(routeCode, departureLabel, requestCode, true, !TextUtils.isEmpty(LocalizedStrings.getConfig("favouriteAirports")));
        } else {
            refreshRouteCode();
            showAirportPicker(routeCode, airportsSwapped ? returnLabel : departureLabel, requestCode, true, !TextUtils.isEmpty(LocalizedStrings.getConfig("favouriteAirports")));
        }
    }

    // aka "To" onClick
    public void openArrivalAirportList(int requestCode, SearchObject selectedObject) {
        if (LocalizedStrings.getConfig("routeRestriction").equals("TRUE")) {
            if (selectedObject.getDepartureAirportCode() != null)
                loadAirportRoutes(selectedObject.getDepartureAirportCode());
            else
                routeCode = airportRepository.getRestrictedRoutes();

            showAirportPicker(routeCode, returnLabel, requestCode, true, !TextUtils.isEmpty(LocalizedStrings.getConfig("favouriteAirports")));
        } else {
            refreshRouteCode();
            showAirportPicker(routeCode, airportsSwapped ? departureLabel : returnLabel, requestCode, true, !TextUtils.isEmpty(LocalizedStrings.getConfig("favouriteAirports")));
        }
    }

    /**
     * Redraws the form from searchPage: "R" and "O" pick their tabs. Any other type uses the
     * multi-city tab when tab 2 exists; otherwise the multi-city data is turned into a one-way
     * search first. Labels, banner and restrictions are then updated.
     */
    public void refreshSearchView() {
        if ("R".equals(searchPage.getTripType())) {
            switchToRoundTripTab();
        } else if ("O".equals(searchPage.getTripType())) {
            switchToOneWayTab();
        } else if (tabLayout.getTabAt(2) != null) {
            switchToMultiCityTab();
        } else {
            resetToOneWayFromMultiCity();
            switchToOneWayTab();
        }

        updateAirportLabels();
        updateDepartureBanner(true);
        updateSearchStatus();
    }

    /**
     * Empty city names fall back to the localized "new departure" and "arrival" prompts; an empty
     * code leaves the code label unchanged. The method also picks up paxTypes and cabinClass from
     * searchPage, so the cabin class must not be null.
     */
    private void updateAirportLabels() {
        String depCityName = searchPage.getDepartureAirportCity(), arrCityName = searchPage.getReturnAirportCity(), city;
        if (!TextUtils.isEmpty(depCityName))
            ViewUtils.setStyledText(styleProvider.getStyle("label"), depCityName, null, depAirportCity);
        else {
            city = LocalizedStrings.getString("tx_merci_new_departure");
            ViewUtils.setStyledText(styleProvider.getStyle("selector1TinyText"), city, null, depAirportCity);
        }

        if (!TextUtils.isEmpty(searchPage.getDepartureAirportCode()))
            ViewUtils.setStyledText(styleProvider.getStyle("selector1LargeText"), searchPage.getDepartureAirportCode(), null, depAirportCode);

        if (!TextUtils.isEmpty(arrCityName))
            ViewUtils.setStyledText(styleProvider.getStyle("label"), arrCityName, null, arrAirportCity);
        else {
            city = LocalizedStrings.getString("tx_merciapps_arrival");
            ViewUtils.setStyledText(styleProvider.getStyle("selector1TinyText"), city, null, arrAirportCity);
        }

        if (!TextUtils.isEmpty(searchPage.getReturnAirportCode()))
            ViewUtils.setStyledText(styleProvider.getStyle("selector1LargeText"), searchPage.getReturnAirportCode(), null, arrAirportCode);

        paxTypes = searchPage.getPaxTypeObjects();
        cabinClass = searchPage.getCabinClassObject();
        ViewUtils.setStyledText(styleProvider.getStyle("inputText"), cabinClass.getCabinClassName(), null, cabinClassName);

        updatePaxTotal();

        if (searchPage.isFlexDateEnabled()) {
            flexibleDateSwitch.setChecked(true);
        } else {
            flexibleDateSwitch.setChecked(false);
        }

        // Puts the date placeholder back in deal mode before the user picks dates, and whenever
        // SearchRules finds the dates invalid.
        if ((fromDeal && !dateChangedByUser) || (searchPage != null && searchRules.hasInvalidDates(searchPage))) {
            showTravelDatePlaceholder();
        }
    }

    private void updatePaxTotal() {
        totalPaxCount = 0;
        totalPaxCount = ViewUtils.countPassengers(paxTypes);
        ViewUtils.setStyledText(styleProvider.getStyle("inputText"), String.valueOf(totalPaxCount), null, totalPax);
    }

    /**
     * Keeps the first leg's airports and sets the return to the departure plus returnDayRange; for
     * example, a range of 7 gives a return 7 days after searchPage's departure. It then sets the
     * type to "O" and drops the leg list, and does nothing when there are no legs.
     */
    private void resetToOneWayFromMultiCity() {
        List<SearchObject> legs = searchPage.getMultiCityObjects();
        if (legs == null || legs.isEmpty())
            return;

        SearchObject firstLeg = legs.get(0);
        searchPage.setDepartureAirportCity(firstLeg.getDepartureAirportCity());
        searchPage.setDepartureAirportCode(firstLeg.getDepartureAirportCode());
        searchPage.setReturnAirportCity(firstLeg.getReturnAirportCity());
        searchPage.setReturnAirportCode(firstLeg.getReturnAirportCode());

        final Calendar returnDate = Calendar.getInstance();
        returnDate.setTime(new Date(searchPage.getDepTime()));
        returnDate.add(Calendar.DAY_OF_MONTH, ViewUtils.toInt(LocalizedStrings.getConfig("returnDayRange")));
        searchPage.setArrCal(returnDate);
        searchPage.setArrTime(returnDate.getTimeInMillis());
        searchPage.setTripType("O");
        searchPage.setMultiCityObjects(null);
    }

    /**
     * Adopts searchPage's own leg list as multiCityObjects and pushes it to the adapter, moving
     * past dates forward; a list already at maxCityPairs disables Add Flight.
     */
    private void switchToMultiCityTab() {
        // Selecting the tab stores multiCityObjects in searchPage, so it must hold the page's legs.
        if (searchPage.getMultiCityObjects() != null)
            multiCityObjects = searchPage.getMultiCityObjects();
        tabLayout.getTabAt(2).select();
        showMultiCityLayout();
        searchPage.setTripType("M");
        corporateCodeContainer.setVisibility(View.GONE);
        promoCodeContainer.setVisibility(View.GONE);
        updateTabTitles(2);

        hideFlexDateSwitch();

        if (searchPage.getMultiCityObjects() != null) {

            multiCityObjects = searchPage.getMultiCityObjects();
            applyDepartureToMultiCity();
            multiCityAdapter.setItems(multiCityObjects);
            if (multiCityObjects.size() == maxCityPairs)
                ViewUtils.disableButton(addFlightButton);
        }

        updateMultiCityBanner(false);
    }

    /**
     * Checks searchPage's departure, not each leg's; when it is in the past, every leg is set to
     * today plus departureUIOffsetDate, all sharing one Calendar object.
     */
    private void applyDepartureToMultiCity() {
        if (isDepartureBeforeToday()) {
            Calendar travelDate = Calendar.getInstance();
            int days = Integer.parseInt(LocalizedStrings.getConfig("departureUIOffsetDate"));

            try {
                travelDate.add(Calendar.DATE, days);
            } catch (NumberFormatException nfe) {
                Logger.error(nfe);
            }

            for (SearchObject leg : multiCityObjects) {
                leg.setDepCal(travelDate);
                leg.setDepTime(travelDate.getTime().getTime());
            }
        }
    }

    /**
     * Draws only the departure date, after moving a past departure to the default dates.
     */
    private void switchToOneWayTab() {
        // Reset the travel dates to today if the departure date is in the past
        if (isDepartureBeforeToday())
            setDefaultTravelDates();

        ViewUtils.setStyledText(styleProvider.getStyle("inputText"), dateFormat.format(new Date(searchPage.getDepTime())), null, travelDate);
        travelDateText.setText(LocalizedStrings.getString("tx_merci_traveldate"));

        tabLayout.getTabAt(0).select();

        // Update Tab titles
        updateTabTitles(0);
    }

    private void switchToRoundTripTab() {
        tabLayout.getTabAt(1).select();
        updateTabTitles(1);

        // Reset the travel dates to today if the departure date is in the past
        if (isDepartureBeforeToday())
            setDefaultTravelDates();

        travelDateText.setText(LocalizedStrings.getString("tx_merci_traveldates"));
        ViewUtils.setStyledText(styleProvider.getStyle("inputText"), dateFormat.format(new Date(searchPage.getDepTime())) + " - " + dateFormat.format(new Date(searchPage.getArrTime())), null, travelDate);
    }

    // resets SearchPage data object
    public void resetSearchDefaults() {
        // Replacing the object drops everything kept before, including any deal or recent-search
        // values; the form starts as a round trip with default dates, the default cabin and the
        // stored passenger types.
        searchPage = new SearchPageObject();
        String city = LocalizedStrings.getString("tx_merci_new_departure");
        String arrivalCity = LocalizedStrings.getString("tx_merciapps_arrival");
        ViewUtils.setStyledText(styleProvider.getStyle("selector1TinyText"), city, null, depAirportCity);
        ViewUtils.setStyledText(styleProvider.getStyle("selector1TinyText"), arrivalCity, null, arrAirportCity);

        searchPage.setTripType("R");
        tabLayout.getTabAt(1).select();
        updateTabTitles(1);

        Calendar departureDate = Calendar.getInstance();
        Calendar returnDate = Calendar.getInstance();

        try {
            departureDate.add(Calendar.DATE, ViewUtils.toInt(LocalizedStrings.getConfig("departureUIOffsetDate")));
            returnDate.add(Calendar.DATE, ViewUtils.toInt(LocalizedStrings.getConfig("departureUIOffsetDate")));
            returnDate.add(Calendar.DATE, ViewUtils.toInt(LocalizedStrings.getConfig("returnDayRange")));
        } catch (NumberFormatException nfe) {
            Logger.error(nfe);
        }

        searchPage.setDepCal(departureDate);
        searchPage.setArrCal(returnDate);
        searchPage.setDepTime(departureDate.getTime().getTime());
        searchPage.setArrTime(returnDate.getTime().getTime());

        ViewUtils.setStyledText(styleProvider.getStyle("inputText"), dateFormat.format(new Date(searchPage.getDepTime())) + " - " + dateFormat.format(new Date(searchPage.getArrTime())), null, travelDate);
        travelDateText.setText(LocalizedStrings.getString("tx_merci_traveldates"));

        setDefaultCabinClass();

        // Load passenger array
        String paxString = SessionStore.getPaxTypes(AppController.languageCode, context);
        // Passenger types come from the JSON stored for the current language, and the total shown
        // counts them through ViewUtils.countPassengers.
        paxTypes = JsonParser.parsePaxTypes(paxString);

        searchPage.setPaxTypeObjects(paxTypes);
        totalPaxCount = ViewUtils.countPassengers(paxTypes);

        // Flexible dates start checked only when flexDateChecked is configured; otherwise the
        // switch keeps its current state.
        if (ViewUtils.isTrue(LocalizedStrings.getConfig("flexDateChecked"))) {
            searchPage.setFlexDateEnabled(true);
            flexibleDateSwitch.setChecked(true);
        }
        ViewUtils.setStyledText(styleProvider.getStyle("inputText"), String.valueOf(totalPaxCount), null, totalPax);

    }

    /**
     * With showCabinClass "TRUE", the defaultCabinClass code is looked up among the cabin classes,
     * and defaultCFF is also stored as the default fare family when isDWMenabled is not true.
     * Otherwise defaultCFF is looked up among the fare families.
     */
    private void setDefaultCabinClass() {
        String defaultCabinClass;

        if (LocalizedStrings.getConfig("showCabinClass").equalsIgnoreCase("TRUE")) {
            defaultCabinClass = LocalizedStrings.getConfig("defaultCabinClass");
            cabinClass = JsonParser.findCabinClass(SessionStore.getCabinClasses(AppController.languageCode, context), defaultCabinClass);

            // Set the default fare family when DWM is disabled
            if (!ViewUtils.isTrue(LocalizedStrings.getConfig("isDWMenabled")))
                searchPage.setDefaultFareFamily(LocalizedStrings.getConfig("defaultCFF"));

        } else {
            defaultCabinClass = LocalizedStrings.getConfig("defaultCFF");
            cabinClass = JsonParser.findCabinClass(SessionStore.getFareFamilies(AppController.languageCode, context), defaultCabinClass);
        }

        searchPage.setCabinClassObject(cabinClass);
        ViewUtils.setStyledText(styleProvider.getStyle("inputText"), cabinClass.getCabinClassName(), null, cabinClassName);
    }

    /**
     * Assumes the host returned by getActivity() is a MainActivity: it hides the logo, shows the styled
     * "book a flight" title, sets the header colour and installs the drawer listener.
     */
    private void setupActionBarForSearch() {
        MainActivity activity = (MainActivity) getActivity();

        activity.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.img_menu_reversed));
        activity.getTitleLogo().setVisibility(View.GONE);
        activity.getScreenTitle().setVisibility(View.VISIBLE);
        ViewUtils.setStyledText(styleProvider.getStyle("pageHeaderText"), LocalizedStrings.getString("tx_merci_text_booking_index_bookaflight"), LocalizedStrings.getString("tx_merci_text_booking_index_bookaflight"), activity.getScreenTitle());
        UiUtils.setStatusBarColor((android.support.v7.app.AppCompatActivity) getActivity(), R.color.pageHeaderBackground, context);

        setupDrawerListener(activity);
    }

    /**
     * Any open snackbar is dismissed first, then Gravity.START is passed to the drawer's openDrawer.
     */
    private void setupDrawerListener(MainActivity activity) {
        // Drawer icon click listener
        activity.setDrawerOpener(new MainActivity.DrawerOpener() {
            @Override
            public void openDrawer(DrawerLayout drawerLayout) {
                if (snackbar != null) {
                    if (snackbar.isShown())
                        snackbar.dismiss();
                }

                drawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    /**
     * The position indexes the three localized titles, so only 0, 1 and 2 are valid.
     */
    public View createTabView(TabLayout tabLayout, final int position) {

        final String[] TAB_TITLES = {
                LocalizedStrings.getString("tx_merci_text_tt_one_way"),
                LocalizedStrings.getString("tx_merci_text_tt_round_trip"),
                LocalizedStrings.getString("tx_merci_multiCity")
        };

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.custom_tab, tabLayout, false);
        TextView tab = (TextView) v.findViewById(R.id.tabTitle);
        tab.setText(TAB_TITLES[position]);
        return v;
    }

    /**
     * Request codes map to pickers: 1 and 2 are the main departure and arrival airports, 4 the
     * dates, 5 and 6 passengers and cabin, 7 and 8 a multi-city leg's airports, and 9 a leg's
     * date. A locationUpdating extra marks an interim location update rather than a choice, so
     * only the flag is stored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: // departure airport
                    if (data.hasExtra("locationUpdating")) {
                        locationUpdating = data.getBooleanExtra("locationUpdating", false);
                    } else {
                        locationUpdating = false;
                        applyAirportResult(data, 1);
                        // Choosing a departure opens the arrival list right away with request code
                        // 2, so the user picks both airports in a row.
                        openArrivalAirportList(2, searchPage);
                        updateDepartureBanner(true);
                    }
                    break;
                case 2: // arrival airport
                    if (data.hasExtra("locationUpdating")) {
                        locationUpdating = data.getBooleanExtra("locationUpdating", false);
                    } else {
                        locationUpdating = false;
                        applyAirportResult(data, 2);
                        updateDepartureBanner(true);
                        // Warns when the two shown codes match; the arrival branch also runs the
                        // restriction checks even when only a location update came back.
                        warnIfSameAirports();
                    }
                    updateSearchStatus();
                    break;
                case 4: // travel dates
                    onDatesSelected(data);
                    break;
                case 5: // passengers
                    onPaxCabinSelected(data);
                    break;
                case 6: // cabin class
                    onPaxCabinSelected(data);
                    break;
                case 7: // multi-city departure airport
                    if (data.hasExtra("locationUpdating")) {
                        locationUpdating = data.getBooleanExtra("locationUpdating", false);
                    } else {
                        locationUpdating = false;
                        applyAirportFromIntent(data, 7, selectedLeg);
                        // airportSwapPending is cleared after a leg's departure is chosen and set
                        // after its arrival; other code reads it through isAirportSwapPending.
                        setAirportSwapPending(false);
                        multiCityAdapter.notifyDataSetChanged();

                        openArrivalAirportList(8, selectedLeg);
                        updateMultiCityBanner(true);
                    }
                    break;
                case 8: // multi-city arrival airport
                    if (data.hasExtra("locationUpdating")) {
                        locationUpdating = data.getBooleanExtra("locationUpdating", false);
                    } else {
                        locationUpdating = false;
                        applyAirportFromIntent(data, 8, selectedLeg);
                        setAirportSwapPending(true);
                        multiCityAdapter.notifyDataSetChanged();
                        updateMultiCityBanner(true);
                        // A chosen arrival also fills the next leg's departure when that is still
                        // empty, and the adapter is redrawn again to show it.
                        propagateArrivalToNextLeg();
                        multiCityAdapter.notifyDataSetChanged();
                    }
                    updateSearchStatus();
                    break;
                case 9: // multi-city departure date

                    // The row index is taken before the date is applied and is then used to scroll
                    // and refresh that row.
                    int depRow = multiCityObjects.indexOf(selectedLeg);
                    applyDateFromIntent(data, selectedLeg);
                    refreshMultiCityItem(depRow);
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (data.hasExtra("isBackClicked")) {
                boolean isBackClicked = data.getExtras().getBoolean("isBackClicked");
                switch (requestCode) {
                    case 2:
                        if (isBackClicked)
                            warnIfSameAirports();

                        updateSearchStatus();
                        break;
                    case 8:
                        if (isBackClicked) {
                            setAirportSwapPending(true);
                            multiCityAdapter.notifyDataSetChanged();
                        }

                        updateSearchStatus();
                        break;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only does something when the presenter reports restrictions. Every passenger type is first
     * enabled again, then those SearchRules restricts are set to count "0". A restricted cabin is
     * replaced by an allowed one or the default, and dates SearchRules finds invalid are cleared.
     * All the notices are joined into one snackbar message.
     */
    private void updateSearchStatus() {
        if (searchPresenter.isRestrictionEnabled()) {
            final List<PaxTypeObject> allPax = searchPage.getPaxTypeObjects();
            final StringBuilder disabledPaxInfoBuilder = new StringBuilder();

            for (PaxTypeObject pax : allPax) {
                pax.setDisabled(false);
                pax.setReasonToDisable("");
            }

            searchRules.setSearchPage(searchPage);
            List<PaxTypeObject> disabledPax = searchRules.getRestrictedPax(allPax);
            for (PaxTypeObject ptObject : disabledPax) {
                ptObject.setPaxTypeCount("0");
                disabledPaxInfoBuilder.append(ViewUtils.getPaxTypeLabel(ptObject.getPaxType())).append(", ");
            }

            String disabledPaxInfo = "";
            if (!TextUtils.isEmpty(disabledPaxInfoBuilder)) {
                // Drops the trailing ", " from the joined labels; for example "Child, Infant, "
                // becomes "Child, Infant" before being placed into the localized removal message.
                disabledPaxInfo += disabledPaxInfoBuilder.substring(0, disabledPaxInfoBuilder.length() - 2);
                disabledPaxInfo = ViewUtils.replacePlaceholders(ViewUtils.getLocalizedText("tx_merciapps_restricted_pax_removal_info", context), new String[]{disabledPaxInfo});
            }

            updatePaxTotal();

            String cabinClassMessage = "";
            if (searchPage != null && searchPage.getCabinClassObject() != null) {
                cabinClass = searchPage.getCabinClassObject();
                if (!TextUtils.isEmpty(cabinClass.getCabinCode()) && searchRules.isCabinRestricted(cabinClass.getCabinCode())) {
                    cabinClassMessage = cabinClass.getCabinClassName();
                    // The message names the old cabin and then the one now in cabinClass, whether
                    // selectAllowedCabin or setDefaultCabinClass chose it.
                    if (searchRules.selectAllowedCabin(searchPage, getCabinClassesForDisplay())) {
                        cabinClass = searchPage.getCabinClassObject();
                        ViewUtils.setStyledText(styleProvider.getStyle("inputText"), cabinClass.getCabinClassName(), null, cabinClassName);
                    } else
                        setDefaultCabinClass();
                }
            }

            if (!TextUtils.isEmpty(disabledPaxInfo))
                disabledPaxInfo += "\n";

            if (!TextUtils.isEmpty(cabinClassMessage))
                disabledPaxInfo += ViewUtils.replacePlaceholders(ViewUtils.getLocalizedText("tx_merciapps_restricted_cabin_change_info", context)
                        , new String[]{cabinClassMessage, cabinClass.getCabinClassName()});

            if (searchPage != null && searchRules.hasInvalidDates(searchPage)) {
                if ("M".equalsIgnoreCase(searchPage.getTripType())) {
                    // For multi-city, each row that SearchRules cleared is passed to the adapter's
                    // notifyItemChanged.
                    for (Integer rowIndex : searchRules.getClearedRows()) {
                        multiCityAdapter.notifyItemChanged(rowIndex.intValue());
                    }
                } else {
                    // set placeholders, and if dates were selected add the reset dates message
                    if (travelDate != null && !TextUtils.isEmpty(travelDate.getText()) && !travelDate.getText().toString().equalsIgnoreCase(LocalizedStrings.getString("tx_merci_text_booking_selectdate"))) {

                        if (!TextUtils.isEmpty(disabledPaxInfo))
                            disabledPaxInfo += "\n";

                        disabledPaxInfo += ViewUtils.getLocalizedText("tx_merciapps_reset_dates", context);
                    }
                    showTravelDatePlaceholder();
                }
            }

            // No snackbar is shown when nothing was removed or reset.
            if (!TextUtils.isEmpty(disabledPaxInfo)) {
                snackbar = UiUtils.makeSnackbar(rootView, context, disabledPaxInfo, LocalizedStrings.getString("tx_merci_awd_ok"));
                if (snackbar != null)
                    snackbar.show();
            }
        }
    }

    public void showResetDatesDialog() {
        String message = ViewUtils.getLocalizedMessage("tx_merciapps_reset_dates", context);
        UiUtils.makeSnackbar(rootView, context, message, LocalizedStrings.getString("tx_merci_awd_ok")).show();
    }

    private void refreshMultiCityItem(int depRow) {
        // In this call the two indexes are the same, since both come from selectedLeg.
        int arrRow = multiCityObjects.indexOf(selectedLeg);
        scrollMultiCityAdapter(depRow, arrRow);
        scheduleMultiCityScroll();
    }

    /**
     * A second adapter redraw 600 ms later, after the 300 ms scroll call in
     * scrollMultiCityAdapter.
     */
    private void scheduleMultiCityScroll() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                multiCityAdapter.notifyDataSetChanged();
            }
        }, 600);
    }

    private void scrollMultiCityAdapter(final int positionStart, final int itemCount) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                multiCityAdapter.notifyItemRangeChanged(positionStart, itemCount);
            }
        }, 300);
    }

    /**
     * Compares the code labels on screen, not searchPage, and ignores the triple-dots placeholder,
     * so two empty slots never count as the same airport.
     */
    private void warnIfSameAirports() {
        String depCode = depAirportCode.getText().toString();
        String arrCode = arrAirportCode.getText().toString();

        if (depCode.equals(arrCode) && !depCode.equals(placeholderText) && !arrCode.equals(placeholderText))
            UiUtils.showMessage(getView(), sameAirportMessage);
    }

    /**
     * Shows the disclaimer banner when searchPage's departure code matches any listed airport
     * (ignoring case) and hides it otherwise; only the departure is checked. Calls only change the
     * banner when its visibility has to change.
     */
    private void updateDepartureBanner(boolean animate) {
        if (disclaimerAirports != null) {
            boolean isDepAirportBooked = false;
            String depCode = null;
            if (searchPage != null)
                depCode = searchPage.getDepartureAirportCode();
            for (String disclaimer : disclaimerAirports) {
                if (!TextUtils.isEmpty(depCode) && depCode.equalsIgnoreCase(disclaimer)) {
                    isDepAirportBooked = true;
                    break;
                }
            }

            if (isDepAirportBooked) {
                if (bannerSection.getVisibility() != View.VISIBLE) showBanner();
            } else if (bannerSection.getVisibility() == View.VISIBLE) hideBanner(animate);
        }

    }

    /**
     * The multi-city version shows the banner when any leg departs from a listed airport; the
     * labelled break stops both loops at the first match.
     */
    private void updateMultiCityBanner(boolean animate) {
        if (disclaimerAirports != null) {
            boolean isDepAirportBooked = false;
            List<SearchObject> multiCityObjects = null;

            if (searchPage != null)
                multiCityObjects = searchPage.getMultiCityObjects();

            checkAirport:
            for (String disclaimer : disclaimerAirports) {
                for (SearchObject multiCityObject : multiCityObjects) {
                    String depCode = multiCityObject.getDepartureAirportCode();
                    if (!TextUtils.isEmpty(depCode) && depCode.equalsIgnoreCase(disclaimer)) {
                        isDepAirportBooked = true;
                        break checkAirport;
                    }
                }
            }
            if (isDepAirportBooked) {
                if (bannerSection.getVisibility() != View.VISIBLE) showBanner();
            } else if (bannerSection.getVisibility() == View.VISIBLE) hideBanner(animate);
        }
    }

    private void showBanner() {
        bottomLayout.setLayoutTransition(new LayoutTransition());
        bannerSection.setVisibility(View.VISIBLE);
    }

    /**
     * With animation, a layout transition is installed and the banner collapses; without it,
     * transitions are removed so the banner disappears at once. Both paths end with the banner
     * GONE.
     */
    private void hideBanner(boolean animateOut) {
        if (animateOut) {
            bottomLayout.setLayoutTransition(new LayoutTransition());
            viewAnimator.collapse(bannerSection, -1);
        } else {
            bottomLayout.setLayoutTransition(null);
        }

        bannerSection.setVisibility(View.GONE);
    }

    /**
     * Copies selectedLeg's arrival into the next leg's departure only when the arrival is set and
     * that departure is still empty, so a departure the user chose is never overwritten; the last
     * leg has no next leg.
     */
    private void propagateArrivalToNextLeg() {
        int arrRow = multiCityObjects.indexOf(selectedLeg);
        int depRow = arrRow + 1;

        if (depRow < multiCityObjects.size()) {
            SearchObject nextObj = multiCityObjects.get(depRow);

            if (!isAirportEmpty(selectedLeg.getReturnAirportCode()) && isAirportEmpty(nextObj.getDepartureAirportCode()))
                setDepartureAirport(nextObj, selectedLeg.getReturnAirportCode(), selectedLeg.getReturnAirportCity());
        }

        updateMultiCityBanner(true);
    }

    /**
     * Uses only FROM_DATE for the leg's departure, updates the adapter items, then propagates the
     * leg's arrival and refreshes the banner.
     */
    public void applyDateFromIntent(Intent data, SearchObject leg) {
        setDepartureTime(data.getExtras().getLong("FROM_DATE"), leg);
        multiCityAdapter.setItems(multiCityObjects);
        propagateArrivalToNextLeg();
    }

    /**
     * Keeps the leg's millisecond time and Calendar in step by building a new Calendar from the
     * same value.
     */
    private void setDepartureTime(long depDate, SearchObject leg) {

        leg.setDepTime(depDate);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(depDate);
        leg.setDepCal(c);
    }

    /**
     * Runs only when searchPage exists and isAdded() is true. The departure comes from FROM_DATE. Trip
     * types other than round trip get a return computed from the departure with MAX_DATE minus one
     * day (86400000 ms) as the limit; round trips take a non-zero TO_DATE as the return and show
     * both dates.
     */
    public void onDatesSelected(Intent data) {

        if (searchPage != null && isAdded()) {
            Bundle dateBundle = data.getExtras();
            if (dateBundle != null) {
                long fromDate = dateBundle.getLong("FROM_DATE"), toDate = dateBundle.getLong("TO_DATE"), maxDate = dateBundle.getLong("MAX_DATE");
                searchPage.setDepTime(fromDate);
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(fromDate);
                searchPage.setDepCal(calendar);
                Date date = new Date(fromDate);
                String formattedDate = dateFormat.format(date);
                ViewUtils.setStyledText(styleProvider.getStyle("inputText"), formattedDate, null, travelDate);
                dateChangedByUser = true;

                if (!searchPage.getTripType().equalsIgnoreCase("R")) {
                    // if departureDate+days < MAX_DATE, take departureDate + no. of days else set return date = MAX_DATE
                    Calendar returnCal = (Calendar) searchPage.getDepCal().clone();
                    clampReturnDate(returnCal, maxDate - DateUtils.DAY_IN_MILLIS);
                    searchPage.setArrCal(returnCal);
                    searchPage.setArrTime(returnCal.getTime().getTime());
                }

                if (toDate != 0 && searchPage.getTripType().equalsIgnoreCase("R")) {
                    searchPage.setArrTime(toDate);
                    calendar = Calendar.getInstance();
                    calendar.setTime(new Date(toDate));
                    searchPage.setArrCal(calendar);
                    ViewUtils.setStyledText(styleProvider.getStyle("inputText"), dateFormat.format(new Date(searchPage.getDepTime())) + " - " + dateFormat.format(new Date(searchPage.getArrTime())), null, travelDate);
                }
            }
        }
    }

    /**
     * Counts the days from ViewUtils.daysBetween(maxDate, departure). For example, with
     * returnDayRange 7 a count of 3 sets the return to maxDate, while 10 adds 7 days to returnCal.
     * Without searchPage or a departure Calendar the count is Long.MAX_VALUE, so the range is
     * always added.
     */
    private void clampReturnDate(Calendar returnCal, long maxDate) {
        // Calculating diff between max date & dep date in days
        long days = searchPage != null && searchPage.getDepCal() != null ? Integer.parseInt(ViewUtils.daysBetween(new Date(maxDate), searchPage.getDepCal().getTime())) : Long.MAX_VALUE;

        // Reading the return day range config
        int returnDayRange = ViewUtils.toInt(LocalizedStrings.getConfig("returnDayRange"));

        // Comparing calculated diff until max date in days & number of days configured in the returnDayRange
        // if diff is less than configured days, set max date as return date, else add the configured days to the departure date
        if (days < returnDayRange)
            returnCal.setTimeInMillis(maxDate);
        else
            returnCal.add(Calendar.DAY_OF_MONTH, returnDayRange);
    }

    /**
     * Each extra is applied only when present, so a dialog that returns only passengers leaves the
     * cabin class in searchPage unchanged, and the other way round.
     */
    public void onPaxCabinSelected(Intent data) {
        Bundle bundle = data.getExtras();
        paxTypes = bundle.getParcelableArrayList("PAX_TYPE_OBJECT");
        paxExtraInfos = bundle.getParcelableArrayList("PAX_EXTRA_INFO_OBJ");
        cabinClass = bundle.getParcelable("CABIN_CLASS_OBJ");

        if (paxTypes != null) {
            totalPaxCount = 0;
            searchPage.setPaxTypeObjects(paxTypes);
            totalPaxCount = ViewUtils.countPassengers(paxTypes);
            ViewUtils.setStyledText(styleProvider.getStyle("inputText"), String.valueOf(totalPaxCount), null, totalPax);
        }

        if (cabinClass != null) {
            searchPage.setCabinClassObject(cabinClass);
            ViewUtils.setStyledText(styleProvider.getStyle("inputText"), cabinClass.getCabinClassName(), null, cabinClassName);
        }

        if (paxExtraInfos != null)
            searchPage.setPaxExtraInfos(paxExtraInfos);

    }

    /**
     * The airport extra holds the code before "#" and a city text after it; the city keeps only
     * the part before the first comma, so "ABC#Town, Land" gives code "ABC" and city "Town". Code
     * 7 fills the leg's departure and 8 its arrival.
     */
    public void applyAirportFromIntent(Intent intent, int requestCode, SearchObject selectedLeg) {
        Bundle airportBundle = intent.getExtras();

        String airportData = airportBundle.getString("airport"), airportCode;
        String[] splitData = airportData.split("#");
        airportCode = splitData[0];
        String airportCity = splitData[1].split(",")[0];

        if (requestCode == 7)
            setDepartureAirport(selectedLeg, airportCode, airportCity);
        else if (requestCode == 8)
            setReturnAirport(selectedLeg, airportCode, airportCity);
    }

    /**
     * Returns early on an empty bundle or a back click. The value is always stored by role,
     * departure for 1 and arrival for 2, while the label written follows airportsSwapped, because
     * the on-screen slots swap places.
     */
    public void applyAirportResult(Intent intent, int requestCode) {
        Bundle airportBundle = intent.getExtras();

        if (airportBundle.isEmpty() || airportBundle.getBoolean("isBackClicked"))
            return;

        String airportData = airportBundle.getString("airport"), airportCode;

        String[] splitData = airportData.split("#");
        airportCode = splitData[0];
        String airportCity = splitData[1].split(",")[0];

        if (requestCode == 1) {
            setDepartureAirport(searchPage, airportCode, airportCity);

            if (!airportsSwapped)
                setAirportLabels(depAirportCity, depAirportCode, airportCode, airportCity);
            else
                setAirportLabels(arrAirportCity, arrAirportCode, airportCode, airportCity);
        } else if (requestCode == 2) {
            setReturnAirport(searchPage, airportCode, airportCity);

            if (!airportsSwapped)
                setAirportLabels(arrAirportCity, arrAirportCode, airportCode, airportCity);
            else
                setAirportLabels(depAirportCity, depAirportCode, airportCode, airportCity);
        }
    }

    public void setDepartureAirport(SearchObject selectedObject, String airportCode, String airportCity) {
        selectedObject.setDepartureAirportCode(airportCode);
        selectedObject.setDepartureAirportCity(airportCity);
    }

    public void setReturnAirport(SearchObject selectedObject, String airportCode, String airportCity) {
        selectedObject.setReturnAirportCode(airportCode);
        selectedObject.setReturnAirportCity(airportCity);
    }

    private void setAirportLabels(TextView cityLabel, TextView codeLabel, String airportCode, String airportCity) {
        // Update the airport code and city labels
        ViewUtils.setStyledText(styleProvider.getStyle("selector1LargeText"), airportCode, null, codeLabel);
        ViewUtils.setStyledText(styleProvider.getStyle("label"), airportCity, null, cityLabel);
    }

    /**
     * Fills the page-level fields from the legs: the departure comes from the first leg and the
     * arrival code and time from the last leg's departure; for three legs, legs 1 and 3 supply
     * them. An empty list leaves the page unchanged.
     */
    private void syncMultiCityDates(SearchPageObject searchObj) {
        List<SearchObject> legs = searchObj.getMultiCityObjects();
        int multiCityCount = legs.size();

        if (multiCityCount > 0) {
            searchObj.setDepartureAirportCode(legs.get(0).getDepartureAirportCode());
            searchObj.setReturnAirportCode(legs.get(multiCityCount - 1).getReturnAirportCode());
            searchObj.setDepTime(legs.get(0).getDepTime());
            searchObj.setDepCal(legs.get(0).getDepCal());
            searchObj.setArrTime(legs.get(multiCityCount - 1).getDepTime());
            searchObj.setArrCal(legs.get(multiCityCount - 1).getDepCal());
        }
    }

    /**
     * Checks each leg for both airports, a non-zero date and distinct airports, shaking the
     * matching view in its row. Views are read from the RecyclerView child at the leg's index, so
     * this relies on every row being a laid-out child at that position. A JSONException while
     * loading messages also fails validation.
     */
    public boolean validateMultiCity() {
        boolean isValid = true;

        try {
            validationMessages = new JSONObject(SessionStore.getErrorMessagesJson(AppController.languageCode, context));

            for (SearchObject row : multiCityObjects) {
                int rowIndex = multiCityObjects.indexOf(row);
                LinearLayout rowLayout = (LinearLayout) multiCityList.getChildAt(rowIndex);
                TextView depAirport = (TextView) rowLayout.findViewById(R.id.dep_airport_code_multicity);
                TextView arrAirport = (TextView) rowLayout.findViewById(R.id.arr_airport_code_multicity);
                RelativeLayout dateContainer = (RelativeLayout) rowLayout.findViewById(R.id.dep_date_container_multicity);

                if (isAirportEmpty(row.getDepartureAirportCode())) {
                    // The airport messages come from the stored validation messages JSON for the
                    // current language, found under fixed keys.
                    validationErrors.add(validationMessages.getJSONObject("2130258").getString("localizedMessage"));
                    ViewAnimations.shake(depAirport, 50, context);
                    isValid = false;
                }

                if (isAirportEmpty(row.getReturnAirportCode())) {
                    validationErrors.add(validationMessages.getJSONObject("2130259").getString("localizedMessage"));
                    ViewAnimations.shake(arrAirport, 50, context);
                    isValid = false;
                }

                if (isZeroTime(row.getDepTime())) {
                    validationErrors.add(ViewUtils.getLocalizedMessage("tx_merciapps_select_dates", context));
                    ViewAnimations.shake(dateContainer.findViewById(R.id.dep_date_layout_multicity), 50, context);
                    isValid = false;
                }

                if (row.getReturnAirportCode().equals(row.getDepartureAirportCode()) && !isAirportEmpty(row.getDepartureAirportCode())) {
                    validationErrors.add(sameAirportMessage);
                    ViewAnimations.shake(arrAirport, 50, context);
                    isValid = false;
                }
            }

        } catch (JSONException je) {
            Logger.error(je, je.getLocalizedMessage());
            isValid = false;
        }

        if (!isValid) {
            // show error validation errors were found
            ErrorDisplay.show(getView(), validationErrors);
            validationErrors.clear();
        }

        return isValid;
    }

    /**
     * Checks that both codes are set in searchPage, that the shown codes differ (ignoring
     * placeholders), that at least one passenger is counted, and that the date label is not the
     * "select date" placeholder. It collects every failing message before showing them together.
     */
    public boolean validateSearchForm() {
        boolean isValid = true;

        try {
            validationMessages = new JSONObject(SessionStore.getErrorMessagesJson(AppController.languageCode, context));

            // Check departure airport has been set
            if (TextUtils.isEmpty(searchPage.getDepartureAirportCode())) {
                validationErrors.add(validationMessages.getJSONObject("2130258").getString("localizedMessage"));
                ViewAnimations.shake(depAirportContainer, 50, context);
                isValid = false;
            }

            // Check return airport has been set
            if (TextUtils.isEmpty(searchPage.getReturnAirportCode())) {
                validationErrors.add(validationMessages.getJSONObject("2130259").getString("localizedMessage"));
                ViewAnimations.shake(arrAirportContainer, 50, context);
                isValid = false;
            }

            // Check departure and return airports aren't the same
            String dep = depAirportCode.getText().toString(), arr = arrAirportCode.getText().toString();
            if (dep.equals(arr) && !dep.equals(placeholderText) && !arr.equals(placeholderText)) {
                validationErrors.add(sameAirportMessage);
                ViewAnimations.shake(arrAirportContainer, 50, context);
                isValid = false;
            }

            //Check Minimum Pax are chosen
            if (totalPaxCount <= 0) {
                validationErrors.add(ViewUtils.getLocalizedText("tx_merciapps_minimum_pax_required_info", context));
                isValid = false;
            }

            // Check travel date has been set
            if (travelDate != null && !TextUtils.isEmpty(travelDate.getText()) && travelDate.getText().toString().equalsIgnoreCase(LocalizedStrings.getString("tx_merci_text_booking_selectdate"))) {
                validationErrors.add(ViewUtils.getLocalizedText("tx_merciapps_select_dates", context));
                ViewAnimations.shake(travelDate, 40, context);
                isValid = false;
            }

        } catch (JSONException je) {
            Logger.error(je, je.getLocalizedMessage());
            isValid = false;
        }

        if (!isValid) {
            // show error validation errors were found
            ErrorDisplay.show(getView(), validationErrors);
            validationErrors.clear();
        }

        return isValid;
    }

    // return true if code is empty or has "..." value
    public boolean isAirportEmpty(String code) {
        return code.isEmpty() || code.equalsIgnoreCase(getString(R.string.triple_dots));
    }

    public boolean isZeroTime(long date) {
        return date == 0;
    }

    /**
     * Creates a new airport list each time with the given routes, the stored airports for the
     * current language, favourites and geolocation settings; results come back to onActivityResult
     * under requestCode. All callers here pass true for isDepAirportSelected.
     */
    public void showAirportPicker(String routeJSON, String labelText, int requestCode, boolean isDepAirportSelected, boolean isFavSelected) {
        boolean isGeoEnabled = ViewUtils.isTrue(LocalizedStrings.getConfig("enableGeoLocation"));

        airportPicker =
                AirportListFragment.newInstance(routeJSON
                        , SessionStore.getAirports(AppController.languageCode, context)
                        , getString(R.string.airportCodesKey)
                        , labelText
                        , LocalizedStrings.getString("tx_merci_search_here")
                        , isDepAirportSelected
                        , isFavSelected
                        , isGeoEnabled);
        airportPicker.setTargetFragment(this, requestCode);
        airportPicker.show(getFragmentManager(), "airport_list");
    }

    /**
     * Deal mode starts from the deal's date window. A positive minimum-days rule from SearchRules
     * raises the earliest date to today plus that many days; for example 3 makes the earliest day
     * three days ahead, and earlier departure and return times are moved up to it. Round trips get
     * the booking-flow title, other trips the "select date" title.
     */
    public void showDatePicker(int requestCode, SearchObject leg) {
        long departureDate = leg.getDepTime(), returnDate = leg.getArrTime();
        Date minDate = null, maxDate = null;

        if (fromDeal) {
            minDate = dealObject.getMinDate();
            maxDate = dealObject.getMaxDate();
        }

        if (leg != null) {
            int diff = searchRules.getMinDaysBeforeDeparture(leg);
            if (diff > 0) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, diff);
                if (minDate == null || minDate.getTime() < c.getTimeInMillis())
                    minDate = c.getTime();
            }
            if (minDate != null && departureDate < minDate.getTime())
                departureDate = minDate.getTime();
            if (minDate != null && returnDate < minDate.getTime())
                returnDate = minDate.getTime();
        }

        DatePickerDialog2 datePickerDialog2;

        if (searchPage.getTripType().equalsIgnoreCase("R"))
            datePickerDialog2 = DatePickerDialog2.newInstance(LocalizedStrings.getString("tx_merci_text_booking_cal_bookingFlow"), departureDate, returnDate, searchPage.getTripType(), minDate, maxDate, dealObject);
        else
            datePickerDialog2 = DatePickerDialog2.newInstance(LocalizedStrings.getString("tx_merci_text_booking_selectdate"), departureDate, returnDate, searchPage.getTripType(), minDate, maxDate, dealObject);

        datePickerDialog2.setTargetFragment(this, requestCode);
        datePickerDialog2.show(getFragmentManager(), "calendar");
    }

    /**
     * Passes SearchRules the current page and its own copy of the extra info, so edits made in the
     * dialog do not touch searchPage's list. Deals limit the offered cabins to the deal's cabin
     * codes, and passengers are limited by adultCount and maxTravelers.
     */
    public void showPaxCabinPicker(String dialogTag, int requestCode) {
        searchRules.setSearchPage(searchPage);
        searchRules.setPaxExtraInfos((ArrayList) ViewUtils.copyList(searchPage.getPaxExtraInfos()));
        ArrayList<String> selectedCabinClassCodes = new ArrayList<>();

        if (fromDeal && dealObject != null)
            selectedCabinClassCodes = dealObject.getCabinClasses();

        PaxCabinDialog paxCabinDialog =
                PaxCabinDialog.newInstance(dialogTag, searchPage.getPaxTypeObjects(), adultCount, maxTravelers, searchPage.getPaxExtraInfos(), searchPage.getCabinClassObject(), selectedCabinClassCodes);

        paxCabinDialog.setTargetFragment(this, requestCode);
        paxCabinDialog.show(getFragmentManager(), "paxCabin");
    }

    public void setupRecentSearchList() {
        // Bottom padding equal to the sheet's peek height keeps the end of the form scrollable
        // above the collapsed sheet.
        scrollView.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.bottom_sheet_peek_height));
        recentSearchLayout.setVisibility(View.VISIBLE);

        // Setup adapter
        recentSearchAdapter = new RecentSearchAdapter(context, recentSearchPages, this);

        // Assign adapter to recyclerView
        recentSearches.setLayoutManager(new LinearLayoutManager(context));
        recentSearches.setAdapter(recentSearchAdapter);
        recentSearches.setNestedScrollingEnabled(false);
    }

    /**
     * Reads the routes JSON from AppController's routes field, picks the object for the given
     * airport and reshapes it for the picker. Its destinations move under "array" and name and
     * code are removed, so {"destinations":[...],"name":...,"code":...} becomes {"array":[...]}. A
     * missing airport is logged and routeCode stays unchanged.
     */
    public void loadAirportRoutes(String airportCode) {
        String routes = AppController.getInstance().routes;

        if (!TextUtils.isEmpty(routes)) {
            try {
                JSONObject parsedRoutes = new JSONObject(routes);
                JSONObject airport = parsedRoutes.getJSONObject(airportCode);

                // Create new object with "array" key and assign destinations value to it
                airport.put("array", airport.getJSONArray("destinations"));

                // Remove unrequired keys
                airport.remove("destinations");
                airport.remove("name");
                airport.remove("code");

                // Pass routes to picker
                routeCode = String.valueOf(airport);
            } catch (JSONException e) {
                Logger.error(e, String.valueOf(e));
            }
        }
    }

    public void refreshRouteCode() {
        routeCode = SessionStore.getRoutes(AppController.languageCode, context);
    }

    /**
     * Counts the displayed balance from oldCount to finalCount over duration milliseconds, writing
     * the same "N miles" text on every frame while the label is bound.
     */
    private void animateMilesCounter(final int oldCount, final int finalCount, final int duration) {
        ValueAnimator anim = new ValueAnimator();
        anim.setObjectValues(oldCount, finalCount);
        anim.setDuration(duration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (userFFMiles != null)
                    ViewUtils.setStyledText(styleProvider.getStyle("sideMenuHeaderSecondaryText"), animation.getAnimatedValue() + " " + LocalizedStrings.getString("tx_merci_miles").toLowerCase(), null, userFFMiles);
            }
        });
        anim.start();
    }

    /**
     * Calls super, then asks the MainActivity host to reset its toolbar.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((MainActivity) getActivity()).setupToolbar();
    }

    /**
     * MILES_CHANGED animates from the old to the new balance and passes the new value to the
     * pending MILES_CHANGED update. PROFILE_REFRESHED refreshes the drawer profile and marks miles
     * fresh. ROUTE_LIST_UPDATED closes the route dialog and opens any deferred airport list.
     * APP_LAUNCH_DATA_FETCHED initializes the presenter again.
     */
    @Override
    public void onEventReceived(String eventName, byte[] data) {

        switch (eventName) {
            case "MILES_CHANGED":
                // Nothing to update while no balance is shown (pay with miles not switched on).
                if (userMiles == null)
                    break;
                String prevMiles = userMiles.getMiles(); // hold reference to prev miles
                userMiles = SessionStore.getInstance(context).getProfile(); // replace user miles with new miles

                String updatedMiles = userMiles.getMiles(); // store the updated miles

                // Both balances are parsed as integers before animating over 2000 ms; equal
                // strings skip the animation but still redraw the balance.
                if (!TextUtils.equals(prevMiles, updatedMiles)) {
                    // miles changed: animate the balance and pass the new value to the pending miles update

                    int prevMilesCount = Integer.parseInt(prevMiles),
                            newMilesCount = Integer.parseInt(updatedMiles);

                    // animation func
                    animateMilesCounter(prevMilesCount, newMilesCount, 2000);
                    AppController.getInstance().getPendingUpdates().get("MILES_CHANGED").setNewValue(updatedMiles);

                }
                showMilesBalance(); // reflect changes in UI
                break;

            case "PROFILE_REFRESHED":

                FragmentDrawer drawerFragment = (FragmentDrawer) getFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
                drawerFragment.updateProfileVisibility(true);
                milesFresh = true;
                Logger.debug(TAG, "Miles refreshed");
                milesSpinner.setVisibility(View.GONE);
                break;
            case "ROUTE_LIST_UPDATED":
                // Deferred lists open only when this fragment created the progress dialog;
                // pendingAirportRequest is then cleared so the next event does not open the list
                // again.
                if (routeProgressDialog != null) {
                    routeProgressDialog.dismiss();
                    if ("loadDepAirportList".equalsIgnoreCase(pendingAirportRequest)) {
                        openDepartureAirportList(1, searchPage);
                        pendingAirportRequest = "";
                    }

                    if ("loadArrAirportList".equalsIgnoreCase(pendingAirportRequest)) {
                        openArrivalAirportList(2, searchPage);
                        pendingAirportRequest = "";
                    }
                }
                break;
            case "APP_LAUNCH_DATA_FETCHED":
                searchPresenter.initialize();
                break;
        }
    }

    @Override
    public void onEventMessage(String eventName, String error) {
    }


    /**
     * The position indexes recentSearchPages, the list the adapter was built from.
     */
    @Override
    public void onItemClick(View view, int position) {
        selectRecentSearch(position);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Reloads extra passenger info when that feature is configured, then checks restrictions again
     * with the updated passenger data.
     */
    @Override
    public void onPaxInfoChanged() {
        if (ViewUtils.isTrue(LocalizedStrings.getConfig("enablePaxCheckboxInfo"))) {
            SearchRules.instance.loadPaxExtraInfos();
            searchPage.setPaxExtraInfos(SearchRules.instance.getPaxExtraInfos());
        }
        updateSearchStatus();
    }

    @Override
    public void onMilesLoaded() {
        milesSpinner.setVisibility(View.GONE);
    }

    /**
     * Expected after a leg is removed: when the count drops to one below the limit, for example
     * from 5 to 4 with a maximum of 5, Add Flight is enabled again; the banner and restrictions
     * are then checked against the remaining legs.
     */
    public void onMultiCityRemoved() {
        // enable button if we are trimming down the rows to the max
        if (multiCityObjects.size() == maxCityPairs - 1)
            ViewUtils.enableButton(addFlightButton);
        updateMultiCityBanner(false);
        updateSearchStatus();
    }

    /**
     * Walks every leg index, fades each row's close button out over 400 ms and disables it,
     * reaching the rows through the RecyclerView's layout manager.
     */
    public void disableMultiCityCloseButtons() {
        RecyclerView.LayoutManager recyclerViewLayoutManager = multiCityList.getLayoutManager();
        for (int row = 0; row < multiCityObjects.size(); row++) {
            ImageButton button = (ImageButton) recyclerViewLayoutManager.findViewByPosition(row).findViewById(R.id.close_imagebutton_multicity);

            ViewAnimations.fadeOut(button, 400);
            button.setEnabled(false);

        }
    }

    /**
     * Pairs with the ButterKnife binding made when the view was built, calling the stored Unbinder
     * after super.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public boolean isDealApplied() {
        return fromDeal;
    }

    public boolean isAirportSwapPending() {
        return airportSwapPending;
    }

    public void setAirportSwapPending(boolean airportSwapPending) {
        this.airportSwapPending = airportSwapPending;
    }

    // returns true while the dynamic route list is still being fetched
    public boolean requestDynamicRoutes() {
        // Loading counts only while the status map holds DYNAMIC_ROUTES_REQ as "IN_PROGRESS"
        // (ignoring case). In that case a new progress dialog is shown and this fragment
        // subscribes to ROUTE_LIST_UPDATED, whose handler closes the dialog; the caller stores
        // which list to open once it arrives.
        boolean routesLoading = appController.getRequestStatuses().containsKey("DYNAMIC_ROUTES_REQ")
                && "IN_PROGRESS".equalsIgnoreCase(appController.getRequestStatuses().get("DYNAMIC_ROUTES_REQ"));

        if (routesLoading) {
            routeProgressDialog = new LoadingDialog(context);
            routeProgressDialog.show(ViewUtils.getLocalizedText("tx_merciapps_fetch_routes", context), null);
            try {
                if (!EventBus.isRegistered(TAG)) {
                    EventBus.register(TAG, this);
                }

                EventBus.subscribe(TAG, "ROUTE_LIST_UPDATED");

            } catch (AppException e) {
                Logger.error(e);
            }
        }

        return routesLoading;
    }

    /**
     * Feeds selectAllowedCabin the same list the form uses by default: cabin classes when the
     * showCabinClass site config is true, fare families otherwise, both for the current language.
     */
    private ArrayList<CabinClassObject> getCabinClassesForDisplay() {
        return ViewUtils.isTrue(ViewUtils.getSiteConfig("showCabinClass", context)) ? JsonParser.parseCabinClasses(SessionStore.getCabinClasses(AppController.languageCode, context)) : JsonParser.parseCabinClasses(SessionStore.getFareFamilies(AppController.languageCode, context));
    }

    /**
     * After super, passes the arguments and the created view to UiUtils.applyArguments.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiUtils.applyArguments(getArguments(), view);
    }
}
