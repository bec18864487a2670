/*
 * Hosts the main screens in the container view under a shared toolbar and navigation drawer.
 * onCreate binds views, sets up the toolbar and drawer, and picks the first screen from launch
 * extras (web view, search, destination or home). It then applies any deep link, either forces a
 * logout or restores the saved profile flag, and requests encryption headers if none exist. While
 * resumed, the activity is registered for FORCE_LOGOUT events and, when the watch feature is on,
 * listens for watch messages. Child screens adjust the toolbar through the public getters and
 * setters.
 */
package com.dalrotia.merci.app.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.analytics.Analytics;
import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.Navigator;
import com.dalrotia.merci.app.callbacks.ApiResponseListener;
import com.dalrotia.merci.app.callbacks.AppEventListener;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.navigation.ui.FragmentDrawer;
import com.dalrotia.merci.app.profile.TravellerProfile;
import com.dalrotia.merci.app.search.ui.SearchFragment;
import com.dalrotia.merci.app.service.CheckInRequestBuilder;
import com.dalrotia.merci.app.service.ConnectivityBroadcastReceiver;
import com.dalrotia.merci.app.service.LanguageSyncTask;
import com.dalrotia.merci.app.utilities.EventRegistry;
import com.dalrotia.merci.app.utilities.UiUtils;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.app.utilities.LoginHelper;
import com.dalrotia.merci.app.session.JsonParser;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.destination.ui.DestinationFragment;
import com.dalrotia.merci.app.backpress.ConsumableBackHandler;
import com.dalrotia.merci.app.backpress.BackHandlerFragment;
import com.dalrotia.merci.app.events.EventBus;
import com.dalrotia.merci.app.exceptions.AppException;
import com.dalrotia.merci.zi.R;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import logging.core.Logger;

public class MainActivity extends AppCompatActivity implements AppEventListener, ApiResponseListener, MessageClient.OnMessageReceivedListener {

	/**
	 * Doubles as the EventRegistry key, so register, subscribe and unregister all refer to this
	 * activity by its simple class name.
	 */
	private static String TAG = MainActivity.class.getSimpleName();
    ActionBarDrawerToggle drawerToggle;
    /**
     * Held weakly, so the drawable can be collected. getCachedBackground may return null before it
     * is set, or a reference whose target is gone.
     */
    private WeakReference<BitmapDrawable> cachedBackground;

	Toolbar toolbar;
	FragmentDrawer navigationDrawer;
	DrawerLayout drawerLayout;
	ImageView titleLogo;
	RelativeLayout plusButton;
	ImageView refreshButton;
	RelativeLayout refreshLayout;
	Drawable navigationIcon;
	TextView screenTitle;

	/**
	 * Must be non-null by the time the toolbar navigation icon is clicked, since the click handler
	 * calls it directly.
	 */
	DrawerOpener drawerOpener;
	public void setDrawerOpener(DrawerOpener drawerOpener) {
		this.drawerOpener = drawerOpener;
	}

	Context appContext;
	Intent launchIntent;
	EventBus activityTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Location permission is requested before the layout is set, and only when
		// enablePulsateGeolocation is true.
		if (ViewUtils.isTrue(LocalizedStrings.get("enablePulsateGeolocation"))) {
			requestLocationPermission();
		}
		Analytics.init();
		Analytics.setEnabled(true);
		setContentView(R.layout.activity_main);

		appContext = getApplicationContext();

        UiUtils.setStatusBarColor(getWindow(), R.color.primaryColor);

		// Order matters here. bindViews fills the fields that setupToolbar and the drawer setup
		// dereference, and the toolbar must become the support action bar before setupToolbar
		// calls getSupportActionBar.
		bindViews();
		setSupportActionBar(toolbar);
		setupToolbar();
		navigationDrawer.setupDrawer(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        // Built with no description strings, this toggle is used only by setToolbarBackMode to
        // swap the drawer indicator for a back arrow.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0);

		// Kept in a field because showSearch later reads DEAL_OBJECT from it.
		launchIntent = getIntent();
		if (launchIntent != null)
			handleIntentExtras();

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtils.hideKeyboard(v, appContext);

			// The opener is the one the screens shown here set through setDrawerOpener, the
			// first one included.
			drawerOpener.openDrawer(drawerLayout);
		}
	});

		//activates activity lifecycle event tracking
		initActivityTracker();

		Intent intent = getIntent();
		// Runs after handleIntentExtras, so a matching deep link replaces the initial screen in
		// container.
		onNewIntent(intent);

		// This is the key ProfileActivity passes on FORCE_LOGOUT; only its presence is tested, not
		// its value.
		boolean shouldLogout = intent != null && intent.hasExtra("FORCE_LOGOUT_USER");
		handleForceLogout(shouldLogout);

		fetchEncryptionKey();

	}

	/**
	 * Opens the drawer when the toolbar navigation icon is clicked.
	 */
	public interface DrawerOpener {
		void openDrawer(DrawerLayout drawerLayout);
	}

	/**
	 * Forces a logout when requested, otherwise refreshes the saved profile state.
	 */
	private void handleForceLogout(boolean shouldLogout) {
		if (shouldLogout) {
			logout();
		} else {
			refreshProfileState();
		}
	}

	/**
	 * Sets the profile flag when a saved profile with credentials exists and
	 * refreshes the profile if that is configured.
	 */
	private void refreshProfileState() {
		SessionStore sessionStore = new SessionStore(MainActivity.this);
		TravellerProfile userProfile = sessionStore.getProfile();
		// Both a profile and its encrypted password must exist. Otherwise loggedIn keeps whatever
		// value it already had.
		if (userProfile != null && userProfile.getEncryptedPassword() != null) {
            AppController.loggedIn = true;
            // Check if we need to refresh Profile state
            boolean refreshStatus = ViewUtils.isTrue(ViewUtils.getConfigValue("refreshProfile", MainActivity.this));
            if(refreshStatus)
                AppController.getInstance().decryptUserPassword();
        }
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String action = intent.getStringExtra("DEEPLINK_ACTION");
		String uri = intent.getStringExtra("DEEPLINK_DATA");
		// Nothing happens unless the action extra is ACTION_VIEW and the data extra is non-empty.
		if (Intent.ACTION_VIEW.equals(action) && !TextUtils.isEmpty(uri)) {
			String params[] = uri.split("/+");
			if (params.length > 2) {
				String firstParam = params[2];
				if (params.length > 1 && !TextUtils.isEmpty(firstParam)) {
					// Search is tested before home, so search wins if both config values name the
					// same segment. If neither matches, the current screen stays.
					if (ViewUtils.getConfigValue("deepLinkSearch", appContext).equals("/" + firstParam)) {
						Navigator.showFragment(MainActivity.this, new SearchFragment(), R.id.container, false, false);
					} else if (ViewUtils.getConfigValue("deepLinkHome", appContext).equals("/" + firstParam)) {
						Navigator.showFragment(MainActivity.this, new HomeFragment(), R.id.container, false, false);
					}
				}
			}
		}
	}

	private void bindViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.img_menu_reversed);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		titleLogo = (ImageView) findViewById(R.id.titleLogo);
		navigationIcon = toolbar.getNavigationIcon();
		plusButton = (RelativeLayout) findViewById(R.id.plusBtn);
		refreshButton = (ImageView) findViewById(R.id.refreshBtn);
		refreshLayout = (RelativeLayout) findViewById(R.id.refreshLayout);
		screenTitle = (TextView) findViewById(R.id.screenTitle);
		// Looked up through the support fragment manager, so this is null when no fragment has
		// that id; logout checks for null.
		navigationDrawer = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

		// An open drawer is closed first and consumes the press. On home, the app exits. Screens
		// implementing ConsumableBackHandler or BackHandlerFragment get the press first, and the
		// default back runs only when they return false.
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else if (fragment instanceof HomeFragment) {
            // These static fields outlive this activity instance, so they are reset here before
            // the app exits.
            ConnectivityBroadcastReceiver.isConnected = false;
            AppController.lastSyncTime = 0L;
            AppController.tripCardSyncAllowed = true;
			exitApp();
        } else if(fragment instanceof ConsumableBackHandler) {
            if(!((ConsumableBackHandler) fragment).handleBackPressed())
                super.onBackPressed();
        } else if(fragment instanceof BackHandlerFragment) {
            if(!((BackHandlerFragment) fragment).handleBackPressed())
                super.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	private void exitApp() {
		// finishAndRemoveTask exists only from Lollipop; older versions just finish.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			finishAndRemoveTask();
		} else {
			finish();
		}
	}

	public void showHome() {
		Navigator.showFragment(MainActivity.this, HomeFragment.newInstance(), R.id.container, false, false);
	}

	public void showSearch() {
		SearchFragment searchFragment = new SearchFragment();
		Bundle bundle = new Bundle();
		// If the launch intent has no DEAL_OBJECT, the fragment receives a null argument under
		// that key.
		bundle.putSerializable("DEAL_OBJECT", launchIntent.getSerializableExtra("DEAL_OBJECT"));
		searchFragment.setArguments(bundle);
		Navigator.showFragment(MainActivity.this, searchFragment, R.id.container, false, false);
	}

	public void setNavigationIcon(Drawable navigationIcon) {
		toolbar.setNavigationIcon(navigationIcon);
	}

	public void updateLogoVisibility(boolean showNavigationIcon) {
        titleLogo.setVisibility(View.VISIBLE);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) titleLogo.getLayoutParams();
		String logoAlignment = LocalizedStrings.get("alignHomePageLogo");
		// alignHomePageLogo is matched without regard to case, and any other value, including
		// null, centers the logo. RIGHT also sets an end margin: margin_standard when the
		// navigation icon shows, width_hamburger when it does not.
		if ("LEFT".equalsIgnoreCase(logoAlignment)) {
			layoutParams.gravity = Gravity.START;
		} else if ("RIGHT".equalsIgnoreCase(logoAlignment)) {
			layoutParams.gravity = Gravity.END;
			if (showNavigationIcon)
				layoutParams.setMarginEnd((int) getResources().getDimension(R.dimen.margin_standard));
			else
				layoutParams.setMarginEnd((int) getResources().getDimension(R.dimen.width_hamburger));
        } else {
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		}
        titleLogo.setLayoutParams(layoutParams);
    }

	public RelativeLayout getPlusButton() {
		return plusButton;
	}

	public ImageView getRefreshButton() {
		return refreshButton;
	}

	public RelativeLayout getRefreshLayout() {
		return refreshLayout;
	}

	public ImageView getTitleLogo() {
		return titleLogo;
	}

	public TextView getScreenTitle() {
		return screenTitle;
	}

	@Override
	public void onEventReceived(String type, byte[] data) {
		// Only FORCE_LOGOUT acts; every other event type is ignored.
		switch (type) {
		case "FORCE_LOGOUT":
			logout();
			break;
		default:
			break;
		}
	}

	private void logout() {
		/* Show login screen */
		if (navigationDrawer != null) {
			navigationDrawer.updateProfileVisibility(false);
		}
		// User data is cleared before the login screen is placed in container.
		ViewUtils.clearUserData(appContext);
		UiUtils.showLoginScreen(MainActivity.this, R.id.container);
	}

	@Override
	public void onEventMessage(String type, String data) {

	}

	@Override
	public void onResponse(String type, String data) {
		switch (type) {
		// An empty reply is ignored and leaves headers null, so fetchEncryptionKey requests again
		// on the next onCreate.
		case "ENC_REQ":
			if (!TextUtils.isEmpty(data)) {
				SessionStore.saveEncryptionResponse(data, getApplicationContext());
				AppController.headers = JsonParser.parseHeaders(data);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(String type, String data) {
		Logger.error(data);
	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		Logger.debug(TAG, "onMessageReceived() A message from watch was received:" + messageEvent.getPath() + " " + messageEvent.getData());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistered while paused and registered again in onResume, so FORCE_LOGOUT reaches this
		// activity only while it is in front.
		if (EventRegistry.isRegistered(TAG)) {
			try {
				EventRegistry.unregister(TAG);
			} catch (AppException e) {
				Logger.error(e, Log.getStackTraceString(e));
			}
		}

		AppController.getInstance().applyLocale(AppController.resolvedLanguage);
		activityTracker.onActivityPaused(MainActivity.this);
	}

	public void setupToolbar() {
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.drawable.img_menu_reversed);
		updateLogoVisibility(false);
		screenTitle.setVisibility(View.GONE);
		plusButton.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			AppController.getInstance().applyLocale(AppController.resolvedLanguage);
		}

		try {
			if (!EventRegistry.isRegistered(TAG)) {
				// Registration is skipped when the key already exists, but subscribe runs on every
				// resume.
				EventRegistry.register(TAG, this);
			}
			EventRegistry.subscribe(TAG, "FORCE_LOGOUT");
		} catch (AppException e) {
			Logger.error(e, Log.getStackTraceString(e));
		}

		// The listener added here is removed in onDestroy under the same flag. sendLanguageToWatch
		// sends the language code as a JSON object such as {"LANGUAGE":"en"}.
		if (ViewUtils.isTrue(LocalizedStrings.get("isWatchEnabled"))) {
			Wearable.getMessageClient(this).addListener(this);
			sendLanguageToWatch();
		}
		activityTracker.onActivityResumed(MainActivity.this);
		Logger.error(Locale.getDefault().getLanguage());

		AppController.getInstance().applyLocale(AppController.resolvedLanguage);

		// loggedIn may have been set by refreshProfileState during onCreate.
		if (AppController.loggedIn) {
			navigationDrawer.updateProfileVisibility(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Every stop cancels pending requests, which can include an ENC_REQ still in flight.
		AppController.getInstance().cancelPendingRequests();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ViewUtils.isTrue(LocalizedStrings.get("isWatchEnabled"))) {
			Wearable.getMessageClient(this).removeListener(this);
		}
	}

	private void sendLanguageToWatch() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("LANGUAGE", AppController.languageCode);
			LanguageSyncTask languageSyncTask = new LanguageSyncTask(String.valueOf(obj), appContext);
			languageSyncTask.execute();
		} catch (JSONException e) {
			Logger.error(e, "json exception in sending language");
		}
	}

	/**
	 * Load WebView, Search, Destination or Home as required based on Extras in intent.
	 */
	private void handleIntentExtras() {
		// LOAD_WEBVIEW must be present and true; the default of true matters only when the stored
		// value is not a boolean. Without it, DEAL_OBJECT takes priority over
		// intent_key_destination, and home is the fallback.
		if (launchIntent.hasExtra("LOAD_WEBVIEW") && launchIntent.getBooleanExtra("LOAD_WEBVIEW", true)) {
			Navigator.showWebView(launchIntent.getStringExtra("CUSTOM_TITLE"),
					launchIntent.getStringExtra("CUSTOM_LINK"), MainActivity.this, R.id.container, false, false);
		} else {
			if (launchIntent.hasExtra("DEAL_OBJECT")) {
				showSearch();
			} else if(launchIntent.hasExtra("intent_key_destination")) {
				showDestination();
			} else {
				showHome();
			}
		}
	}

	//activates activity lifecycle event tracking
	private void initActivityTracker() {
		activityTracker = EventBus.getInstance();
		activityTracker.register(MainActivity.this, null);
	}

	// Request the encryption key from the server when no headers are set yet
	private void fetchEncryptionKey() {
		// Headers are set from the ENC_REQ reply in onResponse.
		if (AppController.headers == null) {
			CheckInRequestBuilder requestBuilder = CheckInRequestBuilder.getInstance();
			LoginHelper.sendRequest(MainActivity.this, requestBuilder.buildParams(requestBuilder.getBaseParams(), requestBuilder.getDeviceParams(getApplicationContext())), "ENC_REQ", "JSON");
		}
	}

	private void showDestination() {
		Navigator.showFragment(this, new DestinationFragment(), R.id.container, false, false);
	}

    public WeakReference<BitmapDrawable> getCachedBackground() {
        return cachedBackground;
    }

    public void setCachedBackground(WeakReference<BitmapDrawable> cachedBackground) {
        this.cachedBackground = cachedBackground;
    }

    /**
     * Shows the back icon and locks the drawer closed when {@code isLogin} is true,
     * otherwise restores the drawer indicator and unlocks the drawer.
     */
    public void setToolbarBackMode(boolean isLogin) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(isLogin) {
            drawerToggle.setHomeAsUpIndicator(R.drawable.img_back);
            drawerToggle.setDrawerIndicatorEnabled(false);
            // syncState applies the swapped indicator to the toolbar straight away.
            drawerToggle.syncState();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public void hideHomeAsUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public void requestLocationPermission() {
        // Asks only when fine location is not already granted, using request code 1005.
        if(android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1005);
        }
    }

}
