/*
 * Drives the boarding-pass screen of MainActivity, opened through the menu dispatcher, over passes
 * each test stores beforehand. storePasses checks in two bookings through the check-in support,
 * gives the upcoming flight a second traveller and saves both flights. The screen's upcoming and
 * previous lists then split them by departure. Tapping a list card opens the detail fragment,
 * whose pager holds one card per traveller. Each test pauses its activity afterwards.
 */
package com.dalrotia.merci.app.boardingpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotia.merci.app.ActionDispatcher;
import com.dalrotia.merci.app.boardingpass.ui.BoardingPassDetailFragment;
import com.dalrotia.merci.app.profile.NavigationItem;
import com.dalrotia.merci.app.service.CheckInRequestBuilder;
import com.dalrotia.merci.app.service.ImagesAtDestinationService;
import com.dalrotia.merci.app.session.ImageUrlProvider;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.zi.R;
import com.bumptech.glide.request.Request;
import com.google.gson.Gson;
import com.rd.PageIndicatorView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

public class BoardingPassListsTest extends CheckInTestSupport {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** The lists leave the event bus when paused, so a later test's lists hear their own events. */
    @After
    public void leave() {
        if (controller != null) {
            controller.pause();
        }
    }

    /**
     * setup runs the activity through create, start and resume, and the BOARDINGPASS-N code is
     * dispatched as the drawer would.
     */
    private void openFromMenu() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ActionDispatcher.getInstance().dispatch(new Gson().fromJson("{\"code\":\"BOARDINGPASS-N\"}", NavigationItem.class),
                activity, new HashMap<String, String>());
        // Idling runs the work the dispatch queued on the main looper before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Boarding passes", activity.getScreenTitle().getText().toString());
    }

    /** Checks in DR101 (with a second traveller added) and stores its passes with the past DR215's. */
    private void storePasses() throws Exception {
        // DR101's first traveller entry is copied, renamed and given seat 10B, so the flight has
        // two travellers and the detail pager two pages.
        JSONArray passes = new JSONObject(accept(bookingForm("K7XQ2M", "Berg"))).getJSONArray("boardingPasses");
        JSONArray paxIDs = passes.getJSONObject(0).getJSONArray("paxIDs");
        paxIDs.put(new JSONObject(paxIDs.getJSONObject(0).toString()).put("firstName", "Ben").put("seat", "10B"));
        // The P3LW9T booking is only sent as a form-data request, not accepted; its reply's first
        // pass is DR215, which feeds the previous tab.
        passes.put(new JSONObject(send(CheckInRequestBuilder.getInstance().buildFormData(bookingForm("P3LW9T", "Berg"), app),
                "CHECKIN_REQUEST")).getJSONArray("boardingPasses").get(0));
        SessionStore.getInstance(app).saveBoardingPasses(passes.toString());
    }

    private RecyclerView list(int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /** Taps the list's first card and returns the detail's pager. */
    private ViewPager openFirstCard(int listId) throws InterruptedException {
        // The list fills asynchronously, so the tap waits until exactly one card, the tab's only
        // flight, is laid out.
        await(() -> list(listId) != null && list(listId).getChildCount() == 1);
        list(listId).getChildAt(0).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BoardingPassDetailFragment);
        // The pager is the first child of the detail's injection container; the second child is
        // the row holding the page indicator.
        return (ViewPager) ((ViewGroup) activity.findViewById(R.id.boardingPassInjection)).getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void upcomingCardOpensOneSwipeableCardPerTravellerThatFlips() throws Exception {
        storePasses();
        openFromMenu();
        ViewPager pager = openFirstCard(R.id.upcomingFlightList);

        // Two pages, one per traveller entry of DR101.
        assertEquals(2, pager.getAdapter().getCount());
        View first = pager.getChildAt(0);
        assertEquals("DR101", text(first, R.id.flightValue));
        assertEquals("10A", text(first, R.id.seat));
        // Moving to page 1 must move the indicator's selection too, and that page shows the added
        // traveller's seat 10B.
        pager.setCurrentItem(1);
        ViewGroup indicatorRow = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.boardingPassInjection)).getChildAt(1);
        assertEquals(1, ((PageIndicatorView) indicatorRow.getChildAt(0)).getSelection());
        View second = pager.getChildAt(1);
        assertEquals("10B", text(second, R.id.seat));

        second.findViewById(R.id.infoIcon).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.card_back).getVisibility());
        assertEquals("K7XQ2M", text(second, R.id.bookingReferenceValueBack));

        activity.onBackPressed(); // back on the list, the menu icon opens the menu again
        // The menu helper of the flight-status tests taps the menu icon.
        com.dalrotia.merci.app.FlightStatusTest.openMenu(activity);
        assertTrue(((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(android.view.Gravity.START));
    }

    @Test
    public void listsAskForTheDestinationsImagesAndShowThemOnceLoaded() throws Exception {
        // Clears the provider's known image URLs before the screen opens.
        ImageUrlProvider.getInstance().setUrls(new HashMap<String, String>());
        storePasses();
        openFromMenu();
        await(() -> list(R.id.upcomingFlightList) != null && list(R.id.upcomingFlightList).getChildCount() == 1);
        // Other services may be started first, so the started-service queue is drained up to the
        // images service's intent; an empty queue ends in a NullPointerException.
        Intent request = shadowOf(app).getNextStartedService();
        while (!request.getComponent().getClassName().equals(ImagesAtDestinationService.class.getName())) {
            request = shadowOf(app).getNextStartedService();
        }
        // Each requested image is one string joining the airport code and the image path with ###.
        assertTrue(request.getStringArrayListExtra("imagesRequested").contains("CDG###images/destination/CDG.png"));

        ImageView image = list(R.id.upcomingFlightList).getChildAt(0).findViewById(R.id.flightDestinationImage);
        // Before the reply the destination image has no tag, so no Glide request has been set on
        // it.
        assertEquals(null, image.getTag());
        // the service's controller lets the main looper run, so its reply may be shown at once
        Robolectric.buildIntentService(ImagesAtDestinationService.class, request).create().handleIntent();
        await(() -> image.getTag() instanceof Request); // the card now loads the destination's image
    }

    @Test
    public void previousCardOpensThePastFlightsPass() throws Exception {
        storePasses();
        openFromMenu();
        ((ViewPager) activity.findViewById(R.id.boardingPassPager)).setCurrentItem(1);
        // Page 1 of the tab pager is the previous tab, and its detail pager holds a single page
        // for DR215.
        ViewPager pager = openFirstCard(R.id.previousFlightList);

        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("DR215", text(pager.getChildAt(0), R.id.flightValue));
    }

    @Test
    public void withoutPassesBothTabsShowTheirEmptyState() throws Exception {
        openFromMenu();
        // With nothing stored the upcoming tab shows its empty view; the previous tab's empty view
        // is looked up only after that tab is selected, and the wait allows for it not being laid
        // out yet.
        await(() -> activity.findViewById(R.id.empty_bpass_upcoming).getVisibility() == View.VISIBLE);
        assertEquals("No boarding passes for upcoming flights",
                ((TextView) activity.findViewById(R.id.empty_bpass_upcoming).findViewById(R.id.emptyBoardingPassText)).getText().toString());
        ((ViewPager) activity.findViewById(R.id.boardingPassPager)).setCurrentItem(1);
        await(() -> activity.findViewById(R.id.empty_bpass_previous) != null
                && activity.findViewById(R.id.empty_bpass_previous).getVisibility() == View.VISIBLE);
    }
}
