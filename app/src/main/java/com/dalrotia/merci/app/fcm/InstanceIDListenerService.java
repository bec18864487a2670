/*
 * Reacts to a refreshed push token by saving it in AppPreferences under FCM_TOKEN and then
 * registering it through AnalyticsTracker, tagged with the signed-in user's frequent flyer number
 * when one can be read.
 */
package com.dalrotia.merci.app.fcm;

import android.text.TextUtils;

import logging.core.Logger;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.session.AppPreferences;
import com.dalrotia.merci.app.session.SessionStore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;

public class InstanceIDListenerService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {

		String refreshToken = FirebaseInstanceId.getInstance().getToken();
		//getting token from firebase
		Logger.debug("Push token refreshed");
		AppPreferences preferences = new AppPreferences(this);
		// Stored first, so the preference holds the new token regardless of what registerToken
		// then does with it.
		preferences.putString("FCM_TOKEN", refreshToken);

		AnalyticsTracker analyticsTracker = new AnalyticsTracker();
		HashMap<String, Object> params = new HashMap<>();
		// USER_KEY is only added when getFrequentFlyerNumber returns a non-empty value.
		String userKey = getFrequentFlyerNumber();
		if (!TextUtils.isEmpty(userKey)) {
			params.put("USER_KEY", userKey);
		}

		analyticsTracker.registerToken(refreshToken, this, params);
	}

	/**
	 * Returns the frequent flyer number only when AppController.loggedIn is set, otherwise
	 * null.
	 */
	private String getFrequentFlyerNumber() {
		String frequentFlyerNumber = null;
		if (AppController.loggedIn) {
			// Any exception while reading the profile is logged and leaves the result null, so the
			// token is still registered, just without USER_KEY.
			try {
				frequentFlyerNumber = SessionStore.getInstance(this).getProfile().getFrequentFlyerNumber();
			} catch (Exception exp) {
				Logger.error("Unable to get Freq number from profile");
			}
		}

		return frequentFlyerNumber;
	}

}
