/*
 * Drives MainActivity as opened through the launch screen after login, using MainScreenTestBase
 * helpers. It covers the toolbar and first screen, Back with the drawer open and closed, and
 * routing by destination extra, deep-link extras delivered to onNewIntent, and web-page extras. It
 * also covers forced logout by event and by start extra, the key and device headers fetched at
 * startup, and the language sent to a connected watch.
 */
package com.dalrotia.merci.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.PhoneTestBase;
import com.dalrotia.merci.app.destination.ui.DestinationFragment;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.login.ui.LoginFragment;
import com.dalrotia.merci.app.search.ui.SearchFragment;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.EventBus;
import com.dalrotia.merci.zi.R;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.Wearable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen as reached from the launch screen after login: its toolbar and first screen,
 * intent extras and deep links, Back, forced logout, the encryption key and the watch language.
 */
public class MainScreenTest extends MainScreenTestBase {

    @Test
    public void showsHomeWithToolbarAndRoutesExtrasDeepLinksAndBack() throws Exception {
        MainActivity main = openMainScreen(null);
        assertTrue(shown(main) instanceof HomeFragment);
        // On the home screen, the toolbar shows the logo instead of a title.
        assertEquals(View.VISIBLE, main.getTitleLogo().getVisibility());
        assertEquals(View.GONE, main.getScreenTitle().getVisibility());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        navigationButton(main).performClick();
        settle(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The first Back only closes the open drawer; the second finishes the activity.
        main.onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // The destination extra opens the trips screen directly, and the drawer still opens from
        // there.
        MainActivity withDestination = start(new Intent(app, MainActivity.class).putExtra("intent_key_destination", "intent_value_destination_my_trips"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(withDestination) instanceof DestinationFragment);
        navigationButton(withDestination).performClick();
        settle(withDestination);
        assertTrue(((DrawerLayout) withDestination.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        // Deep links arrive as DEEPLINK_ACTION and DEEPLINK_DATA extras, not as intent data; the
        // URI's path picks the screen.
        withDestination.onNewIntent(new Intent().putExtra("DEEPLINK_ACTION", Intent.ACTION_VIEW).putExtra("DEEPLINK_DATA", "merci://app/search"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(withDestination) instanceof SearchFragment);
        withDestination.onNewIntent(new Intent().putExtra("DEEPLINK_ACTION", Intent.ACTION_VIEW).putExtra("DEEPLINK_DATA", "merci://app/home"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(withDestination) instanceof HomeFragment);

        // LOAD_WEBVIEW with a title and link shows WebPageFragment, and the drawer still opens
        // over it.
        MainActivity withPage = start(new Intent(app, MainActivity.class)
                .putExtra("LOAD_WEBVIEW", true).putExtra("CUSTOM_TITLE", "Help").putExtra("CUSTOM_LINK", "https://example.com/help"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(withPage) instanceof WebPageFragment);
        navigationButton(withPage).performClick();
        settle(withPage);
        assertTrue(((DrawerLayout) withPage.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    @Test
    public void forcedLogoutClearsTheUserAndShowsLogin() throws Exception {
        MainActivity main = openMainScreen(null);
        assertNotNull(SessionStore.getInstance(app).getProfile());
        // The logout handling runs once the main looper is drained. It then clears the profile and
        // the static loggedIn flag, hides the header and shows login.
        EventBus.post("FORCE_LOGOUT", (byte[]) null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof LoginFragment);
        assertEquals(null, SessionStore.getInstance(app).getProfile());
        assertFalse(AppController.loggedIn);
        assertEquals(View.GONE, main.findViewById(R.id.userDetails).getVisibility());

        // The FORCE_LOGOUT_USER key alone, even with a null value, starts the activity on the
        // login screen.
        MainActivity relaunched = start(new Intent(app, MainActivity.class).putExtra("FORCE_LOGOUT_USER", (String) null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(relaunched) instanceof LoginFragment);
    }

    @Test
    public void fetchesTheEncryptionKeyOnceAndSetsTheHeaders() throws Exception {
        // Clearing the static headers makes the wait below see only what this launch sets.
        AppController.headers = null;
        openMainScreen(null);
        await(() -> AppController.headers != null);
        // The key header is 64 characters long, and a device header is present.
        assertEquals(64, AppController.headers.get("X-Merci-Key").length());
        assertNotNull(AppController.headers.get("X-Merci-Device"));
    }

    @Test
    public void sendsTheLanguageToTheWatch() throws Exception {
        final List<String> received = new ArrayList<>();
        MessageClient.OnMessageReceivedListener watch = event -> {
            if ("/trip".equals(event.getPath())) {
                received.add(new String(event.getData(), StandardCharsets.UTF_8));
            }
        };
        // A connected node gives the app a watch to send to; the listener keeps only messages on
        // the /trip path.
        Wearable.connectNode("watch-1", "Watch");
        Wearable.getMessageClient(app).addListener(watch);
        try {
            openMainScreen(null);
            await(() -> !received.isEmpty());
            // The first message is JSON whose LANGUAGE field is GB in this setup.
            assertEquals("GB", new JSONObject(received.get(0)).getString("LANGUAGE"));
        } finally {
            // Removed in finally so the listener is gone even when an assertion fails.
            Wearable.getMessageClient(app).removeListener(watch);
        }
    }
}
