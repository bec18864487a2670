/*
 * Renders the watch screens for a given trip, with no assertions. The trip, and an optional
 * language, are sent over the link, MainActivity starts, and each page's decor view is measured,
 * laid out and drawn into its own square of one wide bitmap. A synthetic swipe then moves to the
 * next page. Native graphics mode makes the drawing produce real pixels.
 */
package com.dalrotia.merci.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Start command (not a test): the phone sends the trip file named by -Dtrip (and -Dlanguage, if
 * given) to WatchListener on "/trip", then MainActivity starts. Prints each page's texts and saves
 * the pages, swiped through left to right, side by side in target/wear-pages.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h240dp-round-watch-hdpi")
public class WearStart {

    @After
    public void tearDown() {
        Watch.stop();
    }

    @Test
    public void start() throws Exception {
        // Without -Dtrip the path is null and Paths.get fails before anything is sent.
        Watch.send("/trip", new String(Files.readAllBytes(Paths.get(System.getProperty("trip"))), StandardCharsets.UTF_8));
        if (System.getProperty("language") != null) {
            Watch.send("/trip", new JSONObject().put("LANGUAGE", System.getProperty("language")).toString());
        }
        MainActivity activity = Watch.start();
        View screen = activity.getWindow().getDecorView();
        // At 240dp and hdpi this is 360 px, so four pages make a 1440 × 360 image.
        int size = activity.getResources().getDisplayMetrics().widthPixels;
        List<String> pages = Watch.pages(activity);
        Bitmap shot = Bitmap.createBitmap(size * pages.size(), size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        for (int i = 0; i < pages.size(); i++) {
            System.out.println("page " + (i + 1) + " - " + pages.get(i));
            // Measuring and laying out at exactly size × size before each draw gives every page
            // the full screen.
            screen.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, size, size);
            canvas.save();
            // Page i lands at x = i × size; restore undoes the shift before the next page.
            canvas.translate(i * size, 0);
            screen.draw(canvas);
            canvas.restore();
            swipeLeft(screen, size);
        }
        File file = new File("target/wear-pages.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void swipeLeft(View screen, int size) {
        long t = SystemClock.uptimeMillis();
        // A right-to-left drag from 80 % to 20 % of the width, such as 288 to 72 px on a 360 px
        // screen, with all three events sharing the down time t.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, size * 0.8f, size / 2f, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, size * 0.5f, size / 2f, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, size * 0.2f, size / 2f, 0));
    }
}
