/*
 * Opens the profile screen from the drawer as a logged-in user and checks that it shows the
 * read-only profile view with the login's name and frequent-flyer number. It then posts a
 * forced-logout event on the app's event bus and checks that the screen starts the main activity
 * with the logout extra.
 */
package com.dalrotia.merci.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalrotia.merci.app.ui.ProfileActivity;
import com.dalrotia.merci.app.ui.ProfileActivityFragment;
import com.dalrotia.merci.app.utilities.EventBus;
import com.dalrotia.merci.zi.R;

import org.junit.Test;

public class ProfileActivityTest extends ProfileTestBase {

    @Test
    public void opensTheViewOfTheLoggedInUsersProfileAndLeavesOnForcedLogout() throws Exception {
        ProfileActivity activity = openProfileFromMenu(true);
        assertTrue(shown(activity) instanceof ProfileActivityFragment);
        // trim() drops any whitespace around the shown name, so only the name itself is compared.
        assertEquals("Anna Berg", ((TextView) activity.findViewById(R.id.fullName)).getText().toString().trim());
        assertEquals("DR100200300", ((TextView) activity.findViewById(R.id.ffNumber)).getText().toString());

        EventBus.post("FORCE_LOGOUT", (byte[]) null);
        // Idling runs what the event posted to the main thread, so the next started activity
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith(".ui.MainActivity"));
        assertTrue(next.hasExtra("FORCE_LOGOUT_USER"));
    }
}
