/*
 * Drives the watch app for the tests: send passes a message over the on-machine link to
 * WatchListener, start runs MainActivity through setup, and pages turns its pager into text lines.
 * The link calls its listeners inside sendMessage, so the message has been handled when send
 * returns. The listener stays in a static field from the first send until stop, so tests that send
 * call stop afterwards.
 */
package com.dalrotia.merci.app;

import android.app.Fragment;
import android.support.wearable.view.GridViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotia.merci.app.adapter.WatchPagerAdapter;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Test side of the watch: the phone sending over the link, MainActivity started, its pages read. */
final class Watch {

    private static ServiceController<WatchListener> listener;

    /** Sends as the phone's WearPlugin does, to a connected watch whose WatchListener runs. */
    static void send(String path, String payload) {
        // The node and the listener are set up on the first send only; later sends reuse them
        // until stop clears the field.
        if (listener == null) {
            Wearable.connectNode("watch", "Watch");
            listener = Robolectric.buildService(WatchListener.class).create();
        }
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
        client.connect();
        // Each connected node gets the message; only "watch" is connected here, so it is sent
        // once.
        for (Node node : Wearable.NodeApi.getConnectedNodes(client).await().getNodes()) {
            Wearable.MessageApi.sendMessage(client, node.getId(), path, payload.getBytes(StandardCharsets.UTF_8)).await();
        }
    }

    /** Destroys the WatchListener, so it leaves the link before the next test. */
    static void stop() {
        if (listener != null) {
            listener.destroy();
            listener = null;
        }
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** One line per page, left to right: the page kind, then its shown texts. */
    static List<String> pages(MainActivity activity) {
        WatchPagerAdapter adapter = (WatchPagerAdapter) ((GridViewPager) activity.findViewById(R.id.watchPager)).getAdapter();
        List<String> pages = new ArrayList<>();
        for (int column = 0; column < adapter.getColumnCount(0); column++) {
            Fragment page = adapter.getFragment(0, column);
            // DepartureCountdownFragment, for example, becomes "DepartureCountdown:", and each
            // visible text is appended after a space.
            StringBuilder line = new StringBuilder(page.getClass().getSimpleName().replace("Fragment", ":"));
            texts(page.getView(), line);
            pages.add(line.toString());
        }
        return pages;
    }

    private static void texts(View view, StringBuilder line) {
        // A view that is not VISIBLE hides its whole subtree, so the texts inside it are skipped
        // too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            line.append(' ').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), line);
            }
        }
    }

    /** A segment from "LHR London" to "CDG Paris", flight LX + number, times "yyyyMMdd HH:mm" UTC. */
    static JSONObject segment(String from, String to, String flight, long departure, long arrival) throws Exception {
        // The limit of 2 keeps multi-word names: "JFK New York" gives JFK and New York; a string
        // without a space has no second part, and f[1] throws.
        String[] f = from.split(" ", 2);
        String[] t = to.split(" ", 2);
        // Local and GMT times get the same millisecond value as strings; the airport name is the
        // city plus " Airport", which is where "New York Airport" on the layover page comes from.
        return new JSONObject().put("departureCityCode", f[0]).put("departureCityName", f[1])
                .put("arrivalCityCode", t[0]).put("arrivalCityName", t[1]).put("arrivalAirportName", t[1] + " Airport")
                .put("airlineCode", "LX").put("flightNumber", flight)
                .put("departureDateTime", "" + departure).put("departureDateTimeGMT", "" + departure)
                .put("arrivalDateTime", "" + arrival).put("arrivalDateTimeGMT", "" + arrival);
    }

    static long utc(String dateTime) throws Exception {
        // English locale and UTC zone make "20300101 23:00" the same instant on any machine.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(dateTime).getTime();
    }
}
