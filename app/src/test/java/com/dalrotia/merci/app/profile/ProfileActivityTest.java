package com.dalrotia.merci.app.profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrotia.merci.app.ui.EditProfileFragment;
import com.dalrotia.merci.app.ui.ProfileActivity;
import com.dalrotia.merci.app.ui.ProfileActivityFragment;
import com.dalrotia.merci.app.utilities.EventBus;

import org.junit.Test;

public class ProfileActivityTest extends ProfileTestBase {

    @Test
    public void opensEditorWithoutProfileViewWithOneAndLeavesOnForcedLogout() throws Exception {
        assertTrue(shown(openProfile()) instanceof EditProfileFragment);
        controller.pause();

        storeProfile();
        ProfileActivity activity = openProfile();
        assertTrue(shown(activity) instanceof ProfileActivityFragment);

        EventBus.post("FORCE_LOGOUT", (byte[]) null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith(".ui.MainActivity"));
        assertTrue(next.hasExtra("FORCE_LOGOUT_USER"));
    }
}
