package com.dalrotia.merci.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalrotia.merci.app.callbacks.AppEventListener;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.utilities.EventBus;
import com.dalrotia.merci.server.LocalServer;
import com.dalrotia.merci.zi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the phone app under Robolectric against the server replacement; records the events the
 * app posts to the channels a test subscribes to.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTestBase implements AppEventListener {

    protected static final String MAIN_SCREEN = "com.dalrotia.merci.app.ui.MainActivity";
    protected final List<String> events = new ArrayList<>();
    protected LocalServer server;
    protected AppController app;

    @Before
    public void startServer() throws Exception {
        app = (AppController) RuntimeEnvironment.getApplication();
        AppController.loggedIn = false; // statics: each test starts logged out, with no status fetched, as a fresh process does
        AppController.lastRefreshTime = 0;
        server = LocalServer.start();
        setting("serverBaseUrl", server.baseUrl());
    }

    @After
    public void stopServer() {
        if (EventBus.isRegistered("test")) {
            EventBus.unregister("test");
        }
        app.getRequestQueue().stop();
        server.stop();
    }

    /** Stores a downloaded setting, which wins over the bundled configuration. */
    protected void setting(String key, String value) {
        app.getSharedPreferences(LocalizedStrings.STORE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    protected void listen(String... channels) {
        EventBus.register("test", this);
        for (String channel : channels) {
            EventBus.subscribe("test", channel);
        }
    }

    @Override
    public void onEventReceived(String event, byte[] data) {
        events.add(event);
    }

    @Override
    public void onEventMessage(String event, String message) {
        events.add(event + " failed");
    }

    /** Lets the main thread run until {@code done} holds. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static LaunchActivity launch(Intent intent) {
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    /** Saves a locale choice, so the launch goes on to the login or start screen. */
    protected void chooseLocale(String language, String country) {
        SessionStore.saveLanguageCode(language, app);
        SessionStore.saveCountryCode(country, app);
    }

    /** Launches to the login screen and submits the credentials. */
    protected LaunchActivity submitLogin(String user, String password) {
        chooseLocale("GB", "GB");
        LaunchActivity activity = launch(new Intent(app, LaunchActivity.class));
        ((EditText) activity.findViewById(R.id.loginUserName)).setText(user);
        ((EditText) activity.findViewById(R.id.loginPassword)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    /** Logs in through the login screen and waits for the main screen to be opened and the trips' reply. */
    protected void logIn(String user, String password) throws InterruptedException {
        LaunchActivity activity = submitLogin(user, password);
        await(() -> activity.isFinishing());
        awaitTrips();
    }

    /** Waits for the reply to the trip request that a login sends. */
    protected void awaitTrips() throws InterruptedException {
        await(() -> "FINISHED".equals(app.getRequestStatuses().get("FF_RETRIEVE_REQUEST")));
    }

    protected static String startedScreen(LaunchActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
