/*
 * Single Robolectric run of the whole phone flow against the local server, with console output and
 * a PNG screenshot of the home screen. It points the app's settings at the server, launches, and
 * relaunches once with a saved locale if the first screen has no login button. Then it logs in,
 * builds MainActivity from the intent LaunchActivity started, and lays out, prints and draws that
 * screen. The server is stopped in the finally block whatever happens.
 */
package com.dalrotia.merci.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.zi.R;
import com.dalrotia.merci.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Start command of the phone app: starts the server replacement, points the app at it, starts
 * LaunchActivity with AppController, prints the first screen's texts, logs in as the sample
 * traveller, prints the home screen's texts and saves it as target/phone-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

    @Test
    public void start() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            // commit() writes synchronously, so the server URLs are in the settings store before
            // LaunchActivity is built and sends its first request.
            app.getSharedPreferences(LocalizedStrings.STORE, Context.MODE_PRIVATE).edit()
                    .putString("serverBaseUrl", server.baseUrl())
                    .putString("profileImageURL", server.baseUrl() + "images/profiles/").commit();
            System.out.println("Server replacement at " + server.baseUrl());

            LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class,
                    new Intent(app, LaunchActivity.class)).setup().get();
            // Runs pending fragment transactions so the printed first screen has its content.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View first = activity.getWindow().getDecorView();
            System.out.println("First screen:");
            printTexts(first);

            // As a user would: choose the language and country, log in as the sample traveller,
            // then the main screen opens with the home dashboard.
            if (activity.findViewById(R.id.loginButton) == null) {
                // No login button means the first screen was the locale choice; saving a locale
                // and building a fresh LaunchActivity leads to the login screen instead.
                SessionStore.saveLanguageCode("GB", app);
                SessionStore.saveCountryCode("GB", app);
                activity = Robolectric.buildActivity(LaunchActivity.class, new Intent(app, LaunchActivity.class)).setup().get();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            ((EditText) activity.findViewById(R.id.loginUserName)).setText("anna.berg");
            ((EditText) activity.findViewById(R.id.loginPassword)).setText("Sunrise-42");
            activity.findViewById(R.id.loginButton).performClick();
            // Pumps the main looper every 10 ms so network replies get delivered. The loop ends
            // when the activity finishes or after 30 seconds, and unlike PhoneTestBase.await it
            // does not fail on timeout.
            long end = System.currentTimeMillis() + 30000;
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            // The intent LaunchActivity started is reused for MainActivity, so its extras reach
            // the home screen.
            Intent main = Shadows.shadowOf(activity).getNextStartedActivity();
            Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            // A fixed wait of about one second (100 rounds of 10 ms plus idle) gives the home
            // screen's requests time to answer; no condition is checked.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(10);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            View screen = home.getWindow().getDecorView();
            // Exact 480 by 800 measure and layout make the view match the bitmap it is drawn into
            // below.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            System.out.println("Home screen:");
            printTexts(screen);

            Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            // A relative path, resolved against the working directory; the target directory must
            // already exist or the stream cannot be opened.
            File file = new File("target/phone-start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
            assertTrue(file.length() > 0);
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk that prints each visible non-empty TextView with a two-space indent.
     * EditTexts and Buttons are TextViews, so their texts appear too. A view that is not VISIBLE
     * is skipped along with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
