package com.dalrotia.merci.app.home.ui;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.dalrotia.merci.app.flightStatus.model.FlightStatusResponse;
import com.dalrotia.merci.app.utilities.ViewUtils;

import org.json.JSONObject;

/**
 * The upcoming-trip card of one flight inside the check-in window: the flight number and the
 * flight's live status (status, times, terminal and gate).
 */
public class FlightCard extends UpcomingTripCard {

    private String flightId;

    public FlightCard(Context context, AppCompatActivity activity) {
        super(context, activity);
    }

    /** The card's key: airline code and flight number. */
    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    public String getFlightId() {
        return flightId;
    }

    /** Shows the flight ({airlineCode, flightNumber}). */
    public void setFlightData(JSONObject flight) {
        ViewUtils.setStyledText(styleProvider.getStyle("dhCardTitleText"),
                flight.optString("airlineCode") + " " + flight.optString("flightNumber"), null, flightNumberText);
    }

    /** Shows the live status: the status text, the expected times, terminal and gate. */
    public void setFlightStatus(FlightStatusResponse status) {
        ViewUtils.setStyledText(styleProvider.getStyle("dhCardNotificationText"), status.getStatus(), null, tripStatus);
        show(status.getDepartureTime(), statusDepartingTime, departingTime);
        show(status.getArrivalTime(), statusArrivalTime, arrivalTime);
        ViewUtils.setStyledText(styleProvider.getStyle("dhCardTinyText"), status.getTerminal(), null, terminalInfo);
        ViewUtils.setStyledText(styleProvider.getStyle("dhCardTinyText"), status.getGate(), null, airportInfo);
    }

    /** A status time replaces the scheduled one when there is one. */
    private void show(String time, android.widget.TextView statusView, android.widget.TextView scheduledView) {
        if (TextUtils.isEmpty(time)) {
            return;
        }
        ViewUtils.setStyledText(styleProvider.getStyle("dhCardMediumText"), time, null, statusView);
        statusView.setVisibility(View.VISIBLE);
        scheduledView.setVisibility(View.GONE);
    }
}
