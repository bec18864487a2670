/*
 * Runs the main screen's home dashboard against the server and session data stored by each test.
 * The injected layout's first child is either the no-trip card or a pager of dashboard cards, and
 * its later children are home lists. Most tests log in, run the custom-card fetch service the
 * screen started and wait for the pager to hold an expected number of cards before checking them.
 * Analytics checks collect Timber log lines through a planted tree that each test uproots when
 * done.
 */
package com.dalrotia.merci.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.dashboard.CheckInRules;
import com.dalrotia.merci.app.dashboard.DashboardCard;
import com.dalrotia.merci.app.home.ui.CardListView;
import com.dalrotia.merci.app.home.ui.CustomCard;
import com.dalrotia.merci.app.home.ui.FlightCard;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.home.ui.NoTripCard;
import com.dalrotia.merci.app.home.ui.RecentSearchCard;
import com.dalrotia.merci.app.home.ui.UpcomingTripCard;
import com.dalrotia.merci.app.pager.HomePager;
import com.dalrotia.merci.app.pager.HomePagerAdapter;
import com.dalrotia.merci.app.profile.CardNotification;
import com.dalrotia.merci.app.search.SearchPresenter;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.service.CustomCardDataFetchService;
import com.dalrotia.merci.app.service.localnotification.RemindersService;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.ui.DealsActivity;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.ui.MainScreenTestBase;
import com.dalrotia.merci.app.ui.TripDetailsActivity;
import com.dalrotia.merci.zi.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * The home dashboard of the main screen: which cards show and in what order, the check-in window,
 * deal cards from their endpoint, trip taps, home-list taps, the trip-card refresh, the pager's
 * auto-scroll, push-notification cards and the location background.
 */
public class HomeDashboardTest extends MainScreenTestBase {

    private static final String OMAR = "omar.haddad", OMAR_PASSWORD = "Harbour-7";

    /** Stores booking K7XQ2M (Berg) with flight DR101 departing {@code hours} from now, for a user with no bookings. */
    private void storeTrip(long hours) throws Exception {
        // Date string, time stamp and departure all come from one instant, so storeTrip(72) puts
        // DR101 three days ahead, outside the check-in window.
        long departure = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(hours);
        JSONObject segment = new JSONObject().put("flightNumber", "DR101").put("departureCode", "LHR")
                .put("arrivalCode", "CDG").put("departureCity", "London").put("arrivalCity", "Paris")
                .put("departureDate", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(departure)))
                .put("departureTime", "08:30").put("arrivalTime", "09:45").put("durationMinutes", 75)
                .put("departureTimestamp", departure).put("checkedIn", false);
        JSONObject trip = new JSONObject().put("bookingReference", "K7XQ2M").put("lastName", "Berg")
                .put("segments", new JSONArray().put(segment));
        // The trip is saved in the session as a one-element JSON array.
        SessionStore.getInstance(app).saveTrips(new JSONArray().put(trip).toString());
    }

    private static ViewGroup cards(MainActivity main) {
        return main.findViewById(R.id.layoutForInjection);
    }

    /**
     * The pager's adapter exposes its cards in display order, which the tests index.
     */
    private static List<DashboardCard> pages(MainActivity main) {
        return ((HomePagerAdapter) ((HomePager) cards(main).getChildAt(0)).getAdapter()).getCards();
    }

    /** The next start of {@code service} the app asked for. */
    private Intent nextStarted(Class<?> service) {
        // Drains the started-service queue up to the first intent for the class; other services'
        // starts are dropped, and an empty queue ends in a NullPointerException.
        Intent started = shadowOf(app).getNextStartedService();
        while (!service.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        return started;
    }

    /** Runs the custom-card fetch the home screen started and waits for the pager's {@code pages} cards. */
    private void runCardFetch(MainActivity main, int pages) throws InterruptedException {
        // The fetch runs synchronously here; the wait lets the home screen rebuild its pager with
        // the fetched cards.
        Robolectric.buildIntentService(CustomCardDataFetchService.class, nextStarted(CustomCardDataFetchService.class)).create().handleIntent();
        await(() -> cards(main).getChildAt(0) instanceof HomePager && pages(main).size() == pages);
    }

    @Test
    public void withoutTripShowsCallToActionAndHomeListThenFetchedDealCardsWhichDismiss() throws Exception {
        // An empty trip list gives the no-trip call to action instead of a pager.
        SessionStore.getInstance(app).saveTrips("[]");
        MainActivity main = openMainScreen(OMAR, OMAR_PASSWORD, null);
        assertTrue(cards(main).getChildAt(0) instanceof NoTripCard);
        CardListView list = (CardListView) cards(main).getChildAt(1);
        assertEquals(3, list.getChildCount()); // "Book a flight" is the no-trip card, not a row again
        assertEquals("Check-in", ((TextView) list.getChildAt(0)).getText().toString());

        // Three deal cards come back; dismissing the first takes it off the pager and records
        // DEAL-CDG as dismissed.
        runCardFetch(main, 3);
        List<DashboardCard> pages = pages(main);
        assertTrue(pages.get(0) instanceof CustomCard);
        main.findViewById(R.id.dismissActionText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages(main).size());
        assertTrue(CheckInRules.isCardDismissed(app, "DEAL-CDG"));

        // a deal's action opens the search with one passenger; home comes back from the cached cards
        ((View) pages(main).get(0)).findViewById(R.id.dealActionText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The search screen opened by the deal holds one passenger.
        assertEquals("1", ((TextView) shown(main).getView().findViewById(R.id.no_of_pax)).getText().toString());
        main.findViewById(R.id.logo_view).performClick();
        // The dismissed card stays gone once the logo brings the home screen back.
        await(() -> cards(main).getChildAt(0) instanceof HomePager && pages(main).size() == 2);
    }

    @Test
    public void recentSearchGivesACardThatAClearHidesUntilTheNextSearch() throws Exception {
        SessionStore.getInstance(app).saveTrips("[]");
        SearchPageObject search = new SearchPageObject();
        search.setTripType("O");
        search.setDepartureAirportCode("CDG");
        search.setReturnAirportCode("NCE");
        search.setDepTime(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(4));
        // The stored search departs in four days, so it is still upcoming and adds a fourth card
        // to the three deals.
        SessionStore.saveRecentSearches(new ArrayList<>(java.util.Collections.singletonList(search)), app);
        MainActivity main = openMainScreen(OMAR, OMAR_PASSWORD, null);
        runCardFetch(main, 4);
        View card = (View) pages(main).get(0);
        assertEquals("CDG - NCE", ((TextView) card.findViewById(R.id.recentSearchRoute)).getText().toString());

        card.findViewById(R.id.recentSearchClear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing removes the card at once and wipes the stored search; a new search through the
        // presenter stores one again.
        assertFalse(pages(main).stream().anyMatch(page -> page instanceof RecentSearchCard));
        assertEquals(null, CheckInRules.getRecentSearch(app));
        new SearchPresenter(app, main, null).search(search);
        assertEquals("CDG", CheckInRules.getRecentSearch(app).getDepartureAirportCode());
    }

    @Test
    public void tripOutsideTheCheckInWindowGivesTheUpcomingTripCardFirstAndOpensTheTrip() throws Exception {
        // Outside the check-in window the trip shows as a plain upcoming-trip card rather than a
        // flight card, ahead of the deals.
        storeTrip(72);
        MainActivity main = openMainScreen(OMAR, OMAR_PASSWORD, null);
        runCardFetch(main, 4);
        List<DashboardCard> pages = pages(main);
        assertTrue(pages.get(0) instanceof UpcomingTripCard && !(pages.get(0) instanceof FlightCard));
        assertTrue(pages.get(1) instanceof CustomCard);
        assertEquals("LHR", ((TextView) ((View) pages.get(0)).findViewById(R.id.departingLocationIATA)).getText().toString());

        ((View) pages.get(0)).findViewById(R.id.tripCard).performClick();
        // Tapping the trip opens trip details and hands the booking over through the controller's
        // tag.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TripDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(AppController.getInstance().getTag().contains("K7XQ2M"));
    }

    @Test
    public void loginFetchesTheTripsForFlightCardsWithLiveStatusMyTripsAndReminders() throws Exception {
        // The test stores no trips here; the login fetches them, and the screen also asks for a
        // reminders-service start.
        MainActivity main = openMainScreen(null);
        Robolectric.buildIntentService(RemindersService.class, nextStarted(RemindersService.class)).create().handleIntent();
        // Running the reminders service must schedule at least one alarm.
        assertFalse(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());

        // T5HR8N's DR105 departs within the check-in window: its flight card comes first, with its status
        await(() -> cards(main).getChildCount() > 0 && cards(main).getChildAt(0) instanceof HomePager
                && pages(main).get(0) instanceof FlightCard
                && ((TextView) ((View) pages(main).get(0)).findViewById(R.id.tripStatus)).length() > 0);
        View flight = (View) pages(main).get(0);
        assertEquals("5", ((TextView) flight.findViewById(R.id.terminalInfo)).getText().toString());
        assertEquals("A7", ((TextView) flight.findViewById(R.id.airportInfo)).getText().toString());
        assertEquals(View.VISIBLE, flight.findViewById(R.id.checkinLayout).getVisibility());
        // A flight card opens the same trip-details screen, with T5HR8N in the tag.
        flight.findViewById(R.id.tripCard).performClick();
        assertEquals(TripDetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppController.getInstance().getTag().contains("T5HR8N"));

        // trips that arrive while the home is up give it their cards
        SessionStore.getInstance(app).saveTrips("[]");
        ((CardListView) cards(main).getChildAt(2)).getChildAt(0).performClick();
        // The stored trips are emptied and the screen is left through a home-list row; the logo
        // then rebuilds home with the no-trip card.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.logo_view).performClick();
        await(() -> cards(main).getChildAt(0) instanceof NoTripCard);
        // A new frequent-flyer request stores the server's trips again, and the home screen,
        // already shown, must pick them up.
        app.sendFrequentFlyerRequest(SessionStore.getInstance(app).getProfile(), app);
        await(() -> cards(main).getChildAt(0) instanceof HomePager && pages(main).get(0) instanceof FlightCard);

        // the reminder's tap opens My trips, which lists both upcoming bookings
        MainActivity trips = start(new Intent(app, MainActivity.class).putExtra("intent_key_destination", "intent_value_destination_my_trips"));
        shadowOf(Looper.getMainLooper()).idle();
        String listed = "";
        ViewGroup lines = trips.findViewById(R.id.listScreenItems);
        for (int i = 0; i < lines.getChildCount(); i++) {
            listed += ((TextView) lines.getChildAt(i)).getText() + "\n";
        }
        // The list must hold both upcoming bookings and leave out P3LW9T.
        assertTrue(listed, listed.contains("T5HR8N") && listed.contains("K7XQ2M") && !listed.contains("P3LW9T"));
    }

    @Test
    public void homeListDealsItemFetchesTheDealsFirst() throws Exception {
        SessionStore.getInstance(app).saveTrips("[]");
        MainActivity main = openMainScreen(OMAR, OMAR_PASSWORD, null);
        CardListView list = (CardListView) cards(main).getChildAt(1);
        // Entry 2 of the home list is the deals entry; the deals are fetched before DealsActivity
        // starts and reach it through the controller's tag.
        list.getChildAt(2).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(DealsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("LHR", new JSONObject(AppController.getInstance().getTag()).getJSONArray("deals").getJSONObject(0).getString("departureCode"));
    }

    @Test
    public void storedTripIsRefreshedFromTheServer() throws Exception {
        // A last sync time of 0 lets the refresh run; the wait ends once a sync time is set and
        // the stored trips hold the server's DR102.
        AppController.lastSyncTime = 0;
        storeTrip(72);
        openMainScreen(OMAR, OMAR_PASSWORD, null);
        await(() -> AppController.lastSyncTime > 0 && SessionStore.getInstance(app).getTrips().contains("DR102"));
    }

    /** Plants a tree that adds each analytics event starting with prefix to events; uproot it when done. */
    private static Timber.Tree collectEvents(final String prefix, final List<String> events) {
        // Analytics events are read from Timber's log lines, and the tree keeps only those that
        // start with the prefix.
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                if (message.startsWith(prefix)) {
                    events.add(message);
                }
            }
        };
        Timber.plant(tree);
        return tree;
    }

    @Test
    public void pagerTurnsItsPagesByItselfAndReportsEachPageShown() throws Exception {
        final List<String> shown = new ArrayList<>();
        Timber.Tree analytics = collectEvents("CARD_VIEW", shown);
        try {
            // An auto-scroll interval of 1 lets the pager turn several pages within the 30-second
            // limit.
            setting("dhpAutoScrollRefreshInterval", "1");
            SessionStore.getInstance(app).saveTrips("[]");
            MainActivity main = openMainScreen(OMAR, OMAR_PASSWORD, null);
            runCardFetch(main, 3);
            long end = System.currentTimeMillis() + 30000;
            while (shown.size() < 4 && System.currentTimeMillis() < end) {
                settle(main);
            }
            // Four views over three deals: the pager wraps from the third card to the first, so
            // positions run 1, 2, 3, 1, which is page % 3 + 1.
            String[] cards = {"DEAL-CDG", "DEAL-JFK", "DEAL-LHR", "DEAL-CDG"};
            for (int page = 0; page < cards.length; page++) {
                assertTrue(shown.get(page), shown.get(page).contains("\"id\":\"" + cards[page] + "\"")
                        && shown.get(page).contains("\"position\":" + (page % 3 + 1)));
            }
        } finally {
            Timber.uproot(analytics);
        }
    }

    @Test
    public void tappedCardReportsThePositionItIsShownAt() throws Exception {
        final List<String> actions = new ArrayList<>();
        Timber.Tree analytics = collectEvents("CARD_ACTION", actions);
        try {
            SessionStore.getInstance(app).saveTrips("[]");
            MainActivity main = openMainScreen(OMAR, OMAR_PASSWORD, null);
            runCardFetch(main, 3);
            shadowOf(Looper.getMainLooper()).idle();
            // The first card's dismiss counts as its action and is reported with its shown
            // position, 1 for DEAL-CDG.
            main.findViewById(R.id.dismissActionText).performClick();
            assertTrue(actions.get(0), actions.get(0).contains("\"id\":\"DEAL-CDG\"") && actions.get(0).contains("\"position\":1"));
        } finally {
            Timber.uproot(analytics);
        }
    }

    @Test
    public void storedCardNotificationBecomesAHomeCardUntilItExpires() throws Exception {
        // Only a push-notification card and a no-trip card are configured, so the pager ends up
        // with a single card.
        setting("dashboardCards", "[{\"id\": \"push\", \"type\": \"pushNotification\", \"priority\": 4},"
                + " {\"id\": \"notrip\", \"type\": \"noTrip\", \"priority\": 5}]");
        SessionStore store = SessionStore.getInstance(app);
        store.saveTrips("[]");
        // A stored card that expired a minute ago must be dropped, while the one from the launch
        // intent expires a day from now.
        store.saveCardNotification(new CardNotification(server.baseUrl() + "cards/deals?origin=LHR",
                new Date(System.currentTimeMillis() - 60000)));
        String expiry = new SimpleDateFormat("yyyyMMdd HHmm Z", Locale.US).format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)));
        MainActivity main = openMainScreen(OMAR, OMAR_PASSWORD, new Intent().putExtra("CARD_URL", server.baseUrl() + "cards/deals?origin=CDG")
                .putExtra("CARD_EXPIRY", expiry));
        runCardFetch(main, 1);
        // The remaining card is the one whose URL asks for deals from CDG, titled from that reply,
        // and only that one stays stored.
        assertEquals("Paris to London", ((TextView) ((View) pages(main).get(0)).findViewById(R.id.cardTitle)).getText().toString());
        assertEquals(1, store.getCardNotifications().size());
    }

    @Test
    public void backgroundFollowsTheLocationOnceThePermissionIsAnswered() throws Exception {
        // Location as the background source makes the screen ask for fine location.
        SessionStore.getInstance(app).putValue("backgroundParam", "LOCATION");
        SessionStore.getInstance(app).putValue("skinCode", "SUMMER");
        MainActivity main = openMainScreen(null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Even after a denial the screen loads and caches a background, and it must be the one the
        // home layout shows.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        await(() -> main.getCachedBackground() != null);
        assertSame(main.getCachedBackground().get(), main.findViewById(R.id.homeParentLayout).getBackground());
    }

    @Test
    public void dynamicBackgroundNamesTheCountryAndIsKeptUntilItExpires() throws Exception {
        // The configured background URL has a country placeholder; with the permission already
        // granted, the location is used without asking.
        setting("dhpBackgroundImageUrl", server.baseUrl() + "images/background?country={COUNTRY_CODE}");
        SessionStore store = SessionStore.getInstance(app);
        store.putValue("backgroundParam", "LOCATION");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = openMainScreen(null);
        await(() -> main.getCachedBackground() != null);
        HomeFragment home = (HomeFragment) shown(main);
        long loaded = store.getBackgroundTimestamp();
        assertFalse(home.isBackgroundExpired(6));
        // Moving the stored load time seven hours back puts it one hour past a six-hour limit, so
        // the background counts as expired.
        store.setBackgroundTimestamp(loaded - TimeUnit.HOURS.toMillis(7));
        assertTrue(home.isBackgroundExpired(6));
    }
}
