/*
 * Runs DynamicResourceService directly for a given resource type and language and records the
 * Result extra of each broadcast sent under the service's class name, so tests can wait for a
 * count of finished runs. A GLOBAL refresh stores the route list in app.routes and announces it
 * once. Launching in French chains the route refresh to a SITE run whose labels and parameters end
 * up stored.
 */
package com.dalrotia.merci.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.PhoneTestBase;
import com.dalrotia.merci.app.ui.LaunchActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DynamicResourceServiceTest extends PhoneTestBase {

    /**
     * One entry per broadcast received, false when the extra is missing.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void listenForResults() {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getBooleanExtra("Result", false));
            }
        }, new IntentFilter("com.dalrotia.merci.app.service.DynamicResourceService"));
    }

    private void refresh(String resourceType, String language) {
        Robolectric.buildIntentService(DynamicResourceService.class, new Intent(app, DynamicResourceService.class)
                .putExtra("resourceType", resourceType).putExtra("language", language)).create().handleIntent();
    }

    @Test
    public void fetchesTheExpiredRouteListOnceAndAnnouncesIt() throws Exception {
        listen("ROUTE_LIST_UPDATED");
        refresh("GLOBAL", "GB");
        await(() -> !results.isEmpty());

        assertEquals(Collections.singletonList("ROUTE_LIST_UPDATED"), events);
        assertEquals("[\"CDG\",\"JFK\"]", new JSONObject(app.routes).getJSONObject("LHR").getJSONArray("destinations").toString());
        assertEquals(Collections.singletonList(true), results);

        refresh("GLOBAL", "GB");
        await(() -> results.size() == 2);
        // The second run still broadcasts a result, but the route list is not announced again.
        assertEquals(1, events.size());
    }

    @Test
    public void launchFetchesTheRouteListThenStoresFetchedLabelsAndParametersForLookup() throws Exception {
        chooseLocale("FR", "FR");
        AppController.languageCode = "FR"; // as a process started with French chosen has it
        launch(new Intent(app, LaunchActivity.class));
        Robolectric.buildIntentService(DynamicResourceService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        await(() -> results.size() == 1);
        // The route run is expected to start the next service itself, a SITE labels run.
        Intent labels = shadowOf(app).getNextStartedService();
        assertEquals("SITE", labels.getStringExtra("resourceType"));
        Robolectric.buildIntentService(DynamicResourceService.class, labels).create().handleIntent();
        // The SITE run is expected to broadcast twice, bringing the total to three.
        await(() -> results.size() == 3);

        assertEquals(Arrays.asList(true, true, true), results);
        // Reloads the localized strings so that the fetched French label can be looked up.
        LocalizedStrings.init(app);
        assertEquals("Enregistrement", LocalizedStrings.getString("tx_merciapps_mytrip_checkin"));
        // The freshly stored PARAMETER resource is reported as not expired.
        assertTrue(!LocalizedStrings.isResourceExpired(app, "PARAMETER", 7));
    }
}
