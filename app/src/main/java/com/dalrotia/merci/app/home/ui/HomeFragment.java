/*
 * Builds and refreshes the home dashboard: a swipeable pager of trip, flight, recent-search and
 * custom cards sits above a list of navigation items, and a plain navigation layout is used when
 * no pager cards exist. onStart resets the per-start state and posts a dashboard load. Event-bus
 * events then drive buildHomeCards, which fills the cards list, and refreshCards, which lays it
 * out. Custom card data comes either from the session cache or from a background fetch that
 * reports back by card key. The background image depends on backgroundParam, skin code and a
 * country code from LocationHelper. Flight-status and trip refreshes are paced by one-shot timers
 * and shared timestamps and flags on AppController.
 */
package com.dalrotia.merci.app.home.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.Navigator;
import com.dalrotia.merci.app.ActionDispatcher;
import com.dalrotia.merci.app.analytics.Analytics;
import com.dalrotia.merci.app.callbacks.AppEventListener;
import com.dalrotia.merci.app.callbacks.ApiResponseListener;
import com.dalrotia.merci.app.dashboard.CheckInRules;
import com.dalrotia.merci.app.dashboard.DashboardCard;
import com.dalrotia.merci.app.dashboard.DashboardCards;
import com.dalrotia.merci.app.callback.RequestCallback;
import com.dalrotia.merci.app.exceptions.AppException;
import com.dalrotia.merci.app.flightStatus.model.FlightStatusResponse;
import com.dalrotia.merci.app.home.HomeCardListener;
import com.dalrotia.merci.app.home.HomeComponent;
import com.dalrotia.merci.app.home.HomeDataLoader;
import com.dalrotia.merci.app.home.HomePresenter;
import com.dalrotia.merci.app.home.data.HomeData;
import com.dalrotia.merci.app.home.data.HomeDataListener;
import com.dalrotia.merci.app.home.data.HomeDataSource;
import com.dalrotia.merci.app.pager.HomePager;
import com.dalrotia.merci.app.pager.HomePagerAdapter;
import com.dalrotia.merci.app.pager.PageTransformer;
import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.profile.CardData;
import com.dalrotia.merci.app.profile.CardNotification;
import com.dalrotia.merci.app.profile.DealData;
import com.dalrotia.merci.app.profile.NavigationItem;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.search.ui.SearchFragment;
import com.dalrotia.merci.app.service.CheckInRequestBuilder;
import com.dalrotia.merci.app.service.CustomCardDataFetchService;
import com.dalrotia.merci.app.service.TripRefreshTask;
import com.dalrotia.merci.app.session.JsonParser;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.trips.model.FlightSegment;
import com.dalrotia.merci.app.ui.LoadingDialog;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.CardDataUtils;
import com.dalrotia.merci.app.utilities.CustomCardSpec;
import com.dalrotia.merci.app.utilities.EventBus;
import com.dalrotia.merci.app.utilities.FlightFormatter;
import com.dalrotia.merci.app.utilities.LocationHelper;
import com.dalrotia.merci.app.utilities.LoginHelper;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.app.utilities.TripRetriever;
import com.dalrotia.merci.app.utilities.UiUtils;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;
import com.dalrotia.mobile.plugins.exceptions.ParameterException;

import logging.core.Logger;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements RequestCallback,HomeDataListener,HomeCardListener,
        CardListView.CardClickListener,
        RecentSearchCard.RecentSearchActionListener,
        AppEventListener,
        ApiResponseListener,
        LocationHelper.LocationListener {

    /**
     * Doubles as the key under which this fragment registers with, subscribes to and unregisters
     * from EventBus.
     */
    private static final String LOG_TAG = HomeFragment.class.getSimpleName();
	private android.support.v7.app.AppCompatActivity activity;
    /**
     * Card keys whose data is still being fetched, each mapped to what is needed to build its
     * cards once CUSTOM_CARD_DATA_UPDATED arrives; updateCustomCard removes an entry after using
     * it.
     */
    private Map<String, CustomCardSpec> customCards = new HashMap<>();
    /**
     * Every card key seen by addCustomCardWithUrl, whether cached or fetched; buildHomeCards saves
     * the set to SessionStore when it finishes.
     */
    private Set<String> customCardIds = new HashSet<>();
    /**
     * Flight cards keyed by airline code plus flight number, for example "XY" + "123" = "XY123";
     * parseFlightCards reuses them, and status and trip updates find them here. Recreated in
     * onStart.
     */
    private Map<String, FlightCard> flightCards;
    /**
     * Priority given to flight cards; buildUpcomingCards sets it when the trip enters the check-in
     * window, before parseFlightCards reads it.
     */
    private int upcomingTripPriority = 0;
    /**
     * Cards for the pager. Recreated on each onStart, appended to by the card builders and sorted
     * by ascending priority in sortCards.
     */
    private List<DashboardCard> cards;
    /**
     * Ids of custom card entries already turned into cards during this start, so rebuilding from
     * cache or fetch results never adds the same entry twice.
     */
    private ArrayList<String> shownCustomCardIds;
    /**
     * Set by computeBackgroundUrl when no skin code is known, so that a later PARAM_STATIC_SKIN
     * event retries the background load.
     */
    private boolean needsDefaultBackground;
    private HomePagerAdapter pagerAdapter;
    private UpcomingTripCard upcomingTripCard;
    public HomePresenter presenter;
    public HomeDataLoader dataLoader;
    public HomeData homeData;
    LoadingDialog progressDialog;
    Context context;
	AnalyticsTracker analyticsTracker;
    CardListView cardsView;
    Handler handler;
    /**
     * True when dhpBackgroundImageUrl is configured; this switches both the image URL template and
     * the Glide cache-key rules in refreshBackground.
     */
    private boolean useDynamicBackground = false;
    private LocationHelper locationHelper;
    private String skinCode;
    /**
     * Comes from SessionStore or a PARAM_BG_CHANGE_ON_LOCATION event; empty or "NULL" in any case
     * means no location-based background is wanted.
     */
    private String backgroundParam;
    /**
     * At most one pending auto-scroll; scheduleAutoScroll cancels the old timer before making a
     * new one, and onStop cancels it.
     */
    private Timer autoScrollTimer;
    /**
     * These three flags are reset in onStart and keep repeated buildHomeCards runs from adding the
     * same kind of card twice in one start.
     */
    private boolean upcomingFlightShown;
    private boolean upcomingCardShown;
    private boolean recentSearchShown;
    /**
     * Upcoming trip found by the last buildHomeCards; retrieveTrip uses it for its booking
     * reference and last name, and onRequestSuccess uses it to schedule the next flight refresh.
     */
    private FlightSegment tripDetails;
    @BindView(R.id.homeContainer)
    NestedScrollView homeContainer;
    @BindView(R.id.welcomeUser)
    TextView welcomeUser;
    @BindView(R.id.mainContainer)
    LinearLayout mainContainer;
    @BindView(R.id.layoutForInjection)
    LinearLayout layoutForInjection;

    @BindView(R.id.homeParentLayout)
    RelativeLayout homeParentLayout;

    /**
     * Set by LocationHelper callbacks; refreshBackground only loads a remote image once this is
     * non-empty.
     */
    private String countryCode;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Runs after onCreateView, so context is already set. The card lists and flags are rebuilt
     * here rather than in onCreateView so every return to the screen starts with an empty
     * dashboard.
     */
    @Override
    public void onStart() {
        super.onStart();
        setupToolbar();
        DashboardCards.Companion.reset();
        cards = new ArrayList<>();
        flightCards = new HashMap<>();
        upcomingFlightShown = false;
        upcomingCardShown = false;
        recentSearchShown = false;

        shownCustomCardIds = new ArrayList<>();
        handler = new Handler();
        // The Handler is created on the main thread, so the load runs on the main looper after
        // onStart returns; onStop clears this handler, which drops the load if the fragment stops
        // first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                prefetchHomeData();
            }
        });
        Analytics.trackScreen("event_on_screen_home");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getContext();
        ButterKnife.bind(this, view);
        textResolver = new ThemeStyles();
        setupPresenter();
        activity = (android.support.v7.app.AppCompatActivity)getActivity();
        String dynamicBackgroundUrl = ViewUtils.getConfigString("dhpBackgroundImageUrl",context);
        if(!TextUtils.isEmpty(dynamicBackgroundUrl)){
            useDynamicBackground=true;
        }

        // The bundled drawable named background is the default shown until refreshBackground
        // replaces it with a remote image.
        if(ViewUtils.getDrawableByName("background", context)!=null){
            homeParentLayout.setBackground(ViewUtils.getDrawableByName("background", context));
        }
        analyticsTracker = AnalyticsTracker.getInstance();
        if (ViewUtils.isTrue(LocalizedStrings.getValue("tripCardSync"))){

            // Java's && binds tighter than ||, so a first sync (lastSyncTime == 0) always requests
            // an update, while later syncs also need the refresh to be due and
            // tripCardSyncAllowed to be set.
            if(AppController.lastSyncTime == 0 || isTripCardRefreshDue() && AppController.tripCardSyncAllowed){
                requestTripCardUpdate();
            }
        }

        return view;

    }

    /**
     * Reads the skin code, then starts a location lookup only when backgroundParam asks for one;
     * results come back through onLocationAction, setCountryCode or the permission result.
     */
    private void startLocationLookup(){
        skinCode = new SessionStore(context).getSkinCode();
        if(!TextUtils.isEmpty(backgroundParam) && !"NULL".equalsIgnoreCase(backgroundParam)) {
            locationHelper = new LocationHelper(context);
            locationHelper.setListener(this);
            locationHelper.start();
        }
    }

    /**
     * Runs from the Handler posted in onStart, after onStart has returned.
     */
    private void prefetchHomeData(){
        DashboardCards.Companion.load(context);
    }

    /**
     * inject must run first, because it fills presenter, which the last line uses.
     */
    private void setupPresenter(){

        HomeComponent.INSTANCE.inject(this);
        HomeDataSource source = new HomeDataSource();
        source.setContext(context);
        presenter.setDataSource(source);

    }

    /**
     * The host must be a MainActivity, or the cast fails. Uses context, which onCreateView set
     * before onStart runs.
     */
    private void setupToolbar() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MainActivity activity = (MainActivity) getActivity();
        activity.getScreenTitle().setVisibility(View.GONE);
        activity.setNavigationIcon(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.img_menu));
        activity.updateLogoVisibility(true);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            ViewUtils.setupStatusBar((android.support.v7.app.AppCompatActivity)getActivity());
            UiUtils.setStatusBarColor((android.support.v7.app.AppCompatActivity)getActivity(), R.color.headerBackground,context);
            setupDrawer(activity);
    }

    /**
     * The drawer opens from the start edge, which is the left in left-to-right layouts.
     */
    private void setupDrawer(MainActivity activity) {
        activity.setDrawerOpener(new MainActivity.DrawerOpener() {
            @Override
            public void openDrawer(DrawerLayout drawer) {
                drawer.openDrawer(Gravity.START);
            }
        });
    }

    /**
     * Does nothing unless the customCard config is true and the card has data. A non-empty
     * endpoint wins; otherwise only type "pushNotification", compared ignoring case, adds cards,
     * and any other type adds none.
     */
    private void addCustomCard(DashboardCard card){

        boolean cardEnabled =ViewUtils.isTrue(ViewUtils.getConfigString("customCard",context));
        if(card.getData()!=null && cardEnabled) {
            String endPoint = card.getData().getEndpoint();
            Map<String, String>properties = CheckInRules.parseProperties(card.getData().getProperties(),context);

            if(!TextUtils.isEmpty(endPoint)){
                addCustomCardWithUrl(card,endPoint,properties);

            }else if(card.getData().getType().equalsIgnoreCase("pushNotification")){
                addPushNotificationCards(card,properties);
            }

        }
    }

    /**
     * The cache key combines card id and endpoint, so one card with several push URLs gets one
     * entry per URL. When the cache needs a refresh, the spec keeps the current cardList for
     * updateCustomCard and a fetch starts. Otherwise cards are built from the cache and laid out
     * at once.
     */
    private void addCustomCardWithUrl(DashboardCard card, String endPoint, Map<String,String>properties){

        String cardKey = CardDataUtils.buildCardKey(card.getData().getId(),endPoint);
        String cachedData = SessionStore.getInstance(context).getCustomCardData(cardKey);
        customCardIds.add(cardKey);
        if(CardDataUtils.needsRefresh(cachedData,endPoint,properties,ViewUtils.toInt(LocalizedStrings.getValue("customCardRefreshInterval")))){
            customCards.put(cardKey,new CustomCardSpec(card, properties, cardList));
            CustomCardDataFetchService.Companion.startFetch(endPoint,cardKey, (HashMap<String, String>) properties,context);
        }else{
            addCustomCards(cardList,cachedData,card.getPriority());
            refreshCards();
        }
    }

	/**
	 * Each stored notification still before its expiry becomes a custom card with its URL as the
	 * endpoint. Expired ones are gathered and removed after the loop, so the list is never changed
	 * while it is indexed.
	 */
	private void addPushNotificationCards(DashboardCard card,Map<String,String>properties){

        SessionStore sessionStore = SessionStore.getInstance(context);
        List<CardNotification> list = sessionStore.getCardNotifications();
        if(list!=null && !list.isEmpty()){
            List<CardNotification> expiredList = new ArrayList<>();
            for (int i = 0; i <list.size() ; i++) {
                CardNotification notification = list.get(i);
                // Strictly later than the expiry time counts as expired; a notification whose
                // expiry equals the current millisecond is still shown.
                if(System.currentTimeMillis() > notification.getExpiryDate().getTime()){
                    expiredList.add(notification);
                }else{
                    addCustomCardWithUrl(card,notification.getUrl(),properties);
                }
            }

            if(!expiredList.isEmpty()){
                sessionStore.removeCardNotifications(expiredList);
            }
        }

    }

    /**
     * Uses the first dashboard card's condition to filter the home data items into cardList, the
     * list shown under the pager, then adds each card type in order. An empty dashboard list
     * changes nothing and saves no ids. homeData must already be set.
     */
    private void buildHomeCards(){
        List<DashboardCard> dashboardCards = CardBuilder.getInstance().buildCards(context);
        if(!dashboardCards.isEmpty()){
            DashboardCard dashboardCard = dashboardCards.get(0);
            if(dashboardCard.getData()!=null){
                cardList = CheckInRules.filterItems(homeData.getItems(),dashboardCard.getData().getCondition());
            }else{
                cardList = homeData.getItems();
            }
            for (DashboardCard card : dashboardCards){

                // ParameterException is caught here though nothing declares it, so it can only be
                // unchecked. When it is thrown, the plain navigation layout is shown instead of a
                // trip card.
                if(card instanceof UpcomingTripCard) {
                    try {
                        tripDetails = findUpcomingTrip();
                        if (tripDetails != null) {
                            addUpcomingTripCards(cardList, tripDetails, card.getPriority());
                        }
                    } catch (ParameterException e) {
                        showHomeCards(cardList);
                    }
                }else if(card instanceof RecentSearchCard) {

                    SearchPageObject recentSearchObject = CheckInRules.getRecentSearch(context);
                    // A recent search whose departure is already past is skipped but may still be
                    // added on a later rebuild, because only a shown card sets recentSearchShown.
                    if(recentSearchObject!=null && !recentSearchShown){
                        if(!isDepartureInPast(recentSearchObject.getDepTime())) {
                            addRecentSearchCard(cardList, recentSearchObject, card.getPriority());
                            recentSearchShown = true;
                        }
                    }
					
				}else if(card instanceof NoTripCard) {
					
					showHomeCards(cardList);
					
				}else if(card instanceof CustomCard) {

                    addCustomCard(card);
				}
            }

            SessionStore.getInstance(context).saveCustomCardIds(customCardIds);

        }

    }

    /**
     * Both values are epoch milliseconds; a departure at exactly the current millisecond counts as
     * not past.
     */
    private boolean isDepartureInPast(long depTime){
        Date currentDate = new Date();
        return depTime < currentDate.getTime();
    }
    /**
     * Besides adding the card, this replaces cardsView with a list of cardList, which sortCards
     * later places under the pager.
     */
    private void addRecentSearchCard(ArrayList<NavigationItem> cardList, SearchPageObject recentSearch, int priority) {
        RecentSearchCard cardSearch = new RecentSearchCard(context, activity);
        cardSearch.setPriority(priority);
        cardSearch.setRecentSearchDetails(recentSearch);
        cardSearch.setRecentSearchActionListener(this);
        cardsView= new CardListView(context, "UPCOMING_TRIP_CARD");
        cardsView.setItemClickListener(this);
        cardsView.setItems(cardList);
        cards.add(cardSearch);
    }

    /**
     * The home screen is tracked here as well as in onStart, and a screen-load event is recorded
     * here only.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Analytics.trackScreen("event_on_screen_home");
        Analytics.trackScreenLoad("event_on_screen_home");

    }
    /**
     * With a meaningful backgroundParam, a missing skin or country code triggers a location lookup
     * that sets the country later; otherwise the background is loaded now. An empty or "NULL"
     * parameter leaves the current background.
     */
    private void resolveHomeBackground(){
        SessionStore sessionStore = new SessionStore(context);
        backgroundParam = sessionStore.getBackgroundParam();
        if(!TextUtils.isEmpty(backgroundParam) && !"NULL".equalsIgnoreCase(backgroundParam)) {

            if(TextUtils.isEmpty(skinCode) || TextUtils.isEmpty(countryCode)) {
                startLocationLookup();
            }else{
                refreshBackground();
            }
        }
    }
    /**
     * Registration happens once per LOG_TAG, and the five keys subscribed here are the ones
     * onEventReceived handles; onStop unregisters, so events only arrive between resume and stop.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if(!EventBus.isRegistered(LOG_TAG)){
                EventBus.register(LOG_TAG,this);
            }
            EventBus.subscribe(LOG_TAG, "PARAM_STATIC_SKIN");
            EventBus.subscribe(LOG_TAG, "PARAM_BG_CHANGE_ON_LOCATION");
            EventBus.subscribe(LOG_TAG, "DYNAMIC_HOME_DATA_UPDATED");
            EventBus.subscribe(LOG_TAG, "FF_TRIPS");
            EventBus.subscribe(LOG_TAG, "CUSTOM_CARD_DATA_UPDATED");
        }catch(AppException e){
            Logger.error(e, Log.getStackTraceString(e));
        }
        resolveHomeBackground();

    }
    /**
     * FAREDEALS-H, compared ignoring case, requests deals through a reused loading dialog, and
     * onResponse opens the deals screen on DEALS_REQ. Every other item is dispatched with ANIMATE
     * set to TRUE. The click is tracked for every non-null item.
     */
    @Override
    public void onItemClick(NavigationItem navigationItem) {
        if (navigationItem != null) {
            if (navigationItem.getCode().equalsIgnoreCase("FAREDEALS-H")) {

                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(context);
                }
                LoginHelper.requestDeals(context, progressDialog, getView(), this);

            }else {

                ActionDispatcher.getInstance().dispatch(navigationItem, (android.support.v7.app.AppCompatActivity) getActivity(), new HashMap<String, String>() {
                    {
                        put("ANIMATE", "TRUE");
                    }
                });

            }
            //track analytics
            analyticsTracker.trackClick("HOME_CLICK",navigationItem);
        }
    }
    /**
     * Must be set before buildHomeCards, showHomeCards or refreshCards run, because they read
     * homeData's items directly.
     */
    @Override
    public void setHomeData(HomeData homeData) {
        this.homeData = homeData;
    }
    /**
     * Navigation items shown under the pager or in the plain layout; buildHomeCards replaces it
     * from homeData.
     */
    private ArrayList<NavigationItem> cardList = new ArrayList<>();
	
	/**
	 * Clears the injected area on the UI thread and, only when homeData has items, lays them out.
	 * Nothing is drawn when the fragment is not attached.
	 */
	private void showHomeCards(ArrayList<NavigationItem> cardList) {
        final ArrayList<NavigationItem> modifiedCardList = ViewUtils.prepareItems(cardList);
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    layoutForInjection.removeAllViews();
                    CardListView cardsView = buildNoTripView(modifiedCardList);
                    if (!homeData.getItems().isEmpty()) {
                        addCardsToLayout(modifiedCardList, cardsView);
                    }
                }
            });
        }
    }

    /**
     * Also replaces the cardsView field, so a later sortCards shows this list.
     */
    private CardListView buildNoTripView(ArrayList<NavigationItem> cardList) {
        cardsView = new CardListView(context, "NO_TRIP_CARD");
        cardsView.setItemClickListener(this);
        cardsView.setItems(cardList);
        cardsView.setFocusable(false);
        cardsView.setFocusableInTouchMode(false);
        return cardsView;
    }

    /**
     * With dynamic buttons off and fewer than nine items, the list is pinned to the bottom of the
     * parent layout. Otherwise, if the list is not empty, a NoTripCard header and the list go into
     * the scroll container. For example, 5 items with homeDynamicButton false take the first path
     * and 12 items take the second.
     */
    private void addCardsToLayout(final ArrayList<NavigationItem> cardList, final CardListView cardsView) {
        final boolean isDynamicHpEnabled = ViewUtils.isTrue(ViewUtils.getConfigString("homeDynamicButton",context));
        if (!isDynamicHpEnabled && hasFewCards(cardList)) {
            addAdapterLayout(cardsView);
        } else if (!cardList.isEmpty()) {
            if (isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addNoTripCard(cardList, cardsView, isDynamicHpEnabled);
                    }
                });
            }
        }
    }

    /**
     * Nine is the cut-off: 8 items count as few and 9 do not.
     */
    private boolean hasFewCards(ArrayList<NavigationItem> cardList) {

        int minNumOfCards = 9;
        return cardList.size() < minNumOfCards;
    }

    /**
     * welcomeUser must be removed from mainContainer first, since a view can have only one parent.
     * Clearing homeParentLayout also takes the scroll container off screen, leaving just the
     * welcome text and the bottom-aligned list.
     */
    private void addAdapterLayout(CardListView cardsView) {
        mainContainer.removeView(welcomeUser);
        homeParentLayout.removeAllViews();
        updateWelcomeText();
        homeParentLayout.addView(welcomeUser);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        cardsView.setLayoutParams(params);
        homeParentLayout.addView(cardsView);

    }

    /**
     * Binds the header to the first home data item, so homeData must have at least one item, which
     * showHomeCards checks. With dynamic buttons on, the first list item is dropped because the
     * header already presents it: items A, B, C become header A over B, C. With them off, the
     * header's content is hidden.
     */
    private void addNoTripCard(final ArrayList<NavigationItem> cardList, CardListView cardsView, boolean isDynamicHpEnabled) {
        NoTripCard noTripCard = new NoTripCard(context);
        noTripCard.bind(context,homeData.getItems().get(0));
        updateWelcomeText();
        noTripCard.setFocusable(true);
        noTripCard.setFocusableInTouchMode(true);
        noTripCard.setItemClickListener(new NoTripCard.NoTripActionListener() {
            @Override
            public void onPrimaryAction(NavigationItem navigationItem) {
                ActionDispatcher.getInstance().dispatch(navigationItem, (android.support.v7.app.AppCompatActivity)getActivity(), new HashMap<String, String>() {
                    {
                        put("ANIMATE", "TRUE");
                    }
                });
                analyticsTracker.trackClick("HOME_CLICK",navigationItem);
            }
        });
        layoutForInjection.addView(noTripCard);
        if(!isDynamicHpEnabled) {
            noTripCard.hideContent();
        } else {
            if(!cardList.isEmpty()) {
                cardList.remove(0);
            }
        }
        layoutForInjection.addView(cardsView);
        showHomeContainer();
    }

    /**
     * buildUpcomingCards may also remove an earlier generic UpcomingTripCard from cards before
     * these are appended.
     */
    private void addUpcomingTripCards(ArrayList<NavigationItem> cardList,FlightSegment flightSegment, int priority) {
        
        cards.addAll(buildUpcomingCards(cardList,flightSegment,priority));
    }

    /**
     * Invalid JSON is logged and treated as an empty "data" string. Each parsed entry becomes a
     * card only if it is valid, not dismissed before and not already shown, and all cards from one
     * source share the given priority.
     */
    private void addCustomCards(ArrayList<NavigationItem> cardList,String cardData, int priority){

            JSONObject dataObject;
            try {
                dataObject = new JSONObject(cardData);
            } catch (JSONException e) {
                dataObject = null;
                Logger.error(e);
            }

            String data = dataObject!=null? dataObject.optString("data"):"";
            List<CardData> parsedCards = CardDataUtils.parseCards(context,data);
            if(parsedCards!=null){
                for (CardData parsedCard : parsedCards) {
                    String cardDataId = parsedCard.getId();
                    if(CardDataUtils.isValid(parsedCard) && !CheckInRules.isCardDismissed(context,cardDataId) && !shownCustomCardIds.contains(cardDataId)){
                        shownCustomCardIds.add(cardDataId);
                        CustomCard customCard = createCustomCard(cardList,parsedCard,data);
                        customCard.setPriority(priority);
                        cards.add(customCard);
                    }
                }
            }

    }

    /**
     * Priorities are compared by subtraction, so lower values come first: priorities 3, 1, 2 end
     * up as 1, 2, 3. A new pager is built on every call and replaces the injected views with
     * pager, page indicator and cardsView in that order, so a card builder must have set cardsView
     * first.
     */
    private void sortCards(List<DashboardCard> cards) {

        Collections.sort(cards, new Comparator<DashboardCard>() {
            @Override
            public int compare(DashboardCard o1, DashboardCard o2) {
                return o1.getPriority() - o2.getPriority();
            }
        });

        final HomePager pager = new HomePager(context);
        
        pagerAdapter = new HomePagerAdapter(cards);
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(true,new PageTransformer());
        pager.setFocusable(true);
        pager.setFocusableInTouchMode(true);
        configurePagerScroll(cards,pager);

        LinearLayout linearLayout = buildPageIndicator(pager);
        linearLayout.setFocusable(false);
        linearLayout.setFocusableInTouchMode(false);

        cardsView.setFocusable(false);
        cardsView.setFocusableInTouchMode(false);

        layoutForInjection.removeAllViews();
        layoutForInjection.addView(pager);
        layoutForInjection.addView(linearLayout);
        layoutForInjection.addView(cardsView);
        showHomeContainer();

    }

    /**
     * The dhpAutoScroll preference decides whether the pager listener also keeps rescheduling an
     * auto-scroll.
     */
    private void configurePagerScroll(List<DashboardCard> pageFragments, HomePager pager){
        boolean isAutoScrollEnabled = ViewUtils.isTrue(ViewUtils.getPreference("dhpAutoScroll",context));
        if(isAutoScrollEnabled){
            Runnable scrollRunnable = buildAutoScrollTask(pageFragments,pager);
            setupPagerListener(pager,scrollRunnable,true);
        }else{
            setupPagerListener(pager,null,false);
        }
    }

    /**
     * Each run advances one page with animation, and on the last page it jumps back to the first
     * without animation. With 3 cards at position 2, the position becomes -1 and setCurrentItem(0,
     * false) is called. The first run is scheduled before the runnable is returned.
     */
    private Runnable buildAutoScrollTask(final List<DashboardCard> pageFragments, final HomePager pager) {

        final Handler autoScrollHandler = new Handler();
        Runnable scrollRunnable  = new Runnable() {
            @Override
            public void run() {
                int currentPosition = pager.getCurrentItem();
                boolean isNextPage = true;
                if (currentPosition == pageFragments.size()-1) {
                    currentPosition = -1;
                    isNextPage = false;
                }
                pager.setCurrentItem(currentPosition + 1, isNextPage);
            }
        };
        scheduleAutoScroll(autoScrollHandler,scrollRunnable);
        return scrollRunnable;
    }

    /**
     * The configured value is in seconds: 5 gives a 5000 ms delay. Timer runs its task on its own
     * thread, so the runnable is posted to a main-thread Handler before it touches the pager. The
     * timer fires once; later scrolls are rescheduled from onPageScrolled.
     */
    private void scheduleAutoScroll(final Handler autoScrollHandler, final Runnable scrollRunnable){
        if(autoScrollTimer!=null){
            autoScrollTimer.cancel();
        }

        long pageDuration = ViewUtils.getLongPreference("dhpAutoScrollRefreshInterval",context);
        long timerDelay = 1000*pageDuration;
        autoScrollTimer = new Timer();
        autoScrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                autoScrollHandler.post(scrollRunnable);
            }
        }, timerDelay);
    }

    /**
     * onPageScrolled restarts the one-shot timer on every scroll callback, which keeps auto-scroll
     * going after each page move and pushes it back during a manual swipe. onPageSelected sends a
     * CARD_VIEW impression for cards that provide impression data.
     */
    private void setupPagerListener(final HomePager pager, final Runnable scrollRunnable, final boolean isAutoScrollEnabled){

        final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(isAutoScrollEnabled && scrollRunnable!=null) scheduleAutoScroll(handler,scrollRunnable);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                if(pagerAdapter!=null) {
                    DashboardCard card = pagerAdapter.getCard(position);
                    JSONObject analyticsJson = card.getImpressionData(position);
                    if (analyticsJson != null) {
                        AnalyticsTracker.getInstance().trackEvent("CARD_VIEW", analyticsJson);
                    }
                }
            }
        };
        pager.addOnPageChangeListener(pageListener);

        //trigger analytics event for the first page
        pager.post(new Runnable() {
            @Override
            public void run() {
                pageListener.onPageSelected(pager.getCurrentItem());
            }
        });
    }

    /**
     * Clearing homeParentLayout detaches welcomeUser if addAdapterLayout had moved it there, so it
     * can go back to the top of mainContainer. If it is already there, addView throws
     * IllegalStateException, which is caught as expected.
     */
    private void showHomeContainer() {
        homeParentLayout.removeAllViews();
        try {
            updateWelcomeText();
            mainContainer.addView(welcomeUser, 0);
        } catch (IllegalStateException e) {
            Logger.debug("WelcomeUser already in mainContainer. No need to add.");
        }
        homeParentLayout.addView(homeContainer);
    }

    /**
     * Always replaces cardsView with a list of cardList. Inside the check-in window, and only
     * before flight cards are shown, the generic trip card is replaced by one card per flight.
     * Otherwise a single generic card is added once per start. On later rebuilds the existing
     * generic card is bound to the new segment and nothing new is returned.
     */
    private List<UpcomingTripCard> buildUpcomingCards(ArrayList<NavigationItem> cardList, FlightSegment flightSegment,int priority) {

		
		List<UpcomingTripCard> cards = new ArrayList<>();
        updateWelcomeText();
        cardsView = new CardListView(context, "UPCOMING_TRIP_CARD");
        cardsView.setItemClickListener(this);
        cardsView.setItems(cardList);

        CheckInRules.applyRules(flightSegment);
		
		if(!upcomingFlightShown && CheckInRules.isWithinCheckInWindow(flightSegment.getDepartureTimestamp())){

            upcomingTripPriority = priority;
            removeUpcomingCard();

            List<UpcomingTripCard> upcomingTripCards = collectUpcomingTrips(flightSegment);
            cards.addAll(upcomingTripCards);
            upcomingFlightShown = true;

        }else if(!upcomingCardShown && !upcomingFlightShown){

            upcomingTripCard = new UpcomingTripCard(context, activity);
            bindUpcomingCard(upcomingTripCard,flightSegment,priority);
            upcomingTripCard.setDepartingInTime(flightSegment.getDepartureTimestamp());
            cards.add(upcomingTripCard);

            upcomingCardShown = true;

        }

        if(upcomingCardShown){
            bindUpcomingCard(upcomingTripCard,flightSegment,priority);
        }
		
		return cards;

    }

    /**
     * Removes only the first match, and breaking right after the removal keeps the for-each loop
     * from going on over a changed list, which would throw ConcurrentModificationException.
     */
    private void removeUpcomingCard() {
        for (DashboardCard card : cards){
            if(card instanceof UpcomingTripCard){
                cards.remove(card);
                break;
            }
        }
    }

    /**
     * FlightCard is also bound here, so flight cards share this click handling. With DX enabled
     * the trip is retrieved by booking reference and last name. Otherwise a cached trip id opens
     * details at once, and a missing one shows a loading dialog that onResponse or onError
     * dismisses.
     */
    private void bindUpcomingCard(UpcomingTripCard upcomingTripCard, final FlightSegment flightSegment, int priority) {
        upcomingTripCard.setTripDetails(flightSegment);
        upcomingTripCard.setPriority(priority);
        upcomingTripCard.setItemClickListener(new UpcomingTripCard.OnTripClickListener() {
            @Override
            public void onTripClicked() {
                if(ViewUtils.isDxEnabled()){
                    TripRetriever.retrieve(flightSegment.getBookingReference(), flightSegment.getLastName(), context,HomeFragment.this,activity,"RETRIEVAL_TYPE_PNR","BOOKINGREF");
                }else {
                    String tripId = SessionStore.getInstance(context).getTripId(flightSegment.getBookingReference());
                    if (TextUtils.isEmpty(tripId)) {
                        progressDialog = new LoadingDialog(activity);
                        progressDialog.show(LocalizedStrings.getString("tx_ssci_loading_processing"), null);
                        LoginHelper.retrieveTrip(activity, flightSegment, HomeFragment.this,false);
                    } else {
                        openTripRetrieval(tripId);
                    }
                }
            }
        });
    }
	
	/**
	 * Actions are compared case-sensitively. "bookaflight" opens the search screen with the deal,
	 * "webview" opens the URL in-app and "browser" opens it externally, but only for a non-empty
	 * URL. Any other action does nothing, and an expired deal shows a message instead. The empty
	 * check first keeps switch from seeing a null string. Also replaces cardsView with a deal-card
	 * list.
	 */
	private CustomCard createCustomCard(ArrayList<NavigationItem> cardList, final CardData data, String cardJson) {

        CustomCard card = new CustomCard(context);
        updateWelcomeText();
        card.bind(data,cardJson);
        card.setItemClickListener(new CustomCard.CardActionListener() {
            @Override
            public void onAction() {
                if(!TextUtils.isEmpty(data.getAction())) {
                    switch (data.getAction()) {
                        case "bookaflight":
                            if (!isDealExpired(data)) {
                                SearchFragment searchFragment = new SearchFragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("DEAL_OBJECT", data.getDeal());
                                searchFragment.setArguments(bundle);
                                Navigator.showFragment((android.support.v7.app.AppCompatActivity) getActivity(), searchFragment, R.id.container, true, true);
                            }else{
                                UiUtils.showMessage(getView(), ViewUtils.getConfigString("tx_merciapps_deal_expired", context));
                            }
                            break;
                        case "webview":
                        case "browser":
                            if (!isDealExpired(data)) {
                                if (!data.getUrl().isEmpty()) {
                                    if("browser".equals(data.getAction())){
                                        Navigator.openLink(data.getUrl(),context);
                                    }else {
                                        Navigator.showWebView(data.getTitle(), data.getUrl(), (android.support.v7.app.AppCompatActivity) getActivity(), R.id.container, true, true);
                                    }
                                }
                            } else {
                                UiUtils.showMessage(getView(), ViewUtils.getConfigString("tx_merciapps_deal_expired", context));
                            }
                            break;
                    }
                }
            }

            // Dismissal removes the card, records it as dismissed so addCustomCards skips it
            // later, and rebuilds the pager.
            @Override
            public void onDismiss(String id) {
                removeCustomCard(id);
                refreshCards();
            }
        });
        cardsView= new CardListView(context, "DEAL_CARD");
        cardsView.setItemClickListener(this);
        cardsView.setItems(cardList);
        return card;
    }

    /**
     * Uses the iterator's own remove so the list can shrink during the walk; the dismissal is only
     * recorded when a matching card is found, and only the first match is removed.
     */
    private void removeCustomCard(String id) {

        Iterator<DashboardCard> iterator = cards.listIterator();
        while(iterator.hasNext()){
            DashboardCard card = iterator.next();
            if(card instanceof CustomCard){
                if(((CustomCard) card).getCardId().equals(id)){
                    iterator.remove();
                    CheckInRules.dismissCard(context,id);
                    break;
                }
            }
        }
    }
	
	/**
	 * A missing deal or travel date counts as not expired; a negative day count from daysBetween
	 * means expired.
	 */
	private boolean isDealExpired(final CardData deal) {
        boolean dealExpired = false;
        if (deal != null) {
            DealData dealData = deal.getDeal();
            if (dealData != null && dealData.getTravelDate() != null) {
                String strTravelDate = ViewUtils.daysBetween(deal.getDeal().getTravelDate(), new Date());
                if (ViewUtils.toInt(strTravelDate) < 0) {
                    dealExpired = true;
                }
            }
        }
        return dealExpired;
    }
    /**
     * Hands the cached trip data to the next screen through AppController's tag, then opens trip
     * details with a slide-up transition.
     */
    public void openTripRetrieval(String tripId){
        AppController.getInstance().setTag(ViewUtils.getTripCache().getTripData(tripId));
        Navigator.openTripDetails(null,null, context);
        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }

    /**
     * The indicator is bound to the pager so its dots follow the current page; it sits centred in
     * a full-width row.
     */
    private LinearLayout buildPageIndicator(HomePager pager) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        com.rd.PageIndicatorView indicator = new com.rd.PageIndicatorView(context);
        indicator.setViewPager(pager);
        indicator.setPadding(10);
        indicator.setAnimationType(com.rd.animation.type.AnimationType.THIN_WORM);
        linearLayout.addView(indicator);
        return linearLayout;
    }

    private FlightSegment findUpcomingTrip() {
        SessionStore sessionStore = SessionStore.getInstance(context);
        return loadTripDetails(sessionStore.getUpcomingTripId());
    }
	
    /**
     * An empty id or a trip that parses to no segments yields null; otherwise the first segment
     * stands for the trip.
     */
    private FlightSegment loadTripDetails(String uniqueId) {
        
        if(!TextUtils.isEmpty(uniqueId)){
            ArrayList<FlightSegment> flightSegmentList = ViewUtils.parseTrips(uniqueId,false);
            if (!flightSegmentList.isEmpty()) {
                return flightSegmentList.get(0);
            }
        }

        return null;
    }

    /**
     * Trip and home-data events rebuild and lay out all cards, and the custom-card event carries a
     * card key as bytes. A skin-code event retries the background only if the last try lacked a
     * skin. The first location-based background event starts a lookup and leaves, because the
     * country code arrives later; later ones reload if a helper exists and the skin is known.
     */
    @Override
    public void onEventReceived(String key, byte[] data) {
        switch (key){
            case "FF_TRIPS":
            case "DYNAMIC_HOME_DATA_UPDATED":
                buildHomeCards();
                refreshCards();
                break;
            case "CUSTOM_CARD_DATA_UPDATED":
                updateCustomCard(data);
                break;
            case "PARAM_STATIC_SKIN":
                skinCode = new String(data, Charset.defaultCharset());
                if (needsDefaultBackground) refreshBackground();
                break;
            case "PARAM_BG_CHANGE_ON_LOCATION":
                backgroundParam = new String(data, Charset.defaultCharset());
                if(!TextUtils.isEmpty(backgroundParam) && !"NULL".equalsIgnoreCase(backgroundParam) && locationHelper==null) {
                    locationHelper = new LocationHelper(context);
                    locationHelper.setListener(this);
                    locationHelper.start();
                    break;
                }
                if(locationHelper!=null && !TextUtils.isEmpty(skinCode)){
                  refreshBackground();
                }
                break;
        }
    }

    /**
     * The payload is decoded with the platform default charset. Only keys this fragment started
     * fetching are handled, and removing the key afterwards keeps a repeated event from adding the
     * cards again.
     */
    private void updateCustomCard(byte[] data) {

        String cardKey = new String(data);
        if (customCards != null && customCards.containsKey(cardKey)) {
            CustomCardSpec cardSpec = customCards.get(cardKey);
            if (cardSpec != null) {
                String cachedData = SessionStore.getInstance(context).getCustomCardData(cardKey);
                addCustomCards(cardSpec.getItems(), cachedData, cardSpec.getCard().getPriority());
                refreshCards();
                customCards.remove(cardKey);
            }
        }
    }

    /**
     * Pending posts on the shared handler, including an unrun prefetch or a scroll step, are
     * dropped. Unregistering from EventBus matches the registration in onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null) progressDialog.dismiss();
        // The next start builds the pager again, which schedules a new timer.
        if (autoScrollTimer != null) autoScrollTimer.cancel();
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        if(locationHelper!=null){
            locationHelper.stop();
        }
        if (EventBus.isRegistered(LOG_TAG)){
            try {
                EventBus.unregister(LOG_TAG);
            }catch(AppException e){
                Logger.error(e, Log.getStackTraceString(e));
            }
        }
    }
    @Override
    public void onEventMessage(String key, String message) {

    }

    /**
     * Responses that arrive while the fragment is detached are ignored. TRIP_REFRESH_REQ records
     * the sync time before the refresh task runs, which is what isTripCardRefreshDue measures
     * from.
     */
    @Override
    public void onResponse(String key, String tripData) {
        if (isAdded()) {
            if (key.equalsIgnoreCase("DX_TRIP_RETRIEVE_REQ")) {
                retrieveTrip(tripData,"DX_TRIP_RETRIEVE_REQ");
            }else if(key.equalsIgnoreCase("TRIP_RETRIEVE_REQ")){

                if (progressDialog != null) progressDialog.dismiss();
                AppController.getInstance().setTag(tripData);
                Navigator.openTripDetails(null, null, context);
                activity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);

            }else if(key.equalsIgnoreCase("DEALS_REQ")){

                if (progressDialog != null) progressDialog.dismiss();
                AppController.getInstance().setTag(tripData);
                Navigator.openDeals(null, null, context);
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);

            }else if(key.equalsIgnoreCase("TRIP_REFRESH_REQ")){
                AppController.lastSyncTime = System.currentTimeMillis();
                new TripRefreshTask(tripData,this,context,false).execute();
            }
        }
    }

    /**
     * Failures are only logged; dismissing the dialog keeps a pending retrieval or deals request
     * from leaving the spinner up.
     */
    @Override
    public void onError(String key, String message) {
        Logger.error(key + " : " + message);
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * On grant the lookup starts again. On denial, whatever country code the helper has is used,
     * and refreshBackground falls back to the bundled drawable when that is empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Logger.debug("Permission granted");
            if(locationHelper!=null){
                locationHelper.start();
            }
        } else {
            Logger.debug("Permission denied");
            countryCode = locationHelper.getCountryCode();
            refreshBackground();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The cache key decides whether Glide reuses an image. With a dynamic background that is not
     * expired, the saved load time is the key, so the cached image is reused. Once expired, the
     * current time is the key, forcing a fresh load that saves that time on success. Otherwise
     * backgroundParam is the key. Without a country code the bundled drawable named background is
     * used, if present.
     */
    private void refreshBackground() {

        if(isAdded()) {
            String backgroundKey=backgroundParam;
            boolean useCachedBackground = useDynamicBackground && !isBackgroundExpired(ViewUtils.parseLong(ViewUtils.getConfigString("dhpBackgroundImageRefreshInterval",context)));
            if(useCachedBackground){
                backgroundKey = String.valueOf(SessionStore.getInstance(context).getBackgroundTimestamp());
            }else{
                long backgroundUpdated = System.currentTimeMillis();
                if (useDynamicBackground) backgroundKey = String.valueOf(backgroundUpdated);
            }

            if(!TextUtils.isEmpty(countryCode)) {
                final String url = computeBackgroundUrl();
                final String cacheKey = backgroundKey;
                // Posted so the layout has been measured; the bitmap is requested at the view's
                // own size, and a view that still has zero width or height is skipped.
                homeParentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (homeParentLayout.getWidth() > 0 && homeParentLayout.getHeight() > 0) {
                            if(isAdded()) {
                                com.bumptech.glide.Glide.with(HomeFragment.this)
                                        .asBitmap()
                                        .load(url)
                                        .apply(new com.bumptech.glide.request.RequestOptions().signature(new com.bumptech.glide.signature.ObjectKey(cacheKey)))
                                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(homeParentLayout.getWidth(), homeParentLayout.getHeight()) {
                                            @Override
                                            public void onResourceReady(
                                                    Bitmap resource,
                                                    com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                                BitmapDrawable background = new BitmapDrawable(context.getResources(), resource);
                                                homeParentLayout.setBackground(background);
                                                //remember when the background was loaded
                                                if (HomeFragment.this.isAdded() && useDynamicBackground) {
                                                    // cacheKey is a timestamp only when
                                                    // useDynamicBackground is set, which is why the save
                                                    // is limited to that case.
                                                    SessionStore.getInstance(context).setBackgroundTimestamp(Long.parseLong(cacheKey));
                                                }
                                                if (HomeFragment.this.getActivity() instanceof MainActivity && HomeFragment.this.isAdded()) {
                                                    ((MainActivity) HomeFragment.this.getActivity()).setCachedBackground(new WeakReference<BitmapDrawable>(background));
                                                }
                                            }
                                        });
                            }
                        }
                    }
                });
            }else if(TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(skinCode)){
                if(ViewUtils.getDrawableByName("background",context)!=null){
                    homeParentLayout.setBackground(ViewUtils.getDrawableByName("background", context));
                }
            }
        }

    }

    /**
     * Applies the fragment arguments to the created view through UiUtils.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiUtils.applyArguments(getArguments(), view);
    }

    /**
     * The interval is in hours, and -1 means no load time is stored yet. With 24 hours the limit
     * is 86,400,000 ms; a background loaded 10 hours ago is not expired.
     */
    public boolean isBackgroundExpired(long refreshInterval){

        long currentTimestamp = System.currentTimeMillis();
        long backgroundTimestamp = SessionStore.getInstance(context).getBackgroundTimestamp();
        if(backgroundTimestamp==-1 || (currentTimestamp-backgroundTimestamp) > refreshInterval*3600000 ){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Resets needsDefaultBackground on every call. A dynamic template has its {COUNTRY_CODE} token
     * replaced by the code as-is, so "img_{COUNTRY_CODE}" with "fr" becomes "img_fr". Otherwise
     * the URL is built from the skin and the upper-cased code, and with no skin the result is null
     * and the flag is set.
     */
    private String computeBackgroundUrl() {
        needsDefaultBackground = false;
        String serverUrl;
        if (useDynamicBackground) {
            String endPoint = ViewUtils.getConfigString("dhpBackgroundImageUrl", context);
            serverUrl = endPoint.replace("{COUNTRY_CODE}",countryCode);
        } else {
            if (!TextUtils.isEmpty(skinCode)){
                serverUrl = CheckInRequestBuilder.getInstance().buildBackgroundUrl(context,skinCode,countryCode.toUpperCase());
            }else {

                needsDefaultBackground = true;
                serverUrl = null;
            }
        }
        return serverUrl;
    }

    /**
     * Location callback; storing the code first lets refreshBackground take the remote-image path.
     */
    @Override
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        refreshBackground();
    }

    /**
     * Ignored while detached. The permission request uses code 100 and is answered in
     * onRequestPermissionsResult; a country-code action copies the code from the helper and
     * reloads the background.
     */
    @Override
    public void onLocationAction(int action) {
        if(isAdded()) {
            switch (action) {
                case LocationHelper.ACTION_REQUEST_PERMISSION:
                    requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 100);
                    break;
                case LocationHelper.ACTION_COUNTRY_CODE:
                    countryCode = locationHelper.getCountryCode();
                    refreshBackground();
                    break;

            }
        }
    }
    /**
     * Created in onCreateView; updateWelcomeText reads the welcomeText style from it.
     */
    ThemeStyles textResolver;

	/**
	 * Does nothing until homeData is set, so the welcome line stays as laid out until data
	 * arrives.
	 */
	private void updateWelcomeText() {
		if(homeData!=null) {
			welcomeUser.setVisibility(View.VISIBLE);
			ViewUtils.applyText(textResolver.getStyle("welcomeText"), homeData.getWelcomeName(), null, welcomeUser);
		}
    }
	
	/**
	 * Returns an empty list once flight cards have been shown in this start.
	 */
	private List<UpcomingTripCard> collectUpcomingTrips(FlightSegment flightSegment) {

		List<UpcomingTripCard> flightCards = new ArrayList<>();
        if (!upcomingFlightShown){
			flightCards.addAll(fetchUpcomingTrips(flightSegment));
        }
		
		return flightCards;
    }
	
	/**
	 * Also the entry point for the timer in scheduleFlightRefresh, which reruns it to refresh each
	 * flight's status.
	 */
	private List<UpcomingTripCard> fetchUpcomingTrips(FlightSegment flightSegment) {
        return parseFlightCards(flightSegment);
    }

    /**
     * A flight that already has a card reuses it and is left out of the returned list, so a rerun
     * returns only new cards but still updates the status of every flight. Malformed JSON is
     * logged and returns the cards built so far.
     */
    private List<UpcomingTripCard> parseFlightCards(FlightSegment flightSegment) {
        List<UpcomingTripCard> cardList = new ArrayList<>();
        JSONObject flightJson;
        JSONArray flightArray;
        try {
            String flightData = flightSegment.getFlightsJson();
            if(!TextUtils.isEmpty(flightData)){
                flightArray = new JSONArray(flightData);
                for (int i=0;i<flightArray.length();i++){
                    flightJson = flightArray.getJSONObject(i);
                    String flightKey = flightJson.optString("airlineCode")+flightJson.optString("flightNumber");
                    if(flightJson!=null){
                        FlightCard card = flightCards.get(flightKey);
                        if(card==null) {
                            card = new FlightCard(context, activity);
                            card.setFlightId(flightJson.optString("airlineCode") + flightJson.optString("flightNumber"));
                            bindUpcomingCard(card, flightSegment, upcomingTripPriority);
                            card.setFlightData(flightJson);
                            cardList.add(card);
                            flightCards.put(flightKey,card);
                        }
                        updateFlightStatus(flightSegment, flightKey, card);
                    }
                }
            }

        } catch (JSONException e) {
            Logger.error(e);
        }

        return cardList;

    }

    /**
     * Goes online only inside the update window, with a network, and when the refresh rule passes;
     * the stored status is cleared first and the departure date is sent as dd-MMM-yyyy. Otherwise
     * stored status is applied to this card where the flight code matches ignoring case.
     */
    private void updateFlightStatus(FlightSegment flightSegment, String flightKey, FlightCard card) {

        if(isFlightUpdateDue(flightSegment.getDepartureTimestamp())) {
            // Same precedence rule applies here: a first refresh (lastRefreshTime == 0) always
            // goes online, and later ones need both an elapsed interval and flightStatusRefreshAllowed.
            if (ViewUtils.isNetworkAvailable(context) && (AppController.lastRefreshTime == 0 || isFlightRefreshDue() && AppController.flightStatusRefreshAllowed)) {
                SessionStore.getInstance(context).clearFlightStatus();
                String departureDate = FlightFormatter.format("dd-MMM-yyyy", new Date(flightSegment.getDepartureTimestamp()));
                LoginHelper.requestFlightStatus(context, flightKey, departureDate, HomeFragment.this);

            } else {

                SessionStore sessionStore = SessionStore.getInstance(context);
                String flightStatus = sessionStore.getFlightStatus();
                if (!TextUtils.isEmpty(flightStatus)) {
                    ArrayList<FlightStatusResponse> flightStatusList = JsonParser.getInstance().parseFlightStatus(flightStatus);
                    if (flightStatusList != null && !flightStatusList.isEmpty()) {
                        for (FlightStatusResponse flightStatusResponse : flightStatusList) {
                            if (flightKey.equalsIgnoreCase(flightStatusResponse.getFlightInfo().getFlightCode())) {
                                card.setFlightStatus(flightStatusResponse);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Open from flightRefresh hours before departure up to departure, both ends included; a
     * disabled flag or a value of 0 turns it off. With 6 and departure at T, it is true from T
     * minus 6 hours to T. The L suffix keeps the hour product from overflowing int.
     */
    private boolean isFlightUpdateDue(long flightDepartureTimestamp){
        int flightUpdateCriteria = ViewUtils.toInt(LocalizedStrings.getValue("flightRefresh"));
        boolean enableFlightUpdate= ViewUtils.isTrue(LocalizedStrings.getValue("enableFlightUpdate"));
        if(!enableFlightUpdate || flightUpdateCriteria==0){
            return false;
        }
        long currentTime = System.currentTimeMillis();
        if(currentTime>=(flightDepartureTimestamp-(flightUpdateCriteria*3600000L)) && currentTime<=flightDepartureTimestamp){
            return true;
        }else{
            return false;
        }
    }

    /**
     * The Handler binds to the looper of the calling thread, and the timer fires once after
     * flightInterval seconds; the fetch reruns only while the fragment is visible. A delay of 0
     * schedules nothing and leaves the flag as it was.
     */
    private void scheduleFlightRefresh(final FlightSegment flightSegment) {

        final Timer timer = new Timer();
        final Handler handler = new Handler();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set before the fetch so that updateFlightStatus sees
                        // flightStatusRefreshAllowed as true and can go online; it is reset afterwards so that
                        // other paths stay cached until the next tick.
                        AppController.flightStatusRefreshAllowed = true;
                        if(isAdded()&&isVisible()&&getUserVisibleHint()) {
                            fetchUpcomingTrips(flightSegment);
                            AppController.flightStatusRefreshAllowed = false;
                        }
                    }
                });
            }
        };

        long delay = ViewUtils.parseLong(LocalizedStrings.getValue("flightInterval"));
        if(delay!=0) {
            timer.schedule(task, 1000 * delay);
            // Until the timer fires, updateFlightStatus goes online only on a first refresh, when
            // lastRefreshTime is 0.
            AppController.flightStatusRefreshAllowed = false;
        }
    }

    /**
     * flightInterval is in seconds: 300 requires at least 300,000 ms since the last successful
     * status refresh.
     */
    public boolean isFlightRefreshDue(){
        long currentTimestamp = System.currentTimeMillis();
        long timeLapsed = (currentTimestamp- AppController.lastRefreshTime);
        return timeLapsed >= 1000*ViewUtils.parseLong(LocalizedStrings.getValue("flightInterval"));
    }

    /**
     * Only FLIGHT_STATUS_REQ is handled, and only while attached. The first status in the response
     * goes to the card whose key is in info[0], so that key must be in flightCards. Scheduling the
     * next refresh here is what keeps status updates repeating.
     */
    @Override
    public void onRequestSuccess(String key, String data, Object[] info) {

        if(isAdded()) {

            switch (key) {
                case "FLIGHT_STATUS_REQ":
                    data = JsonParser.getInstance().extractFlightStatus(data);
                    ArrayList<FlightStatusResponse> flightStatusList = JsonParser.getInstance().parseFlightStatus(data);
                    if (flightStatusList != null && !flightStatusList.isEmpty() && context!=null) {
                        SessionStore.getInstance(context).saveFlightStatus(data);
                        AppController.lastRefreshTime = System.currentTimeMillis();
                        String flightKey = (String)info[0];
                        FlightCard flightCard = flightCards.get(flightKey);
                        flightCard.setFlightStatus(flightStatusList.get(0));
                        if(tripDetails !=null) {
                            scheduleFlightRefresh(tripDetails);
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Non-empty cards produce the pager layout; with none, the plain layout is built from all home
     * data items.
     */
    private void refreshCards() {
        if(!cards.isEmpty()) {
            sortCards(cards);
        }else{
            showHomeCards(homeData.getItems());
        }
    }

    /**
     * Failures are only logged and the loading dialog is closed.
     */
    @Override
    public void onRequestError(String key, String message, Object[] info) {
        Logger.error(key + " : " + message);
        if (progressDialog != null) progressDialog.dismiss();

    }

    /**
     * A ParameterException while finding the trip is logged and nothing is requested; no upcoming
     * trip also means no request.
     */
    private void requestTripCardUpdate(){

        FlightSegment flightSegment = null;
        try {
            flightSegment = findUpcomingTrip();
        } catch (ParameterException e) {
            Logger.error(e);
        }
        if(flightSegment !=null) {
                LoginHelper.refreshTrip(context,flightSegment,this);
        }
    }

    /**
     * The next trip refresh is scheduled even when data is null or the fragment is detached.
     * FlightCard is tested before UpcomingTripCard because a FlightCard is also an
     * UpcomingTripCard, so flight cards take the first branch and receive the segment even when it
     * is null.
     */
    @Override
    public void onTripSelected(String data) {

        scheduleTripCardRefresh();

        if(data!=null && isAdded()) {
            FlightSegment flightSegment = loadTripDetails(data);

            if(pagerAdapter!=null){
                for (DashboardCard card : pagerAdapter.getCards()){
                    if(card instanceof FlightCard){
                        ((FlightCard) card).setTripDetails(flightSegment);
                    }else if(card instanceof  UpcomingTripCard){
                        if(flightSegment!=null) {
                            ((UpcomingTripCard) card).setTripDetails(flightSegment);
                            ((UpcomingTripCard) card).setDepartingInTime(flightSegment.getDepartureTimestamp());
                        }
                    }
                }
                pagerAdapter.notifyDataSetChanged();
            }

            applyFlightData(flightSegment);
        }
    }
	
	/**
	 * Only updates flight cards that already exist, so flights new to the trip get no card here.
	 * Any exception is logged and stops the pass.
	 */
	private void applyFlightData(FlightSegment flightSegment){
		if(flightSegment!=null) {
			 JSONObject flightJson;
             JSONArray flightArray;
		
			 try {
				String flightData = flightSegment.getFlightsJson();
				if(!TextUtils.isEmpty(flightData)){
					flightArray = new JSONArray(flightData);
					for (int i=0;i<flightArray.length();i++){
						 flightJson = flightArray.getJSONObject(i);
						 String flightKey = flightJson.optString("airlineCode")+flightJson.optString("flightNumber");
						if(flightJson!=null){
							 FlightCard card = flightCards.get(flightKey);
							if(card!=null) card.setFlightData(flightJson);
						}
					}
				}
				
			} catch (Exception e) {
					Logger.error(e);
			}
        }
	}

    /**
     * The interval is in minutes: 15 gives a delay of 900,000 ms. When the timer fires it allows
     * the next sync and requests a trip update if the fragment is visible, and a delay of 0
     * schedules nothing.
     */
    private void scheduleTripCardRefresh() {
            final Timer timer = new Timer();
            final Handler handler = new Handler();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppController.tripCardSyncAllowed = true;
                            if(isAdded()&&isVisible()&&getUserVisibleHint()) {
                                requestTripCardUpdate();
                                AppController.flightStatusRefreshAllowed = false;
                            }
                        }
                    });
                }
            };

            long delay = ViewUtils.parseLong(LocalizedStrings.getValue("tripCardRefreshInterval"));
            if(delay!=0) {
                timer.schedule(task, 60000 * delay);
                AppController.tripCardSyncAllowed = false;
            }
    }

    /**
     * tripCardRefreshInterval is in minutes, measured from lastSyncTime, which onResponse sets for
     * TRIP_REFRESH_REQ.
     */
    public boolean isTripCardRefreshDue(){

        long currentTimestamp = System.currentTimeMillis();
        long timeLapsed = (currentTimestamp- AppController.lastSyncTime);
        return timeLapsed >= 60000*ViewUtils.parseLong(LocalizedStrings.getValue("tripCardRefreshInterval"));
    }

    /**
     * Removes the first recent-search card and stores recentSearch as the string "false";
     * recentSearchShown stays set, so the card is not added again during this start.
     */
    @Override
    public void onRecentSearchCleared() {

        Iterator<DashboardCard> iterator = cards.listIterator();
        while(iterator.hasNext()){
            DashboardCard dashboard = iterator.next();
            if(dashboard instanceof RecentSearchCard){
                iterator.remove();
                break;
            }
        }
        SessionStore sessionStore =new SessionStore(context);
        sessionStore.putValue("recentSearch", "false");
        refreshCards();
    }
    /**
     * Parses the response, then opens the trip only for the DX type, using the trimmed booking
     * reference and last name of tripDetails; when tripDetails is null nothing opens.
     */
    private void retrieveTrip(final String tripId,final String type){
        if(!TextUtils.isEmpty(tripId)) {
            try {
                final JSONObject flightObject = TripRetriever.parseTrip(tripId, context);
                if (tripDetails != null) {
                    if("DX_TRIP_RETRIEVE_REQ".equalsIgnoreCase(type))
                        TripRetriever.openTrip(tripDetails.getBookingReference().trim(), tripDetails.getLastName().trim(), flightObject, context, activity,"BOOKINGREF");
                }
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
    }

}
