/*
 * Tests the flight status screen and holds the drawer helpers that the other screen tests reuse.
 * openMenu taps the toolbar's menu icon. fromMenu finds a drawer row by its title, scrolling half
 * the list's height at a time for at most five passes, and taps the row with real touch events so
 * the list's own touch handling runs. askForStatus submits the form, waits until an activity start
 * is recorded, then builds that activity from its intent to read the text it shows.
 */
package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrotia.merci.app.flightStatus.ui.FlightStatusFragment;
import com.dalrotia.merci.app.flightStatus.ui.FlightStatusResultActivity;
import com.dalrotia.merci.app.search.ui.DatePickerDialog2;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.ui.MainScreenTestBase;
import com.dalrotia.merci.zi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** The flight status screen, reached from the app's start: login, then the drawer's "Flight status". */
public class FlightStatusTest extends MainScreenTestBase {

    /**
     * Both fields are set by open(); screen is the fragment's root view, not the fragment itself.
     */
    private MainActivity host;
    private View screen;

    @Test
    public void getFlightStatusOpensTheStatusOfTheFlightOnThePickedDay() throws Exception {
        open();
        // The airline spinner starts on "DR".
        assertEquals("DR", ((Spinner) screen.findViewById(R.id.statusFlightType)).getSelectedItem());
        ((EditText) screen.findViewById(R.id.statusFlightNumberTravelDateInput)).setText("215");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        screen.findViewById(R.id.statusTravelDateInput).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog2 calendar = (DatePickerDialog2) host.getSupportFragmentManager().findFragmentByTag("calendar");
        ((DatePicker) calendar.getDialog().findViewById(R.id.datePickerFrom))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        calendar.getDialog().findViewById(R.id.datePickerDone).performClick();
        // The expected date uses the default locale with dashes, matching how the input field
        // shows the picked day.
        String date = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(day.getTime());
        assertEquals(date, ((TextView) screen.findViewById(R.id.statusTravelDateInput)).getText().toString());

        assertEquals("DR215  " + date + "  LHR 11:25 - JFK 19:25  Delayed", askForStatus());
    }

    @Test
    public void anEmptyNumberSendsNothingAndAnUnknownFlightShowsTheServersMessage() throws Exception {
        setting("fifoAirline", "");
        open();
        // With an empty fifoAirline setting, the airline selector is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.layoutStatusFlightType).getVisibility());
        // The status is cleared first, so a null below reflects only this click on an empty
        // number.
        app.getRequestStatuses().remove("FLIGHT_STATUS_REQ"); // asked by the home's flight card
        screen.findViewById(R.id.statusGetFlightStatusButton).performClick();
        assertNull(app.getRequestStatuses().get("FLIGHT_STATUS_REQ"));

        ((EditText) screen.findViewById(R.id.statusFlightNumberTravelDateInput)).setText("999");
        assertEquals("No flight 999", askForStatus());

        setting("fifoAirline", "DRZAX");
        // The setting is cut into two-letter codes, and any leftover letter forms a shorter last
        // code: "DRZAX" gives DR, ZA and X.
        assertEquals(Arrays.asList("DR", "ZA", "X"), new FlightStatusFragment().getFifoAirlines(app));
    }

    private void open() throws InterruptedException {
        host = openMainScreen(null);
        screen = fromMenu(host, "Flight status").getView();
    }

    /** Opens the drawer with the toolbar's menu icon. */
    public static void openMenu(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked; the navigation icon is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(main);
    }

    /** Opens the drawer with the toolbar's menu icon, taps the item titled {@code title}: the screen shown. */
    static Fragment fromMenu(MainActivity main, String title) {
        openMenu(main);
        RecyclerView menu = main.findViewById(R.id.drawerList);
        // Each pass scans the attached rows, then scrolls if no match was found; the pass count is
        // capped at five.
        for (int scrolls = 0; scrolls < 5; scrolls++) {
            for (int i = 0; i < menu.getChildCount(); i++) {
                View row = menu.getChildAt(i);
                // A row is tapped only when its bottom lies within the list's height, so the touch
                // lands inside the visible list.
                if (row.getBottom() <= menu.getHeight()
                        && title.equals(((TextView) row.findViewById(R.id.navigationTitle)).getText().toString())) {
                    // The tap is aimed at the row's centre, in the list's own coordinates, which
                    // is what dispatchTouchEvent on the list expects.
                    float x = row.getLeft() + row.getWidth() / 2f;
                    float y = row.getTop() + row.getHeight() / 2f;
                    long now = SystemClock.uptimeMillis();
                    // A DOWN event followed by an UP event 50 ms later at the same point makes a
                    // tap. Both use meta state 0.
                    menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                    settle(main);
                    return shown(main);
                }
            }
            menu.scrollBy(0, menu.getHeight() / 2); // the item is further down: scrolled to as a user would
            settle(main);
        }
        // Reached only when five passes find no fully visible row with this title.
        throw new AssertionError("no menu item " + title);
    }

    /** Taps Get Flight Status and returns what the result screen it opens shows. */
    private String askForStatus() throws InterruptedException {
        screen.findViewById(R.id.statusGetFlightStatusButton).performClick();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog must already be showing with this message before the result arrives.
        assertEquals("Processing…", shadowOf(loading).getMessage().toString());
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        // The loading dialog must be dismissed by the time the result screen is started.
        assertFalse(loading.isShowing());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(FlightStatusResultActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records the activity start but does not launch the activity, so it is built
        // here from the intent; setup() runs it through create, start and resume before its text
        // is read.
        FlightStatusResultActivity result = Robolectric.buildActivity(FlightStatusResultActivity.class, next).setup().get();
        return ((TextView) result.findViewById(R.id.flightStatusResult)).getText().toString();
    }
}
