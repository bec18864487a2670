/*
 * Renders the flight-status reply that the caller left in AppController's tag before starting this
 * screen. The reply goes through JsonParser.extractFlightStatus and then parseFlightStatus. Each
 * flight becomes one text line, and the lines are joined with newlines into a single TextView.
 */
package com.dalrotia.merci.app.flightStatus.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.flightStatus.model.FlightStatusResponse;
import com.dalrotia.merci.app.session.JsonParser;
import com.dalrotia.merci.zi.R;

import java.util.ArrayList;

/**
 * The flight-status result: the reply kept in AppController's tag, one line a flight (flight,
 * route, day, times, status), or the server's message when the reply names no flight.
 */
public class FlightStatusResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_status_result);
        String reply = AppController.getInstance().getTag();
        JsonParser parser = JsonParser.getInstance();
        ArrayList<String> lines = new ArrayList<>();
        // An empty parse result leaves no lines, which switches the display to the error message.
        for (FlightStatusResponse flight : parser.parseFlightStatus(parser.extractFlightStatus(reply))) {
            FlightStatusResponse.FlightInfo info = flight.getFlightInfo();
            // Line layout: code, two spaces, date, two spaces, departure code and time, " - ",
            // arrival code and time, two spaces, status; a missing value prints "null".
            lines.add(info.getFlightCode() + "  " + info.getDepartureDate() + "  "
                    + info.getDepartureCode() + " " + flight.getDepartureTime() + " - "
                    + info.getArrivalCode() + " " + flight.getArrivalTime() + "  " + flight.getStatus());
        }
        ((TextView) findViewById(R.id.flightStatusResult))
                .setText(lines.isEmpty() ? JsonParser.getErrorMessage(reply) : TextUtils.join("\n", lines));
    }
}
