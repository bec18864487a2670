/*
 * Checks two rules without any screen: the validators in Patterns, and that SaveProfileTask
 * replaces the stored profiles. For getPattern, find() returning true marks forbidden content, so
 * valid input expects false. The save test waits on a callback list, then reads the store back
 * both as a raw JSON list and as the current profile.
 */
package com.dalrotia.merci.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrotia.merci.app.service.SaveCallback;
import com.dalrotia.merci.app.service.SaveProfileTask;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.Patterns;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ProfileRulesTest extends com.dalrotia.merci.app.PhoneTestBase {

    @Test
    public void patternsPassProfileValuesAndFlagForbiddenContent() {
        // A valid mobile needs a leading plus and digits after the prefix; "+44 " alone and a
        // number without the plus both fail.
        assertTrue(Patterns.isValidMobile("+44 7700900123"));
        assertFalse(Patterns.isValidMobile("+44 "));
        assertFalse(Patterns.isValidMobile("7700900123"));
        assertTrue(Patterns.isValidEmail("ann.lee@example.co.uk"));
        assertFalse(Patterns.isValidEmail("ann@example"));
        // Pattern 2 lets a hyphen and an apostrophe pass in names, but a digit as in "J0hn" is
        // flagged.
        assertFalse(Patterns.getPattern(2).matcher("Anne-Marie O'Brien").find());
        assertTrue(Patterns.getPattern(2).matcher("J0hn").find());
        assertFalse(Patterns.getPattern(3).matcher("DR123456").find());
        assertFalse(Patterns.getPattern(4).matcher("+44 77009").find());
        // In pattern 4 a plus is allowed only at the start, so "44+77" is flagged while "+44
        // 77009" passes.
        assertTrue(Patterns.getPattern(4).matcher("44+77").find());
        assertFalse(Patterns.getPattern(6).matcher("15 Mar 1990").find());
        // Pattern 7 accepts accented letters and an apostrophe in a country name, but flags a
        // digit.
        assertFalse(Patterns.getPattern(7).matcher("Côte d'Ivoire").find());
        assertTrue(Patterns.getPattern(7).matcher("Fr4nce").find());
    }

    @Test
    public void savedProfilesReplaceTheStoredOnesAndReadBackWhole() throws Exception {
        SessionStore store = SessionStore.getInstance(app);
        // One stored profile first, so the save can be shown to replace it rather than append.
        store.saveProfile("{\"status\":\"SUCCESS\",\"profiles\":[{\"firstName\":\"John\"}]}");
        TravellerProfile edited = new TravellerProfile();
        // ContactInfo and BillingAddressInfo are inner classes, so each needs an outer
        // TravellerProfile instance to be created.
        TravellerProfile.ContactInfo contact = edited.new ContactInfo();
        contact.setPhoneNumber("+33 612345678");
        TravellerProfile.BillingAddressInfo billing = edited.new BillingAddressInfo();
        billing.setPostcode("69001");
        edited.setFirstName("Ann");
        edited.setContactInfo(contact);
        edited.setBillingAddress(billing);
        ArrayList<TravellerProfile> profiles = new ArrayList<>();
        profiles.add(edited);
        // Both callbacks add their Boolean, so the wait ends on success or failure alike and the
        // first entry tells which.
        final List<Boolean> outcome = new ArrayList<>();

        new SaveProfileTask(app, profiles, new SaveCallback() {
            @Override
            public void onSuccess(Boolean success) {
                outcome.add(success);
            }

            @Override
            public void onFailure(Boolean success) {
                outcome.add(success);
            }
        }).execute();
        await(() -> !outcome.isEmpty());

        assertTrue(outcome.get(0));
        // getProfilesJson is read as a bare list of profiles, unlike the status-wrapped JSON
        // passed to saveProfile.
        List<TravellerProfile> stored = new Gson().fromJson(store.getProfilesJson(), new TypeToken<List<TravellerProfile>>() { }.getType());
        // One entry: the edited profile replaced the stored one rather than joining it.
        assertEquals(1, stored.size());
        assertEquals("Ann", store.getProfile().getFirstName());
        // Values set through setPhoneNumber and setPostcode are read back through getPhone and
        // getZipCode.
        assertEquals("+33 612345678", stored.get(0).getContact().getPhone());
        assertEquals("69001", stored.get(0).getBillingAddress().getZipCode());
    }
}
