/*
 * Chooses the profile screen: if the saved family-member profiles parse to a list, the profile
 * list fragment is shown, otherwise the profile editor. While resumed, the activity is registered
 * for FORCE_LOGOUT. On that event it starts MainActivity with the FORCE_LOGOUT_USER key, which
 * MainActivity checks in onCreate before logging out. Pause and resume are also reported to the
 * shared EventBus.
 */
package com.dalrotia.merci.app.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.dalrotia.merci.app.Navigator;
import com.dalrotia.merci.app.events.EventBus;
import com.dalrotia.merci.app.callbacks.AppEventListener;
import com.dalrotia.merci.app.exceptions.AppException;
import com.dalrotia.merci.app.profile.TravellerProfile;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.EventRegistry;
import com.dalrotia.merci.app.utilities.UiUtils;
import com.dalrotia.merci.zi.R;
import logging.core.Logger;

import java.util.ArrayList;

public class ProfileActivity extends AppCompatActivity implements AppEventListener {

	private static final String TAG = ProfileActivity.class.getSimpleName();
    EventBus activityTracker = EventBus.getInstance();

	@Override

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile);

        UiUtils.setStatusBarColor(getWindow(), R.color.primaryColor);

		com.google.gson.Gson gson = new com.google.gson.Gson();
		String familyMembers = SessionStore.getInstance(ProfileActivity.this).getProfilesJson();
		// An empty JSON array yields an empty but non-null list, which still opens the profile
		// list fragment rather than the editor.
		ArrayList<TravellerProfile> userList = gson.fromJson(familyMembers, new com.google.gson.reflect.TypeToken<ArrayList<TravellerProfile>>() {
		}.getType());
		if (userList == null) { //profile editor fragment will be launched if no family members saved.
			Navigator.showFragment(ProfileActivity.this, new EditProfileFragment(), R.id.editProfileContainer, false, false);
		} else {
			Navigator.showFragment(ProfileActivity.this, new ProfileActivityFragment(), R.id.editProfileContainer, false, false);
		}

		//activates activity lifecycle event tracking
        activityTracker.register(ProfileActivity.this, null);

	}

	@Override
	protected void onPause() {
		super.onPause();
        activityTracker.onActivityPaused(ProfileActivity.this);
		// Unregistering here and registering again in onResume limits FORCE_LOGOUT handling to the
		// time this activity is in front.
		if (EventRegistry.isRegistered(TAG)) {
			try {
				EventRegistry.unregister(TAG);
			} catch (AppException e) {
				Logger.error(e, Log.getStackTraceString(e));
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

        activityTracker.onActivityResumed(ProfileActivity.this);

		try {
			if (!EventRegistry.isRegistered(TAG)) {
				EventRegistry.register(TAG, this);
			}
			EventRegistry.subscribe(TAG, "FORCE_LOGOUT");
		} catch (AppException e) {
			Logger.error(e, Log.getStackTraceString(e));
		}

	}

	@Override
	public void onEventReceived(String type, byte[] data) {
		switch (type) {
		case "FORCE_LOGOUT":
			// MainActivity.onCreate tests this key only with hasExtra before calling logout, so
			// the null value passed here does not matter.
			Navigator.launchActivity("FORCE_LOGOUT_USER", null, getApplicationContext(), MainActivity.class, true);
			break;
		default:
			break;
		}

	}

	@Override
	public void onEventMessage(String type, String data) {

	}
}
