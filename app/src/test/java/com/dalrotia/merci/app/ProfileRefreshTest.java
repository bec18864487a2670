/*
 * Tests of the profile refresh that AppController.decryptUserPassword starts from the stored
 * credentials. Changed miles and tier are stored and announced as MILES_CHANGED then
 * PROFILE_REFRESHED. Missing or refused credentials produce FORCE_LOGOUT.
 */
package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;

import com.dalrotia.merci.app.profile.MilesChangeEvent;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.SecurePreferences;
import com.dalrotia.merci.zi.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class ProfileRefreshTest extends PhoneTestBase {

    @Test
    public void refreshStoresChangedMilesAndTierAndTellsTheListeners() throws Exception {
        logIn("anna.berg", "Sunrise-42");
        SessionStore store = SessionStore.getInstance(app);
        // Overwrites the logged-in profile with 100 miles and BLUE, so the server's 12400 and GOLD
        // count as changes.
        store.saveProfile("{\"status\":\"SUCCESS\",\"profiles\":[{\"miles\":\"100\",\"loyaltyTier\":\"BLUE\"}]}");
        store.putValue("loyaltyTier", "BLUE");
        listen("MILES_CHANGED", "PROFILE_REFRESHED");

        app.decryptUserPassword();
        await(() -> events.contains("PROFILE_REFRESHED"));

        assertEquals(Arrays.asList("MILES_CHANGED", "PROFILE_REFRESHED"), events);
        assertEquals("12400", store.getValue("miles"));
        assertEquals("GOLD", store.getValue("loyaltyTier"));
        assertEquals("12400", store.getProfile().getMiles());
        MilesChangeEvent change = app.getPendingUpdates().get("MILES_CHANGED");
        assertEquals("100", change.getOldValue());
        assertEquals("12400", change.getNewValue());
    }

    @Test
    public void aRefusedLoginOrNoStoredPasswordForcesLogout() throws Exception {
        listen("FORCE_LOGOUT");
        // Nothing is stored before any login, so FORCE_LOGOUT is posted at once and checked
        // without waiting.
        app.decryptUserPassword();
        assertEquals(Collections.singletonList("FORCE_LOGOUT"), events);

        logIn("anna.berg", "Sunrise-42");
        // A wrong user name makes the server refuse the refresh login.
        SecurePreferences.getInstance(app).putString(app.getString(R.string.user_name), "nobody");
        app.decryptUserPassword();
        await(() -> events.size() == 2);
        assertEquals(Arrays.asList("FORCE_LOGOUT", "FORCE_LOGOUT"), events);
    }
}
