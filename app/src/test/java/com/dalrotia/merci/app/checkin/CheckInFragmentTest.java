/*
 * Drives the check-in screen inside MainActivity, opened through the menu dispatcher with the
 * CHECKIN-N code, by filling its departure-day spinner, booking-reference and last-name fields. A
 * valid submit leads either to the trip-details screen, where the check-in button checks the
 * traveller in and stores the boarding passes, or, with the SSCI check-in type, straight to the
 * upcoming boarding-pass list. Invalid fields show their errors without any dialog, and a wrong
 * departure day gives a no-booking alert. Each test pauses its activity afterwards.
 */
package com.dalrotia.merci.app.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.ActionDispatcher;
import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.boardingpass.CheckInTestSupport;
import com.dalrotia.merci.app.boardingpass.ui.UpcomingBoardingPassFragment;
import com.dalrotia.merci.app.checkin.ui.CheckInFragment;
import com.dalrotia.merci.app.profile.NavigationItem;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.ui.TripDetailsActivity;
import com.dalrotia.merci.zi.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

public class CheckInFragmentTest extends CheckInTestSupport {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Boarding-pass lists leave the event bus when paused, so a later test's lists hear their own events. */
    @After
    public void leave() {
        if (controller != null) {
            controller.pause();
        }
    }

    /** Opens the check-in screen from the menu, as the drawer does. */
    private Fragment openCheckIn() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        NavigationItem item = new Gson().fromJson("{\"code\":\"CHECKIN-N\"}", NavigationItem.class);
        ActionDispatcher.getInstance().dispatch(item, activity, new HashMap<String, String>());
        // Idling runs the container's fragment change, so the returned fragment is the screen just
        // opened.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Fills in the booking reference and last name, picks the day of DR101 (in three days) and submits. */
    private void submit(String bookingRef, String lastName) {
        // Entry 0 is yesterday and entry 1 today, so entry 4 is three days ahead.
        submit(4, bookingRef, lastName);
    }

    /** @param day the departure day's entry: 0 is yesterday */
    private void submit(int day, String bookingRef, String lastName) {
        ((android.widget.Spinner) activity.findViewById(R.id.depDateSpinner)).setSelection(day);
        // Idles the main looper so the spinner's selection is handled before the fields are filled
        // and submitted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.bookingRefInput)).setText(bookingRef);
        ((EditText) activity.findViewById(R.id.lastNameInput)).setText(lastName);
        activity.findViewById(R.id.checkInButton).performClick();
    }

    private String error(int layout) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layout)).getError();
        // TextInputLayout gives null when no error is shown, and the helper keeps that null for
        // the assertions.
        return error == null ? null : error.toString();
    }

    @Test
    public void bookingReferenceAndNameRetrieveTheTripWhichChecksInAndArePrefilledNextTime() throws Exception {
        assertTrue(openCheckIn() instanceof CheckInFragment);
        submit("K7XQ2M", "Berg");
        // The trip lookup answers asynchronously; the started activity is only peeked here so the
        // next line can take it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent trip = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailsActivity.class.getName(), trip.getComponent().getClassName());
        // The trip found is handed over as JSON in the app controller's tag, which must name the
        // booking.
        assertTrue(AppController.getInstance().getTag().contains("\"bookingReference\":\"K7XQ2M\""));
        TripDetailsActivity tripScreen = Robolectric.buildActivity(TripDetailsActivity.class, trip).setup().get();
        tripScreen.findViewById(R.id.checkInButton).performClick();
        // The check-in button leaves the trip screen once the check-in reply is shown, and the
        // list's last line then names flight and seat.
        await(() -> tripScreen.findViewById(R.id.checkInButton) == null);
        LinearLayout lines = tripScreen.findViewById(R.id.listScreenItems);
        assertEquals("DR101  Seat 10A", ((TextView) lines.getChildAt(lines.getChildCount() - 1)).getText().toString());
        assertTrue(SessionStore.getInstance(app).getBoardingPassList().contains("\"seat\":\"10A\""));

        // Opening the screen again must prefill both fields with the last submitted values.
        openCheckIn();
        assertEquals("K7XQ2M", ((EditText) activity.findViewById(R.id.bookingRefInput)).getText().toString());
        assertEquals("Berg", ((EditText) activity.findViewById(R.id.lastNameInput)).getText().toString());
    }

    @Test
    public void emptyAndMalformedFieldsShowTheirErrorsAndSendNothing() throws Exception {
        openCheckIn();
        // Empty input gives the character error for the reference and the minimum-length error for
        // the name.
        submit("", "");
        assertEquals("Enter letters and digits", error(R.id.bookingRefLayout));
        assertEquals("Enter at least 2 characters", error(R.id.lastNameLayout));

        // Three characters fail the six-character rule, and a digit or punctuation in the name
        // fails the letters-only rule.
        submit("K7X", "B3rg!");
        assertEquals("A booking reference has 6 letters and digits.", error(R.id.bookingRefLayout));
        assertEquals("Use letters only", error(R.id.lastNameLayout));

        // No dialog was ever shown, neither a progress dialog nor an alert.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theConfiguredDepartureDayIsSentAndAWrongOneFindsNoBooking() throws Exception {
        openCheckIn();
        submit(3, "K7XQ2M", "Berg");
        // Entry 3 is the day before DR101's; a ProgressDialog is itself an AlertDialog, so the
        // wait skips it until the error alert is the latest dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No booking matches these details.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void selfServiceCheckInStoresAndShowsTheBoardingPasses() throws Exception {
        // With the SSCI check-in type the submit checks in at once and replaces the container with
        // the upcoming boarding-pass list.
        setting("checkinType", "SSCI");
        openCheckIn();
        submit("K7XQ2M", "Berg");
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UpcomingBoardingPassFragment);

        assertTrue(SessionStore.getInstance(app).getBoardingPassList().contains("\"seat\":\"10A\""));
        await(() -> activity.findViewById(R.id.upcomingFlightList) != null
                && ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.upcomingFlightList)).getChildCount() == 1);
        assertEquals("Boarding passes", activity.getScreenTitle().getText().toString());
    }
}
