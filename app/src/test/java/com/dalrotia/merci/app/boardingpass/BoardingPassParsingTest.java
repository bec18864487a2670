/*
 * Exercises the boarding-pass parsers on a hand-built JSON array, and the Parcelable form of a
 * flight written inside a Bundle.
 */
package com.dalrotia.merci.app.boardingpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;

import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.utilities.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BoardingPassParsingTest {

    /**
     * Builds one flight with two traveller entries, arriving at CDG and departing at the given
     * epoch milliseconds.
     */
    private static String flight(String number, long departure) {
        return "{\"flightID\":\"" + number + "\",\"arrivalLocationIATA\":\"CDG\",\"departureInMillis\":" + departure
                + ",\"paxIDs\":[{\"firstName\":\"Anna\"},{\"firstName\":\"Ben\"}]}";
    }

    @Test
    public void departedFlightsArePastTheOthersUpcoming() {
        long now = System.currentTimeMillis();
        // One flight left a day ago and one leaves in a day, so a split at the current time puts
        // exactly one on each side.
        String json = "[" + flight("DR215", now - 86400000L) + "," + flight("DR101", now + 86400000L) + "]";

        ArrayList<FlightID> upcoming = ViewUtils.parseBoardingPasses(json, false);
        ArrayList<FlightID> past = ViewUtils.parsePastBoardingPasses(json);

        assertEquals(1, upcoming.size());
        assertEquals("DR101", upcoming.get(0).getFlightID());
        assertEquals(2, upcoming.get(0).getPaxIDLength());
        assertEquals(1, past.size());
        assertEquals("DR215", past.get(0).getFlightID());
        // Passing true keeps both flights whatever their departure, and text that is not JSON
        // gives an empty list instead of an exception.
        assertEquals(2, ViewUtils.parseBoardingPasses(json, true).size());
        assertEquals(0, ViewUtils.parsePastBoardingPasses("not json").size());
    }

    @Test
    public void aFlightWithoutDepartureTimeSurvivesTheParcel() {
        FlightID flight = new FlightID();
        flight.setFlightID("DR101");
        Bundle arguments = new Bundle();
        arguments.putParcelable("flightID", flight);
        arguments.putString("after", "kept");

        Parcel parcel = Parcel.obtain();
        arguments.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Reading the whole bundle back checks that the flight reads exactly what it wrote: the
        // missing departure time comes back null and the string written after it is still
        // readable.
        Bundle read = parcel.readBundle(FlightID.class.getClassLoader());

        FlightID back = read.getParcelable("flightID");
        assertEquals("DR101", back.getFlightID());
        assertNull(back.getDepartureInMillis());
        assertEquals("kept", read.getString("after"));
    }
}
