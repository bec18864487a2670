/*
 * Runs CustomCardDataFetchService once with a card URL, a cache id and a facts map whose origin is
 * LHR, then waits for its CUSTOM_CARD_DATA_UPDATED event. The entry cached under that id keeps the
 * facts under properties. Its card data includes the CDG and JFK deals but none for the origin
 * itself.
 */
package com.dalrotia.merci.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalrotia.merci.app.PhoneTestBase;
import com.dalrotia.merci.app.session.SessionStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;

public class CustomCardDataFetchServiceTest extends PhoneTestBase {

    @Test
    public void storesTheFetchedCardDataUnderTheCardAndAnnouncesIt() throws Exception {
        listen("CUSTOM_CARD_DATA_UPDATED");
        HashMap<String, String> facts = new HashMap<>();
        facts.put("origin", "LHR");
        Robolectric.buildIntentService(CustomCardDataFetchService.class, new Intent(app, CustomCardDataFetchService.class)
                .putExtra("url", "cards/deals").putExtra("id", "deals#cards/deals").putExtra("basefactsMap", facts))
                .create().handleIntent();
        await(() -> !events.isEmpty());

        assertEquals(Collections.singletonList("CUSTOM_CARD_DATA_UPDATED"), events);
        JSONObject cached = new JSONObject(SessionStore.getInstance(app).getCustomCardData("deals#cards/deals"));
        assertEquals("LHR", cached.getJSONObject("properties").getString("origin"));
        String cards = cached.getString("data");
        assertTrue(cards.contains("DEAL-CDG") && cards.contains("DEAL-JFK") && !cards.contains("DEAL-LHR"));
    }
}
