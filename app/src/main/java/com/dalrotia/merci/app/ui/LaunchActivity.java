/*
 * Sets the app locale, starts crash reporting and resource refreshes, then chooses the first
 * screen shown in launchContainer. onCreate picks the welcome, login or start screen from two
 * string resources, the enableLoginOnAppLaunch config value and saved session state. Before that
 * choice, it stores any card data found in the launch extras. Pause and resume are reported to the
 * shared EventBus. A back press on the login screen sets the show-login preference that onCreate
 * reads through shouldShowLogin.
 */
package com.dalrotia.merci.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.Navigator;
import com.dalrotia.merci.app.events.EventBus;
import com.dalrotia.merci.app.welcome.WelcomeFragment;
import com.dalrotia.merci.app.login.ui.LoginFragment;
import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.start.StartFragmentFactory;
import com.dalrotia.merci.app.profile.CardNotification;
import com.dalrotia.merci.app.service.DynamicResourceService;
import com.dalrotia.merci.app.session.AppPreferences;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.UiUtils;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;
import com.crashlytics.android.Crashlytics;
import logging.core.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LaunchActivity extends AppCompatActivity {

	EventBus activityTracker = EventBus.getInstance();
	private AppPreferences sessionManager;

	/**
	 * Starts DynamicResourceService for one resource type, using the current language code and
	 * with the force-complete flag off. The extra keys come from string resources, so the service
	 * must read the same keys.
	 */
	private static void refreshResources(Context context, String resourceType) {
		context.startService(new Intent(context, DynamicResourceService.class)
				.putExtra(context.getString(R.string.resourceType), resourceType)
				.putExtra(context.getString(R.string.languageLabel), AppController.languageCode)
				.putExtra(context.getString(R.string.forceCompleteUpdate), false));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before anything else because the routing below and onBackPressed both read it.
		sessionManager = new AppPreferences(LaunchActivity.this);

		// Applied before setContentView so the layout inflates with the resolved language's
		// resources.
		applyLocale();

		Crashlytics crashlyticsKit = new Crashlytics();
		io.fabric.sdk.android.Fabric.with(this, crashlyticsKit);

		setContentView(R.layout.activity_launch);

        UiUtils.setStatusBarColor(getWindow(), R.color.primaryColor);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			checkPlayServices(LaunchActivity.this);

		new AnalyticsTracker().trackLaunch(getIntent().getExtras(), LaunchActivity.this);
		// Once per launch the expired route list is fetched again (the search waits for it), then
		// the labels and parameters: the service handles one resource type at a time.
		if (savedInstanceState == null) {
			// The receiver lives on the application context and unregisters itself on the first
			// broadcast whose action is the service class name, so SITE is requested once per
			// registration. Skipping all this when state is restored avoids a second refresh on
			// recreation.
			getApplicationContext().registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent result) {
					context.unregisterReceiver(this);
					refreshResources(context, "SITE");
				}
			}, new IntentFilter(DynamicResourceService.class.getName()));
			refreshResources(this, "GLOBAL");
		}
		activityTracker.register(LaunchActivity.this, null);

		SessionStore sessionStore = new SessionStore(this);

		boolean enableLogin = ViewUtils.isTrue(ViewUtils.getConfigValue("enableLoginOnAppLaunch", LaunchActivity.this));

		handleCardNotification(getIntent().getExtras());

		// With country or language selection enabled, the selection page is shown until a selection has been saved.
		try {
			// Example: selection is enabled, a locale is saved, enableLogin is true and
			// shouldShowLogin is false, so the start screen is shown. With both selection flags
			// false, only enableLogin decides and the stored preference is not consulted.
			if(ViewUtils.isTrue(getString(R.string.showCountrySelection)) || ViewUtils.isTrue(getString(R.string.showlanguageSelection))) {
				if(sessionStore.isLocaleSelected()) {
					if(enableLogin && sessionManager.shouldShowLogin())
						showLoginFragment();
					else
						showStartFragment();
				} else {
					Navigator.showFragment(LaunchActivity.this, new WelcomeFragment(), R.id.launchContainer, false, true);
				}
			} else {
				if(enableLogin)
					Navigator.showFragment(LaunchActivity.this, new LoginFragment(), R.id.launchContainer, false, true);
				else
					showStartFragment();
			}
		} catch (RuntimeException re) {
			// A RuntimeException during routing is only logged at debug level, and onCreate still
			// returns normally.
			Logger.debug(re);
		}

	}

	/**
	 * Reads the card notification data from the bundle, if any, and stores it in local storage.
	 */
	private void handleCardNotification(Bundle bundle) {
		// Null extras or a missing or empty CARD_URL leave the stored notification untouched.
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("CARD_URL"))) {
			String url = bundle.getString("CARD_URL");
			String date = "";

			if (bundle.containsKey("CARD_EXPIRY")) {
				date = bundle.getString("CARD_EXPIRY");
			}

			Logger.debug("Notification data received - url = " + url + " expiry = " + date);

			// Expiry defaults to the current time. It is replaced only when CARD_EXPIRY is
			// non-empty and parses with this pattern; on a parse error, the error is logged and
			// the current time is kept.
			DateFormat formatter = new SimpleDateFormat("yyyyMMdd HHmm ZZZZZ");
			Date expiry = new Date(System.currentTimeMillis());

			try {
				if (!TextUtils.isEmpty(date))
					expiry = formatter.parse(date);
			} catch (ParseException e) {
				Logger.debug(e);
			}
			CardNotification cardNotification = new CardNotification(url, expiry);
			SessionStore.getInstance(getApplicationContext()).saveCardNotification(cardNotification);
		}
	}

	private void applyLocale() {
		// Makes the resolved language the JVM default and pushes it into this activity's resource
		// configuration.
		Locale locale = new Locale(AppController.resolvedLanguage);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}

	public void showStartFragment() {
		StartFragmentFactory startFragment = StartFragmentFactory.newInstance();
		Navigator.showFragment(LaunchActivity.this, startFragment, R.id.launchContainer, false, true);
	}

	public void showLoginFragment() {
		LoginFragment loginFragment = new LoginFragment();
		Navigator.showFragment(LaunchActivity.this, loginFragment, R.id.launchContainer, false, true);

	}

	@Override
	public void onBackPressed() {
		// Special check: to set the state of log in screen when back button is pressed.
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.launchContainer);
		// Checked before super.onBackPressed, while the login fragment is still the one in
		// launchContainer.
		if (currentFragment instanceof LoginFragment) {
			sessionManager.setShowLogin(true);
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityTracker.onActivityPaused(LaunchActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityTracker.onActivityResumed(LaunchActivity.this);
	}

	/**
	 * Checks the availability of Google Play Services on the device; only called below API 21.
	 */
	private void checkPlayServices(AppCompatActivity activity) {
		try {
			// On a repairable failure, the Play Services error dialog is shown with request code
			// 0. When Play Services is unavailable, the failure is only logged.
			com.google.android.gms.security.ProviderInstaller.installIfNeeded(this);
		} catch (com.google.android.gms.common.GooglePlayServicesRepairableException playException) {
			com.google.android.gms.common.GoogleApiAvailability.getInstance().showErrorDialogFragment(activity, playException.getConnectionStatusCode(), 0);
		} catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException unavailableException) {
			Logger.error("Google Play Services not available.");
		}
	}

}
