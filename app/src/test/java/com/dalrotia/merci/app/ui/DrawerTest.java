package com.dalrotia.merci.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.login.ui.LoginFragment;
import com.dalrotia.merci.app.destination.ui.DestinationFragment;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.zi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The navigation drawer of the main screen: menu from the menu data, a tap dispatching to the
 * screen its item names, logo, login and logout, profile, and the user header.
 */
public class DrawerTest extends MainScreenTestBase {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps row {@code position} of a drawer list. */
    private static void tapRow(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static DrawerLayout openDrawer(MainActivity main) {
        navigationButton(main).performClick();
        settle(main);
        return main.findViewById(R.id.drawer_layout);
    }

    @Test
    public void menuFromTheMenuDataDispatchesTheTappedItemAndCloses() throws Exception {
        MainActivity main = openMainScreen(null);
        DrawerLayout drawer = openDrawer(main);
        RecyclerView menu = main.findViewById(R.id.drawerList);
        assertEquals(8, menu.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.social_panel)).getAdapter().getItemCount());
        assertEquals("My trips", ((TextView) menu.getChildAt(1).findViewById(R.id.navigationTitle)).getText().toString());

        tapRow(menu, 1);
        settle(main);
        assertTrue(shown(main) instanceof DestinationFragment);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        openDrawer(main);
        main.findViewById(R.id.logo_view).performClick();
        idle();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void headerShowsTheUserAndLoginButtonLogsOutAfterConfirmation() throws Exception {
        MainActivity main = openMainScreen(null);
        openDrawer(main);
        assertEquals("Anna Berg", ((TextView) main.findViewById(R.id.userName)).getText().toString());
        assertEquals("12400 miles", ((TextView) main.findViewById(R.id.userFFMiles)).getText().toString());
        assertEquals("Gold", ((TextView) main.findViewById(R.id.userFFTier)).getText().toString());

        main.findViewById(R.id.userDetails).performClick();
        assertEquals("com.dalrotia.merci.app.ui.ProfileActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.navLoginButton).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(SessionStore.getInstance(app).getProfile());
        assertEquals(View.GONE, main.findViewById(R.id.userDetails).getVisibility());
        assertTrue(shown(main) instanceof HomeFragment);

        main.findViewById(R.id.navLoginButton).performClick();
        idle();
        assertTrue(shown(main) instanceof LoginFragment);
    }
}
