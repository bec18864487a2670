/*
 * Shows a stored trip from the JSON in AppController's tag: a title with the booking reference,
 * one text line per flight segment and, when any segment allows it, a check-in button. Pressing
 * the button sends a CHECKIN_ACCEPT request built from a booking-reference form. The boarding
 * passes in the reply are saved to the SessionStore, and the button is replaced by one seat line
 * per pass. Failures are shown through ErrorDisplay on the list.
 */
package com.dalrotia.merci.app.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.callbacks.ApiResponseListener;
import com.dalrotia.merci.app.checkin.model.CheckInForm;
import com.dalrotia.merci.app.common.feedback.ErrorDisplay;
import com.dalrotia.merci.app.service.CheckInRequestBuilder;
import com.dalrotia.merci.app.service.CheckInService;
import com.dalrotia.merci.app.session.JsonParser;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.LoginHelper;
import com.dalrotia.merci.zi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import logging.core.Logger;

/**
 * The trip screen: the booking reference and one line per flight of the trip kept with
 * AppController.setTag ({"bookingReference", "segments": [...]}), and the check-in the trip allows.
 */
public class TripDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        TextView title = findViewById(R.id.listScreenTitle);
        LinearLayout list = findViewById(R.id.listScreenItems);
        try {
            // The tag must be a JSON object with bookingReference and segments; if it is not, the
            // catch below logs the error and the screen keeps only what was set before the
            // failure.
            JSONObject trip = new JSONObject(AppController.getInstance().getTag());
            title.setText(LocalizedStrings.getString("tx_merciapps_refrnce", this) + " " + trip.getString("bookingReference"));
            JSONArray segments = trip.getJSONArray("segments");
            for (int i = 0; i < segments.length(); i++) {
                JSONObject segment = segments.getJSONObject(i);
                TextView line = new TextView(this);
                // Segment fields are read with getString, so a segment missing any of these fields
                // throws. That ends the loop and also skips the check-in offer.
                line.setText(segment.getString("flightNumber") + "  " + segment.getString("departureCode") + " "
                        + segment.getString("departureTime") + " - " + segment.getString("arrivalCode") + " "
                        + segment.getString("arrivalTime") + "  " + segment.getString("departureDate"));
                list.addView(line);
            }
            // Runs only after every segment line has been added, so the button sits below the
            // flights.
            offerCheckIn(trip, list);
        } catch (JSONException | NullPointerException e) {
            Logger.error("No trip to show: " + e);
        }
    }

    /**
     * When the check-in reply allows it for a flight of the trip, a button checks in the booking
     * ("CHECKIN_ACCEPT"); the boarding passes it gives are stored, and each flight's seat is shown.
     */
    private void offerCheckIn(JSONObject trip, final LinearLayout list) throws JSONException {
        boolean allowed = false;
        for (int i = 0; i < trip.getJSONArray("segments").length(); i++) {
            // OR-ing optBoolean means one segment with checkinAllowed true is enough; a missing
            // flag counts as false, and an empty segments array gives no button.
            allowed |= trip.getJSONArray("segments").getJSONObject(i).optBoolean("checkinAllowed");
        }
        if (!allowed) {
            return;
        }
        final CheckInForm form = new CheckInForm();
        form.setFormType("BOOKINGREF");
        form.setBookingRef(trip.getString("bookingReference"));
        // optString gives an empty last name when the trip has none, whereas a missing
        // bookingReference throws on the line above.
        form.setLastName(trip.optString("lastName"));
        final Button checkIn = new Button(this);
        checkIn.setId(R.id.checkInButton);
        checkIn.setText(LocalizedStrings.getString("tx_merciapps_mytrip_checkin", this));
        list.addView(checkIn);
        final ApiResponseListener accepted = new ApiResponseListener() {
            @Override
            public void onResponse(String tag, String response) {
                try {
                    JSONArray passes = new JSONObject(response).getJSONArray("boardingPasses");
                    SessionStore.getInstance(TripDetailsActivity.this).saveBoardingPasses(passes.toString());
                    // The button is removed only after the reply yields a boardingPasses array and
                    // it has been saved; otherwise the button stays and can be pressed again.
                    list.removeView(checkIn);
                    for (int i = 0; i < passes.length(); i++) {
                        // Only the first passenger ID of each pass is shown: its flight, two
                        // spaces, the localized seat label, then the seat.
                        JSONObject pax = passes.getJSONObject(i).getJSONArray("paxIDs").getJSONObject(0);
                        TextView seat = new TextView(TripDetailsActivity.this);
                        seat.setText(pax.getString("flight") + "  " + LocalizedStrings.getString("tx_merci_text_mybook_seat", TripDetailsActivity.this) + " " + pax.getString("seat"));
                        list.addView(seat);
                    }
                } catch (JSONException e) {
                    // A reply without boardingPasses, or with a malformed pass, goes to the same
                    // error path as a failed request; seat lines added before the bad pass stay on
                    // screen.
                    onError(tag, e.getMessage());
                }
            }

            @Override
            public void onError(String tag, String error) {
                // JsonParser turns the raw error into a message, and ErrorDisplay shows it on the
                // list as a one-item list.
                ErrorDisplay.show(list, new ArrayList<>(Collections.singletonList(JsonParser.getErrorMessage(error))));
            }
        };
        checkIn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Each click builds and sends a new accept request, which LoginHelper wraps with
                // the "CHECKIN_ACCEPT" and "FORM" values.
                new CheckInService().sendRequest(LoginHelper.createRequest(CheckInRequestBuilder.getInstance()
                        .buildAcceptRequest(form, TripDetailsActivity.this), "CHECKIN_ACCEPT", "FORM"), accepted);
            }
        });
    }
}
