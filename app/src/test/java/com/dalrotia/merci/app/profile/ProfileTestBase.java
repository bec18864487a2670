package com.dalrotia.merci.app.profile;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.FlightStatusTest;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.start.StartFragmentFactory;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.ui.MainScreenTestBase;
import com.dalrotia.merci.app.ui.ProfileActivity;
import com.dalrotia.merci.zi.R;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the profile screens from the app's start through the drawer, or as the drawer does, with
 * the locale GB and, when a test stores one, a profile.
 */
public abstract class ProfileTestBase extends MainScreenTestBase {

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

    /** Closes the profile screen, which leaves the app's event channels as a closed screen does. */
    @After
    public void closeProfile() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    protected void storeProfile() {
        SessionStore.getInstance(app).saveProfile(PROFILE);
    }

    /**
     * From the app's start as a user: logged in, the drawer's user header; or without login (the
     * profile-only set-up), the drawer's "My profile".
     */
    protected ProfileActivity openProfileFromMenu(boolean loggedIn) throws InterruptedException {
        MainActivity main;
        if (loggedIn) {
            main = openMainScreen(null);
        } else {
            setting("enableLoginOnAppLaunch", "false");
            setting("enableLogin", "false");
            setting("isProfileOnly", "true");
            LaunchActivity launch = launch(new Intent(app, LaunchActivity.class));
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(StartFragmentFactory.START_DELAY_MS));
            main = start(org.robolectric.Shadows.shadowOf(launch).getNextStartedActivity());
        }
        FlightStatusTest.openMenu(main);
        android.view.View header = main.findViewById(loggedIn ? R.id.userDetails : R.id.navViewProfileButton);
        if (header.getVisibility() != android.view.View.VISIBLE) { // the user's picture fills the drawer's header
            header = main.findViewById(R.id.profileCard);
        }
        header.performClick();
        closeProfile();
        controller = Robolectric.buildActivity(ProfileActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
        return controller.get();
    }

    protected ProfileActivity openProfile() {
        closeProfile();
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
