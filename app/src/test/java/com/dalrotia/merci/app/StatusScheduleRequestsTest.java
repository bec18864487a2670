/*
 * Sends flight-status and timetable requests to the local server through CheckInService, using
 * send, which waits for the first callback. The replies are then parsed with JsonParser or fed to
 * the screens that show them. resultScreen stores a flight-status reply in the app's tag before
 * building FlightStatusResultActivity, and the timetable reply goes to ScheduleResultFragment in a
 * Bundle. Dates are computed relative to now, so the expected texts are rebuilt with the same
 * formats.
 */
package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotia.merci.app.callbacks.ApiResponseListener;
import com.dalrotia.merci.app.flightStatus.model.FlightStatusResponse;
import com.dalrotia.merci.app.flightStatus.ui.FlightStatusResultActivity;
import com.dalrotia.merci.app.flightschedule.ScheduleResultFragment;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.service.CheckInRequestBuilder;
import com.dalrotia.merci.app.service.CheckInService;
import com.dalrotia.merci.app.session.JsonParser;
import com.dalrotia.merci.zi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The flight-status and timetable requests, the server's answers and the screens that show them. */
public class StatusScheduleRequestsTest extends PhoneTestBase {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
     */
    private static final long DAY = 86400000L;
    private final CheckInRequestBuilder builder = CheckInRequestBuilder.getInstance();

    @Test
    public void flightStatusShowsTheFlightOnThatDayOrTheServersMessage() throws Exception {
        String yesterday = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date(System.currentTimeMillis() - DAY));
        String reply = send(builder.buildFlightStatusRequest("DR101", yesterday, app), "FLIGHT_STATUS_REQ");
        JsonParser parser = JsonParser.getInstance();
        FlightStatusResponse.FlightInfo info = parser.parseFlightStatus(parser.extractFlightStatus(reply)).get(0).getFlightInfo();
        assertEquals("DR101", info.getFlightCode());
        // Expected row shape: flight code, two spaces, date in the request's format, two spaces,
        // route with times, two spaces, status.
        assertEquals("DR101  " + yesterday + "  LHR 08:30 - CDG 09:45  Landed", resultScreen(reply));

        String tomorrow = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date(System.currentTimeMillis() + DAY));
        assertTrue(resultScreen(send(builder.buildFlightStatusRequest("DR215", tomorrow, app), "FLIGHT_STATUS_REQ"))
                .endsWith("LHR 11:25 - JFK 19:25  Delayed"));

        Locale shown = Locale.getDefault();
        // The default locale is French only while the request for DR999 is built and sent, so both
        // the date text and the request use French month names. It is restored before the
        // assertions.
        Locale.setDefault(Locale.FRANCE);
        String unknown = send(builder.buildFlightStatusRequest("DR999", new SimpleDateFormat("dd-MMM-yyyy", Locale.FRANCE)
                .format(new Date(System.currentTimeMillis() - DAY)), app), "FLIGHT_STATUS_REQ");
        Locale.setDefault(shown);
        assertTrue(parser.parseFlightStatus(parser.extractFlightStatus(unknown)).isEmpty());
        // An unknown flight parses to an empty list, and the screen shows the server's message
        // instead of a row.
        assertEquals("No flight DR999", resultScreen(unknown));
    }

    @Test
    public void timetableListsTheRoutesFlightsBothWaysOrWhyThereAreNone() throws Exception {
        // Departure is two days ahead, and the return is three days after that.
        long departure = System.currentTimeMillis() + 2 * DAY;
        SearchPageObject search = new SearchPageObject();
        search.setDepartureAirportCode("LHR");
        search.setReturnAirportCode("CDG");
        search.setTripType("R");
        search.setDepTime(departure);
        search.setArrTime(departure + 3 * DAY);
        Bundle page = new Bundle();
        // The raw timetable reply is passed as "data" together with action 1 in the Bundle that
        // newInstance receives.
        page.putString("data", send(builder.buildScheduleRequest(search, app), "TIMETABLE_REQ"));
        page.putInt("action", 1);
        // A plain FragmentActivity hosts the fragment, and commitNow adds it synchronously so the
        // list can be found right away.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ScheduleResultFragment.newInstance(page)).commitNow();

        ListAdapter flights = ((ListView) host.findViewById(R.id.scheduleResultList)).getAdapter();
        // The list rows use an English "dd MMM yyyy" date, unlike the request's default-locale
        // "dd-MMM-yyyy".
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        // Round trip LHR–CDG: two outbound flights on the departure day, then one return flight
        // three days later.
        assertEquals(3, flights.getCount());
        assertEquals("DR101  " + day.format(new Date(departure)) + "  LHR 08:30 - CDG 09:45", flights.getItem(0));
        assertEquals("DR105  " + day.format(new Date(departure)) + "  LHR 17:45 - CDG 19:00", flights.getItem(1));
        assertEquals("DR102  " + day.format(new Date(departure + 3 * DAY)) + "  CDG 18:10 - LHR 19:30", flights.getItem(2));

        // With JFK as the other airport, the reply carries a message instead of flights, found
        // under data.booking.mfarea.requestParam.reply.listMsgs.
        search.setReturnAirportCode("JFK");
        JSONObject refused = new JSONObject(send(builder.buildScheduleRequest(search, app), "TIMETABLE_REQ"));
        assertEquals("There are no flights from JFK to LHR.", refused.getJSONObject("data").getJSONObject("booking")
                .getJSONObject("mfarea").getJSONObject("requestParam").getJSONObject("reply")
                .getJSONArray("listMsgs").getJSONObject(0).getString("TEXT"));
    }

    private String send(Map<String, Object> request, String tag) throws InterruptedException {
        List<String> replies = new ArrayList<>();
        // REQ_URL and REQ_PARAMS come from the builder's map; the raw Map cast is unchecked.
        CheckInService.sendRequest(app, (String) request.get("REQ_URL"), (Map) request.get("REQ_PARAMS"), null, null, tag,
                new ApiResponseListener() {
                    @Override
                    public void onResponse(String replyTag, String response) {
                        replies.add(response);
                    }

                    @Override
                    public void onError(String replyTag, String error) {
                        // Errors are returned as "error ..." text, so a failed request ends the
                        // wait instead of running into the 30-second timeout.
                        replies.add("error " + error);
                    }
                });
        await(() -> !replies.isEmpty());
        return replies.get(0);
    }

    /** What the flight-status result screen shows for a reply kept in the app's tag. */
    private String resultScreen(String reply) {
        // The activity takes its reply from the app's tag, so the tag must be set before the
        // activity is built.
        app.setTag(reply);
        FlightStatusResultActivity screen = Robolectric.buildActivity(FlightStatusResultActivity.class).setup().get();
        return ((TextView) screen.findViewById(R.id.flightStatusResult)).getText().toString();
    }
}
