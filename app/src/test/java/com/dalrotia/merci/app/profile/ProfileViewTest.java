/*
 * Checks the read-only profile view: how a stored profile is formatted, the banner, going to the
 * editor and back, and editing on a configured web page when login is on. It also checks the
 * refresh button's spinner across a successful refresh, a server failure and a credential failure.
 * The last two tests cover the user's picture in the header card and the app-bar behaviour that
 * collapses the header after a downward scroll.
 */
package com.dalrotia.merci.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotia.merci.app.ui.EditProfileFragment;
import com.dalrotia.merci.app.ui.NestedScrollViewBehavior;
import com.dalrotia.merci.app.ui.ProfileActivity;
import com.dalrotia.merci.app.utilities.SecurePreferences;
import com.dalrotia.merci.zi.R;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

public class ProfileViewTest extends ProfileTestBase {

    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredProfileWithBannerClosesAndEdits() throws Exception {
        storeProfile();
        setting("appsShowProfileBanner", "true");
        ProfileActivity activity = openProfileFromMenu(false);

        // The full name puts the salutation before the names; the header card shows the names
        // without it.
        assertEquals("Mr John Smith", text(activity, R.id.fullName));
        assertEquals("John Smith", text(activity, R.id.profileCardName));
        // Stored dates read year, month, day, hour, minute, so "199003150000" shows as "15 Mar
        // 1990" and "203001010000" as "01 Jan 2030".
        assertEquals("15 Mar 1990", text(activity, R.id.dob));
        assertEquals("01 Jan 2030", text(activity, R.id.expiryDate));
        assertEquals("1 High Street, London, Greater London, United Kingdom", text(activity, R.id.address));
        assertEquals("1 High Street, London, SW1A 1AA, United Kingdom", text(activity, R.id.billingAddressValue));
        assertEquals("Dalrotia Miles", text(activity, R.id.ffProg));
        assertNotNull(((ImageView) activity.findViewById(R.id.phoneFlag)).getDrawable());
        assertEquals("Update your profile", text(activity, R.id.profileMessageLink));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.passportDetails).getVisibility());

        activity.findViewById(R.id.edit_profile_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof EditProfileFragment);
        // Back returns from the editor to the view; close then finishes the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editsOnTheConfiguredPageWhenLoginIsOn() {
        storeProfile();
        setting("enableLogin", "true");
        // The link before the "|" is passed on as the custom link, and the start intent asks for
        // the in-app web view.
        setting("editProfileUrl", "https://example.com/profile|openURLInner");
        ProfileActivity activity = openProfile();

        activity.findViewById(R.id.edit_profile_now).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("LOAD_WEBVIEW", false));
        assertEquals("https://example.com/profile", next.getStringExtra("CUSTOM_LINK"));
        assertEquals("Update profile", next.getStringExtra("CUSTOM_TITLE"));
    }

    @Test
    public void refreshSpinsUntilTheProfileIsRefreshedOrFails() throws Exception {
        // Logging in makes the refresh control visible and lets a refresh load the login's profile
        // in place of the stored John Smith.
        logIn("anna.berg", "Sunrise-42");
        storeProfile();
        ProfileActivity activity = openProfile();
        View refresh = activity.findViewById(R.id.refresh_layout);
        ImageView spinner = activity.findViewById(R.id.refresh_btn);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        refresh.performClick();
        // The spinner's animation runs while the refresh is in flight and is cleared when it ends.
        assertNotNull(spinner.getAnimation());
        await(() -> text(activity, R.id.fullName).equals("Anna Berg"));
        assertNull(spinner.getAnimation());

        // A base URL whose path the server does not serve makes the refresh fail; the spinner must
        // still stop.
        setting("serverBaseUrl", server.baseUrl() + "gone/");
        refresh.performClick();
        assertNotNull(spinner.getAnimation());
        await(() -> spinner.getAnimation() == null);

        // Overwriting the stored encrypted password with another value makes the refresh fail at
        // the credential step, and the spinner stops here too.
        SecurePreferences.getInstance(app).putString(app.getString(R.string.user_pwd_encrypted), "AAAA");
        refresh.performClick();
        assertNotNull(spinner.getAnimation());
        await(() -> spinner.getAnimation() == null);
    }

    @Test
    public void theUsersPictureFillsTheHeaderCardOrThePlainHeaderStays() throws Exception {
        // With the picture found on the test server, it becomes the header card's bitmap
        // background and the plain header and progress bar are hidden.
        setting("profileImageURL", server.baseUrl() + "images/profiles/");
        ProfileActivity activity = openProfileFromMenu(true);
        View card = activity.findViewById(R.id.profileCard);
        await(() -> card.getVisibility() == View.VISIBLE);
        assertTrue(card.getBackground() instanceof BitmapDrawable);
        assertEquals(View.GONE, activity.findViewById(R.id.normalProfile).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // the login's profile, as the server replacement keeps it
        assertEquals("anna.berg@example.com", text(activity, R.id.emailId));
        assertEquals("12 Apr 1988", text(activity, R.id.dob));
        assertEquals("United Kingdom", text(activity, R.id.userNationalityValue));
        assertEquals("+44 7700900456", text(activity, R.id.mobileNo));
        assertEquals("12 Harbour Road, Bristol, BS1 5TT, United Kingdom", text(activity, R.id.address));
        assertEquals("GB5501234", text(activity, R.id.passportNumber));
        assertEquals("30 Jun 2031", text(activity, R.id.expiryDate));

        // A path with no picture leaves the card hidden and the plain header shown once loading
        // ends.
        setting("profileImageURL", server.baseUrl() + "images/none/");
        ProfileActivity plain = openProfile();
        await(() -> plain.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.GONE, plain.findViewById(R.id.profileCard).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.normalProfile).getVisibility());
    }

    @Test
    public void behaviourCollapsesTheHeaderAfterAQuickDownwardScroll() {
        storeProfile();
        ProfileActivity activity = openProfile();
        AppBarLayout bar = activity.findViewById(R.id.profileAppBar);
        View content = activity.findViewById(R.id.scrollView);
        CoordinatorLayout parent = (CoordinatorLayout) bar.getParent();
        NestedScrollViewBehavior behaviour = (NestedScrollViewBehavior) ((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior();

        // Simulates a touch drag: the vertical scroll is accepted, then two downward pre-scrolls
        // of 10 and 30 pixels, then the stop.
        int touch = ViewCompat.TYPE_TOUCH;
        assertTrue(behaviour.onStartNestedScroll(parent, bar, content, content, ViewCompat.SCROLL_AXIS_VERTICAL, touch));
        behaviour.onNestedPreScroll(parent, bar, content, 0, 10, new int[2], touch);
        behaviour.onNestedPreScroll(parent, bar, content, 0, 30, new int[2], touch);
        behaviour.onStopNestedScroll(parent, bar, content, touch);
        // One second lets the settling animation finish, leaving the bar fully collapsed at minus
        // its total scroll range with the collapse layout faded out.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(-bar.getTotalScrollRange(), behaviour.getTopAndBottomOffset());
        assertEquals(0f, activity.findViewById(R.id.profileCollapseLayout).getAlpha(), 0.01f);
    }
}
