/*
 * Checks in booking K7XQ2M at the server, stores the reply's boarding passes in the session and
 * renders the first traveller's pass on a card inside a bare activity. The front must show flight,
 * seat, gate, boarding time and a QR image, with the operating-airline line hidden. A tap on the
 * info icon must turn the card to its back, which shows booking reference, e-ticket and
 * frequent-flyer number.
 */
package com.dalrotia.merci.app.boardingpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.boardingpass.ui.BoardingPassCard;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class BoardingPassCardTest extends CheckInTestSupport {

    @Test
    public void checkedInPassShowsOnTheCardFrontAndBack() throws Exception {
        String accepted = accept(bookingForm("K7XQ2M", "Berg"));
        SessionStore.getInstance(app).saveBoardingPasses(new JSONObject(accepted).getJSONArray("boardingPasses").toString());
        // Parsing with false keeps only flights not yet departed, so index 0 is DR101.
        ArrayList<FlightID> flights = ViewUtils.parseBoardingPasses(SessionStore.getInstance(app).getBoardingPassList(), false);
        assertEquals("DR101", flights.get(0).getFlightID());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BoardingPassCard card = new BoardingPassCard(activity);
        card.setPaxID(flights.get(0).getPaxIDs().get(0));
        activity.setContentView(card);

        assertEquals("DR101", text(card, R.id.flightValue));
        assertEquals("10A", text(card, R.id.seat));
        assertEquals("A12", text(card, R.id.gate));
        assertEquals("08:00", text(card, R.id.boardingValue));
        assertNotNull(((ImageView) card.findViewById(R.id.qrCode)).getDrawable());
        assertEquals(View.GONE, card.findViewById(R.id.operatedByAirline).getVisibility());

        // Flipping is driven by the info icon's click, and the back's close icon must accept
        // clicks as well.
        card.findViewById(R.id.infoIcon).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_back).getVisibility());
        assertEquals("K7XQ2M", text(card, R.id.bookingReferenceValueBack));
        assertEquals("1572400000011", text(card, R.id.eTicketValueBack));
        assertEquals("DR100200300", text(card, R.id.frequentFlyerValueBack));
        assertTrue(card.findViewById(R.id.close_icon).isClickable());
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
