package com.dalrotia.merci.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dalrotia.merci.app.PhoneTestBase;
import com.dalrotia.merci.zi.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Reaches the main screen as a user does: launch, login, then the screen the login opens.
 */
public abstract class MainScreenTestBase extends PhoneTestBase {

    /** Logs in from the launch screen (started with {@code extras}) and opens the main screen it starts. */
    protected MainActivity openMainScreen(Intent extras) throws InterruptedException {
        return openMainScreen("anna.berg", "Sunrise-42", extras);
    }

    /** As {@link #openMainScreen(Intent)}, logged in as {@code user}, once the login's trip request is answered. */
    protected MainActivity openMainScreen(String user, String password, Intent extras) throws InterruptedException {
        chooseLocale("GB", "GB");
        Intent launchIntent = new Intent(app, LaunchActivity.class);
        if (extras != null) {
            launchIntent.putExtras(extras);
        }
        LaunchActivity launch = launch(launchIntent);
        ((EditText) launch.findViewById(R.id.loginUserName)).setText(user);
        ((EditText) launch.findViewById(R.id.loginPassword)).setText(password);
        launch.findViewById(R.id.loginButton).performClick();
        await(launch::isFinishing);
        awaitTrips();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = start(next);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    /** Starts the main screen with the intent; it is closed after the test. */
    protected MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @After
    public void closeMainScreens() {
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /** Lets the screen run and draw for a second, so the drawer's slide completes. */
    protected static void settle(MainActivity main) {
        View root = main.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(Math.max(root.getWidth(), 1),
                Math.max(root.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            root.draw(new android.graphics.Canvas(frame));
        }
    }

    /** The toolbar's menu icon. */
    static View navigationButton(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no menu icon");
    }

    protected static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

}
