/*
 * Drives the main screen's navigation drawer through MainScreenTestBase helpers. tapRow delivers a
 * real touch tap at a row's centre, openDrawer clicks the toolbar's navigation button and settles,
 * and idle advances the main looper by one second. The tests cover menu dispatch and closing, the
 * user header with profile and logout, each item's target screen, the tier card header with its
 * fallback to text, and a relaunch. After the relaunch, the header's miles count up from the
 * stored balance to the refreshed one.
 */
package com.dalrotia.merci.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.boardingpass.ui.BoardingPassTabsFragment;
import com.dalrotia.merci.app.checkin.ui.CheckInFragment;
import com.dalrotia.merci.app.flightStatus.ui.FlightStatusFragment;
import com.dalrotia.merci.app.flightschedule.FlightScheduleFragment;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.profile.TravellerProfile;
import com.dalrotia.merci.app.search.ui.SearchFragment;
import com.dalrotia.merci.app.utilities.EventBus;
import com.google.gson.Gson;
import com.dalrotia.merci.app.login.ui.LoginFragment;
import com.dalrotia.merci.app.destination.ui.DestinationFragment;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.zi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The navigation drawer of the main screen: menu from the menu data, a tap dispatching to the
 * screen its item names, logo, login and logout, profile, the user header (text or tier card),
 * and the header after a relaunch with its miles counting up to the refreshed balance.
 */
public class DrawerTest extends MainScreenTestBase {

    private static void idle() {
        // Runs everything due within one second of simulated time, not only tasks due now, so
        // short delayed work such as drawer closing completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps row {@code position} of a drawer list, scrolled into view. */
    private static void tapRow(RecyclerView list, int position) {
        // scrollToPosition only requests a scroll. The measure and layout at the list's current
        // size make the row bound, so findViewHolderForAdapterPosition does not return null for an
        // off-screen row.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's centre in the list's own coordinates, which is what dispatchTouchEvent on the
        // list expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point count as a tap, not a scroll, so the
        // row's touch handling fires.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static DrawerLayout openDrawer(MainActivity main) {
        navigationButton(main).performClick();
        settle(main);
        // The drawer layout is returned so callers can check isDrawerOpen.
        return main.findViewById(R.id.drawer_layout);
    }

    @Test
    public void menuFromTheMenuDataDispatchesTheTappedItemAndCloses() throws Exception {
        MainActivity main = openMainScreen(null);
        DrawerLayout drawer = openDrawer(main);
        RecyclerView menu = main.findViewById(R.id.drawerList);
        // The menu data yields eight drawer rows and one social row.
        assertEquals(8, menu.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.social_panel)).getAdapter().getItemCount());
        // Child 1 is the second laid-out row, which at this scroll position is adapter position 1.
        assertEquals("My trips", ((TextView) menu.getChildAt(1).findViewById(R.id.navigationTitle)).getText().toString());

        // Tapping that row must both show the trips screen and close the drawer.
        tapRow(menu, 1);
        settle(main);
        assertTrue(shown(main) instanceof DestinationFragment);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        openDrawer(main);
        // The logo returns to the home screen from any screen.
        main.findViewById(R.id.logo_view).performClick();
        idle();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void headerShowsTheUserAndLoginButtonLogsOutAfterConfirmation() throws Exception {
        MainActivity main = openMainScreen(null);
        openDrawer(main);
        assertEquals("Anna Berg", ((TextView) main.findViewById(R.id.userName)).getText().toString());
        // The miles line is the balance followed by " miles"; 12400 is the stored profile's
        // balance.
        assertEquals("12400 miles", ((TextView) main.findViewById(R.id.userFFMiles)).getText().toString());
        assertEquals("Gold", ((TextView) main.findViewById(R.id.userFFTier)).getText().toString());

        // Tapping the user details starts ProfileActivity.
        main.findViewById(R.id.userDetails).performClick();
        assertEquals("com.dalrotia.merci.app.ui.ProfileActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.navLoginButton).performClick();
        // Logging out first asks for confirmation; the newest dialog is that prompt, and its
        // positive button confirms.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming removes the stored profile, hides the user header and goes home.
        assertNull(SessionStore.getInstance(app).getProfile());
        assertEquals(View.GONE, main.findViewById(R.id.userDetails).getVisibility());
        assertTrue(shown(main) instanceof HomeFragment);

        // Once logged out, the same button opens the login screen.
        main.findViewById(R.id.navLoginButton).performClick();
        idle();
        assertTrue(shown(main) instanceof LoginFragment);
    }

    @Test
    public void everyMenuItemOpensTheScreenItsCodeNames() throws Exception {
        MainActivity main = openMainScreen(null);
        RecyclerView menu = main.findViewById(R.id.drawerList);
        // Rows 0 to 6 open these screens in order. Row 7 starts an activity instead and is checked
        // after the loop.
        Class<?>[] screens = {HomeFragment.class, DestinationFragment.class, SearchFragment.class, CheckInFragment.class,
                BoardingPassTabsFragment.class, FlightStatusFragment.class, FlightScheduleFragment.class};
        for (int row = 0; row < screens.length; row++) {
            tapRow(menu, row);
            idle();
            assertEquals(screens[row], shown(main).getClass());
        }
        tapRow(menu, 7);
        // The deals activity starts only after asynchronous work, so the test waits until the
        // shadow has recorded it.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(DealsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The social row starts an activity whose data is the configured link.
        tapRow(main.findViewById(R.id.social_panel), 0);
        assertEquals("https://www.example.com/", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void tierCardHeaderShowsThePictureOfTheUsersTierAndFallsBackToText() throws Exception {
        // With this image base, the test server has a picture for the user's tier, so the card
        // header can appear.
        setting("profileImageURL", server.baseUrl() + "images/profiles/");
        MainActivity main = openMainScreen(null);
        // The picture loads asynchronously, and the card becomes visible only once it has arrived.
        await(() -> main.findViewById(R.id.profileCard).getVisibility() == View.VISIBLE);
        assertTrue(main.findViewById(R.id.profileCard).getBackground() instanceof BitmapDrawable);
        // The card shows the name upper-cased, while the text header stays hidden.
        assertEquals("ANNA BERG", ((TextView) main.findViewById(R.id.profileCardName)).getText().toString());
        assertEquals("12400 miles", ((TextView) main.findViewById(R.id.profileUserFFMiles)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.userDetails).getVisibility());

        // Pointing at a path with no image and posting PROFILE_IMAGE_VERSION_UPDATED reloads the
        // picture. The failed load switches the header back to text.
        setting("profileImageURL", server.baseUrl() + "images/none/");
        EventBus.post("PROFILE_IMAGE_VERSION_UPDATED", (byte[]) null);
        await(() -> main.findViewById(R.id.userDetails).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.profileCard).getVisibility());
        assertEquals("Anna Berg", ((TextView) main.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void relaunchKeepsTheUserLoggedInAndCountsTheRefreshedMilesUp() throws Exception {
        openMainScreen(null);
        AppController.loggedIn = false; // the app is closed: its next process starts with the flag unset
        SessionStore store = SessionStore.getInstance(app);
        // Rewrites the stored balance to 12000, so the relaunched header starts below the 12400
        // that the login refresh brings.
        store.saveProfiles(Arrays.asList(new Gson().fromJson(store.getProfilesJson().replace("12400", "12000"), TravellerProfile[].class)));

        LaunchActivity launch = launch(new Intent(app, LaunchActivity.class));
        // Two seconds let the launch screen finish its work and start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = start(shadowOf(launch).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // The relaunch still treats the user as logged in: header shown and the button reads Log
        // out.
        assertEquals(View.VISIBLE, main.findViewById(R.id.userDetails).getVisibility());
        assertEquals("Log out", ((TextView) main.findViewById(R.id.navLoginButton)).getText().toString());

        // Waits until the login refresh has finished and a MILES_CHANGED update is pending, so the
        // count-up is queued before the drawer opens.
        await(() -> app.getPendingUpdates().get("MILES_CHANGED") != null && "FINISHED".equals(app.getRequestStatuses().get("LOGIN_REQ")));
        // Collects every text the miles view takes, in order.
        final List<String> counted = new ArrayList<>();
        ((TextView) main.findViewById(R.id.userFFMiles)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence text, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable text) {
                counted.add(text.toString());
            }
        });
        // Opening the drawer starts the pending count-up; four seconds let it run to the end.
        openDrawer(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("12000 miles", counted.get(0));
        // More than ten steps between the first and last values shows an animated count, not a
        // single jump.
        assertTrue(counted.size() > 10);
        assertEquals("12400 miles", counted.get(counted.size() - 1));
        // The spinner is hidden once the count has finished.
        assertEquals(View.GONE, main.findViewById(R.id.milesSpinner).getVisibility());
    }
}
