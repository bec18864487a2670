package com.dalrotia.merci.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalrotia.merci.app.PhoneTestBase;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.session.ImageUrlProvider;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.ViewUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;

public class ImagesAtDestinationServiceTest extends PhoneTestBase {

    @Test
    public void destinationImagesOfStoredPassesAreFetchedCachedAndAnnounced() throws Exception {
        SessionStore.getInstance(app).saveBoardingPasses("[{\"flightID\":\"DR101\",\"arrivalLocationIATA\":\"CDG\"},"
                + "{\"flightID\":\"DR215\",\"arrivalLocationIATA\":\"JFK\"}]");
        ArrayList<String> asked = ViewUtils.buildImageIds(null, false);
        assertEquals(2, asked.size());
        assertTrue(asked.get(0).startsWith("CDG###"));
        listen("IMAGES_LOADED");

        ImagesAtDestinationService service = Robolectric.buildService(ImagesAtDestinationService.class).create().get();
        service.onHandleIntent(new Intent().putStringArrayListExtra("imagesRequested", asked));
        await(() -> !events.isEmpty());

        assertEquals(Collections.singletonList("IMAGES_LOADED"), events);
        ImageUrlProvider.getInstance().setUrls(ViewUtils.loadImageUrls(app));
        FlightID toParis = new FlightID();
        toParis.setArrivalLocationIATA("CDG");
        assertTrue(ImageUrlProvider.getInstance().getImageUrl(app, toParis).startsWith("data:image/png;base64,"));

        // Images already cached are not asked for again.
        events.clear();
        service.onHandleIntent(new Intent().putStringArrayListExtra("imagesRequested", asked));
        Thread.sleep(300);
        assertTrue(events.isEmpty());
    }
}
