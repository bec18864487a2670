package com.dalrotia.merci.app.profile;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.PhoneTestBase;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.ui.ProfileActivity;
import com.dalrotia.merci.zi.R;

import android.support.v4.app.Fragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the profile screens as the drawer does, with the locale GB and, when a test stores one,
 * a profile.
 */
public abstract class ProfileTestBase extends PhoneTestBase {

    /** A full stored profile, as the editor saves it. */
    protected static final String PROFILE = "{\"status\":\"SUCCESS\",\"profiles\":[{\"salutation\":\"Mr\",\"firstName\":\"John\","
            + "\"lastName\":\"Smith\",\"dateOfBirth\":\"199003150000\",\"email\":\"john@example.com\",\"ffProgramme\":\"Dalrotia Miles\","
            + "\"ffNumber\":\"DR123456\",\"nationality\":{\"isoCode\":\"GB\",\"name\":\"United Kingdom\",\"dialCode\":\"44\"},"
            + "\"emergencyName\":\"Jane Smith\",\"emergencyNationality\":\"France\",\"contactInfo\":{\"mobileNumber\":\"+44 7700900123\","
            + "\"phoneNumber\":\"+44 7700900123\",\"mobileCountry\":\"GB\",\"emergencyMobileNumber\":\"+33 612345678\",\"emergencyMobileCountry\":\"FR\"},"
            + "\"passportInfo\":{\"number\":\"P1234567\",\"issueDate\":\"201501010000\",\"expiryDate\":\"203001010000\","
            + "\"countryOfIssue\":\"United Kingdom\",\"nationality\":\"United Kingdom\"},\"address\":{\"street\":\"1 High Street\","
            + "\"city\":\"London\",\"state\":\"Greater London\",\"country\":\"United Kingdom\"},\"billingAddress\":{\"sameAsContact\":true,"
            + "\"addressLine1\":\"1 High Street\",\"city\":\"London\",\"postcode\":\"SW1A 1AA\",\"country\":\"United Kingdom\"}}]}";

    protected ActivityController<ProfileActivity> controller;

    @Before
    public void chooseGb() {
        chooseLocale("GB", "GB");
        AppController.languageCode = "GB";
        AppController.countryCode = "GB";
    }

    protected void storeProfile() {
        SessionStore.getInstance(app).saveProfile(PROFILE);
    }

    protected ProfileActivity openProfile() {
        controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        return controller.get();
    }

    /** Taps the view and lets the main thread run (the editor's clicks are debounced until then). */
    protected static void click(android.view.View view) {
        view.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static Fragment shown(ProfileActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.editProfileContainer);
    }
}
