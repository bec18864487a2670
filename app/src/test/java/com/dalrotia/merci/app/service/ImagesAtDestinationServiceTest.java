/*
 * Runs the destination images service on a list of requested keys in the form code###path. It
 * checks that only the resolvable key is cached, as a JSON object mapping the whole key to a
 * server URL, and that one IMAGES_LOADED event is posted.
 */
package com.dalrotia.merci.app.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dalrotia.merci.app.PhoneTestBase;
import com.dalrotia.merci.app.session.SessionStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ImagesAtDestinationServiceTest extends PhoneTestBase {

    @Test
    public void cachesTheDestinationImagesAndAnnouncesThem() throws Exception {
        listen("IMAGES_LOADED");
        // A malformed entry is skipped; an unknown destination gets no image.
        ArrayList<String> wanted = new ArrayList<>(Arrays.asList("CDG###promo/cdg.png", "no-separator", "ZZZ###promo/zzz.png"));
        Robolectric.buildIntentService(ImagesAtDestinationService.class, new Intent(app, ImagesAtDestinationService.class)
                .putStringArrayListExtra("imagesRequested", wanted)).create().handleIntent();
        // Caching finishes after handleIntent returns, so the test waits for the event before
        // reading the store.
        await(() -> !events.isEmpty());

        assertEquals(Collections.singletonList("IMAGES_LOADED"), events);
        JSONObject cached = new JSONObject(SessionStore.getInstance(app).getCachedImages());
        // Of the three keys, the one without a separator and the unknown destination leave no
        // entry.
        assertEquals(1, cached.length());
        // The cached URL is the destination's image on the test server, not the promo path named
        // in the key.
        assertEquals(server.baseUrl() + "images/destinations/paris.png", cached.getString("CDG###promo/cdg.png"));
    }
}
