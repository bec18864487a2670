/*
 * Runs the app's side navigation drawer. It builds a vertical menu list and a horizontal bottom
 * panel from the current language's menu JSON. Its header switches between a logo, a text profile
 * summary and an image profile card, depending on login state. Taps are routed to fragments,
 * activities or the action dispatcher. Menu data is parsed in onCreate and views are bound and
 * filled in onCreateView, and the host must call setupDrawer before any click handler can close
 * the drawer. The static AppController.loggedIn flag is read and also written here, and logout
 * goes through a confirm dialog whose callbacks come back to this fragment.
 */
package com.dalrotia.merci.app.navigation.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import timber.log.Timber;

import com.dalrotia.merci.app.ActionDispatcher;
import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.Navigator;
import com.dalrotia.merci.app.callbacks.ApiResponseListener;
import com.dalrotia.merci.app.callbacks.AppEventListener;
import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.exceptions.AppException;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.listeners.RecyclerItemClickListener;
import com.dalrotia.merci.app.login.ui.LoginFragment;
import com.dalrotia.merci.app.navigation.adapter.BottomPanelAdapter;
import com.dalrotia.merci.app.navigation.adapter.NavigationAdapter;
import com.dalrotia.merci.app.navigation.model.BottomActionItem;
import com.dalrotia.merci.app.navigation.model.NavigationActionItem;
import com.dalrotia.merci.app.profile.ItemClickListener;
import com.dalrotia.merci.app.profile.MilesChangeEvent;
import com.dalrotia.merci.app.profile.NavigationItem;
import com.dalrotia.merci.app.profile.TravellerProfile;
import com.dalrotia.merci.app.session.JsonParser;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.ui.ConfirmDialog;
import com.dalrotia.merci.app.ui.ConfirmDialog.ConfirmDialogListener;
import com.dalrotia.merci.app.ui.ConfirmDialog.Key;
import com.dalrotia.merci.app.ui.ProfileActivity;
import com.dalrotia.merci.app.ui.LoadingDialog;
import com.dalrotia.merci.app.utilities.EventBus;
import com.dalrotia.merci.app.utilities.LoginHelper;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.app.utilities.ViewAnimations;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDrawer extends Fragment implements View.OnClickListener,
		AppEventListener, ApiResponseListener,
		ConfirmDialogListener {

	/**
	 * Used both as the log tag and as the key this fragment registers under on the EventBus.
	 */
	private static String TAG = FragmentDrawer.class.getSimpleName();

	/**
	 * Holds the item from the most recent menu or bottom panel tap, so it is overwritten on every
	 * click.
	 */
	NavigationItem selectedItem;

	Context context;
	@BindView(R.id.list_view)
    RecyclerView listView;

	@BindView(R.id.progress_bar)
    ProgressBar progressBar;
	@BindView(R.id.userDetails)
    LinearLayout userDetails;
	@BindView(R.id.profileCard)
	LinearLayout profileCard;
	@BindView(R.id.logo_view)
	ImageView logoView;

	@BindView(R.id.bottom_panel)
    RecyclerView bottomPanel;

	// user Details
	@BindView(R.id.user_name)
    TextView userName;
	@BindView(R.id.user_ff_miles)
    TextView userFFMiles;
	@BindView(R.id.profile_user_ff_miles)
    TextView profileUserFFMiles;
	@BindView(R.id.user_ff_tier)
    TextView userFFTier;
	@BindView(R.id.milesSpinner)
	ProgressBar milesSpinner;
	@BindView(R.id.milesLayout)
	LinearLayout milesLayout;

	@BindView(R.id.navLoginButton)
    TextView loginText;
	@BindView(R.id.navViewProfileButton)
    TextView myProfileText;
	@BindView(R.id.profileCardName)
	TextView profileCardName;
	@BindView(R.id.profileFreqAirline)
	TextView profileFreqAirline;
	@BindView(R.id.profileFreqNumber)
	TextView profileFreqNumber;

	private DrawerLayout drawerLayout;
	private View drawerView;
	private android.support.v7.app.ActionBarDrawerToggle drawerToggle;

	String homeAlignSetting;
	private Unbinder unbinder;
	TravellerProfile userProfile;
	private LoadingDialog loadingDialog;
	ConfirmDialog confirmDialog;

	/**
	 * Each flag only ever goes from false to true within one fragment instance, so the logo
	 * fade-in and the miles animation run at most once each.
	 */
	boolean logoAnimated = false;
	boolean milesAnimated = false;
	ThemeStyles styleHelper;

	/**
	 * Both lists are parsed from the same menu JSON. The bottom panel shows bottomItems one to
	 * one, while the main list shows only the filtered navigationActions.
	 */
	ArrayList<NavigationItem> navigationItems = new ArrayList<NavigationItem>();
	ArrayList<NavigationItem> bottomItems = new ArrayList<NavigationItem>();
	List<NavigationActionItem> navigationActions = new ArrayList<NavigationActionItem>();


	/**
	 * Clears and refills navigationActions with one entry for each navigation item whose code
	 * contains "-N", keeping menu order. The image comes from the "image" key of the item's
	 * actionData JSON. If that data does not parse, the error is logged and the entry is still
	 * added, just without an image. This list object is the one handed to NavigationAdapter, so
	 * tap positions index into it.
	 */
	public void loadNavigationActions() {
		navigationActions.clear();
		for (int i = 0; i < navigationItems.size(); i++) {
			if(navigationItems.get(i).getCode().contains("-N")){
				NavigationActionItem actionItem = new NavigationActionItem();
				actionItem.setTitle(navigationItems.get(i).getTitle());
				actionItem.setItem((navigationItems.get(i)));
				try {
					JSONObject jObj = new JSONObject( (navigationItems.get(i).getActionData()));
					actionItem.setImage((jObj.getString("image")));
				} catch (JSONException e) {
					Log.e(TAG,e + " Action data was not in json format");
				}
				navigationActions.add(actionItem);
			}
		}
	}

	/**
	 * Builds one BottomActionItem per entry in bottomItems, in the same order, so a tap position
	 * in the bottom panel can index bottomItems directly. Only the image is set, and it is left
	 * unset when actionData is not JSON.
	 */
	public List<BottomActionItem> buildBottomActions() {
		List<BottomActionItem> bottomActions = new ArrayList<BottomActionItem>();

		for (NavigationItem item : bottomItems) {
			BottomActionItem action = new BottomActionItem();
			try {
				JSONObject jObj = new JSONObject( (item.getActionData()));
				action.setImage((jObj.getString("image")));
			} catch (JSONException e) {
				Log.e(TAG,e + " Action data was not in json format");
			}
			bottomActions.add(action);
		}

		return bottomActions;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();

		// Runs before onCreateView, so both lists are filled by the time setupLists and the
		// padding check use them.
		navigationItems = JsonParser.parseNavigationItems(
				SessionStore.getMenuJson(AppController.languageCode, context));
		bottomItems = JsonParser.parseBottomItems(
				SessionStore.getMenuJson(AppController.languageCode, context));
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
						 ViewGroup containerView, Bundle savedInstanceState) {
		View layout = layoutInflater.inflate(R.layout.fragment_navigation_drawer,
				containerView, false);
		// Binding has to come first, because every line below touches a bound view.
		bindViews(layout);

		styleHelper = new ThemeStyles();
		loadingDialog = new LoadingDialog(context);
		ViewUtils.initialize(context);

		loginText.setText(LocalizedStrings.getLabel("loginText"));
		myProfileText.setText(LocalizedStrings.getLabel("tx_merci_dl_myProfile"));

		// Must run before setupLists, which hands navigationActions to the adapter.
		loadNavigationActions();
		setupLists();

		// When login is enabled and profile-only mode is also on, the profile-only block below
		// runs second and wins, leaving only the profile button visible.
		if (ViewUtils.isTrue(ViewUtils.getConfigValue("enableLogin", context))) {
			loginText.setVisibility(View.VISIBLE);
			myProfileText.setVisibility(View.GONE);
			ViewUtils.applyStyle(styleHelper.getStyle("sideMenuHeaderItemsText"),
					LocalizedStrings.getLabel("tx_merci_dl_login"), null,
					loginText);
		}
		if (ViewUtils.isProfileOnly()) {
			myProfileText.setVisibility(View.VISIBLE);
			loginText.setVisibility(View.GONE);
			ViewUtils.applyStyle(styleHelper.getStyle("sideMenuHeaderItemsText"), context.getString(R.string.tx_merci_dl_myProfile), null,
					myProfileText);
		}
		// The 44dp bottom padding keeps the last menu rows clear of the bottom panel. It only
		// applies when the panel has items.
		if(bottomItems.size() > 0) {
			listView.setPadding(0,ViewUtils.dpToPx(6,context),0, ViewUtils.dpToPx(44,context));
		}


		// On a logged-in start this reloads the profile and starts the header image load.
		// Otherwise it hides the profile views.
		updateProfileVisibility(AppController.loggedIn);

		setupClickListeners();

		return layout;
	}

	private void bindViews(View view) {
		// The unbinder is released again in onDestroyView().
		unbinder = ButterKnife.bind(this, view);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Opaque white, the same colour the colour filter below
			// applies on older versions.
			milesSpinner.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
		} else {
			milesSpinner.getIndeterminateDrawable()
					.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The subscription is only made when a profile image URL is configured, since the only
		// event handled here reloads that image. onPause unregisters, so events arrive only while
		// the fragment is resumed.
		if (!TextUtils.isEmpty(LocalizedStrings.getSetting("profileImageURL"))) {
			try {
				// Guards against registering twice if onResume runs again without a matching
				// successful unregister. EventBus failures are only logged at debug level.
				if (!EventBus.isRegistered(TAG)) {
					EventBus.register(TAG, this);
				}
				EventBus.subscribe(TAG, "PROFILE_IMAGE_VERSION_UPDATED");
			} catch (AppException e) {
				Timber.d(e);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (EventBus.isRegistered(TAG)) {
			try {
				EventBus.unregister(TAG);
			} catch (AppException e) {
				Timber.d(e);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Releases the ButterKnife bindings made in bindViews. After this, the bound view fields
		// can no longer be relied on.
		unbinder.unbind();
	}

	private void setupLists() {
		NavigationAdapter adapter = new NavigationAdapter(getActivity(), navigationActions);
		BottomPanelAdapter bottomAdapter = new BottomPanelAdapter(getActivity(),buildBottomActions());

		listView.setAdapter(adapter);
		listView.setLayoutManager(new LinearLayoutManager(getActivity()));
		listView.setNestedScrollingEnabled(false);

		bottomPanel.setAdapter(bottomAdapter);
		// The bottom panel lays its items out horizontally, while the main list scrolls vertically
		// with nested scrolling turned off.
		bottomPanel.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));

		homeAlignSetting = context.getString(R.string.enblHomePageAlign);

	}

	/**
	 * The logged-in flag is set true in showLogoutOption
	 * and false in logout. When it is false, every profile header view is hidden.
	 */
	public void updateProfileVisibility(boolean loggedIn) {
		if (loggedIn) {
			// Re-reads the profile from the session store each time, so the header reflects the
			// latest saved data. Which header views then show is decided in loadProfileImage and
			// the methods it leads to.
			userProfile = SessionStore.getInstance(context).getProfile();
			loadProfileImage();
		} else {
			userDetails.setVisibility(View.GONE);
			profileCard.setVisibility(View.GONE);
			profileUserFFMiles.setVisibility(View.GONE);
		}
	}

	/**
	 * An empty image URL goes straight to the text header. Otherwise ProfileImageTarget chooses
	 * between the image card, on success, and the text header, on failure.
	 */
	private void loadProfileImage() {
		final String sessionId = getSessionId();
		final String imageUrl = getProfileImageUrl();

		if (!TextUtils.isEmpty(imageUrl)) {
			// The image request is posted, so the isAdded() check runs at execution time rather than
			// when it is scheduled. The session id is attached to the request.
			profileCard.post(new Runnable() {
				public void run() {
					if (isAdded()) {
						// The session id is used as the Glide cache signature. A new session
						// therefore gets a new cache key and fetches the image again, instead of
						// reusing a bitmap cached for an earlier session.
						com.bumptech.glide.Glide.with(FragmentDrawer.this).asBitmap().load(imageUrl).apply(new com.bumptech.glide.request.RequestOptions()
								.signature(new com.bumptech.glide.signature.ObjectKey(sessionId)))
								.into(new ProfileImageTarget());
					}
				}
			});
		} else {
			showUserDetails();
		}
	}

	/**
	 * Helper methods to manage views
	 */

	private void showUserDetails() {
		userDetails.setVisibility(View.VISIBLE);
		logoView.setVisibility(View.GONE);
		profileCard.setVisibility(View.GONE);
		profileUserFFMiles.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);

		if (userProfile != null && userProfile.getFirstName() != null) {
			showLogoutOption();
			// Has to run after userDetails is made visible above: in profile-only mode it hides
			// userDetails again and shows the logo and profile button instead.
			showProfileOnlyHeader();
			ViewUtils.applyStyle(styleHelper.getStyle("sideMenuHeaderPrimaryText"),
					ViewUtils.capitalize(userProfile.getFirstName()) + " "
							+ ViewUtils.capitalize(userProfile.getLastName()),
					null, userName);
			updateMilesText();
			updateTierText();
		}
	}

	/**
	 * Expects userProfile to be non-null, because it is dereferenced without a check. The loaded
	 * bitmap becomes the profile card's background, with the card details drawn over it.
	 */
	private void showProfileImage(Bitmap image) {
		userDetails.setVisibility(View.GONE);
		logoView.setVisibility(View.GONE);
		profileCard.setVisibility(View.VISIBLE);
		profileUserFFMiles.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);

		if (userProfile.getFirstName() != null) {
			showLogoutOption();
			showProfileCardDetails();
			Drawable dr = new BitmapDrawable(context.getResources(), image);
			profileCard.setBackground(dr);
		}
	}

	/**
	 * Needs both first and last name non-null, since both are upper-cased. For example, 1200 miles
	 * with the label "Miles" shows as "1200 miles".
	 */
	private void showProfileCardDetails() {

		ViewUtils.applyStyle(styleHelper.getStyle("profileTertiaryText"),
				userProfile.getFirstName().toUpperCase() + " "
						+ userProfile.getLastName().toUpperCase(),
				null, profileCardName);
		ViewUtils.applyStyle(styleHelper.getStyle("sideMenuHeaderPrimaryText"),
				userProfile.getFrequentFlyerAirline(), null, profileFreqAirline);
		ViewUtils.applyStyle(styleHelper.getStyle("sideMenuHeaderPrimaryText"),
				userProfile.getFrequentFlyerNumber(), null, profileFreqNumber);
		ViewUtils.applyStyle(styleHelper.getStyle("sideMenuHeaderItemsText"),
				userProfile.getMiles() + " " + LocalizedStrings.getLabel("tx_merci_miles").toLowerCase(), null,
				profileUserFFMiles);
	}

	/**
	 * Has a side effect: it sets the global logged-in flag to true. It also turns the login button
	 * into a logout button with the logout icon, so the next tap on it opens the logout dialog.
	 */
	private void showLogoutOption() {
		AppController.loggedIn = true;

		loginText.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.img_logout, 0, 0, 0);
		ViewUtils.applyStyle(styleHelper.getStyle("sideMenuHeaderItemsText"),
				LocalizedStrings.getLabel("tx_merci_dl_logOut"), null,
				loginText);
	}

	private void showProfileOnlyHeader() {
		if (ViewUtils.isProfileOnly()) {
			logoView.setVisibility(View.VISIBLE);
			userDetails.setVisibility(View.GONE);
			loginText.setVisibility(View.GONE);
			profileCard.setVisibility(View.GONE);
			profileUserFFMiles.setVisibility(View.GONE);
			myProfileText.setVisibility(View.VISIBLE);
			ViewUtils.applyStyle(styleHelper.getStyle("sideMenuHeaderPrimaryText"),
					ViewUtils.capitalize(userProfile.getFirstName()) + " "
							+ ViewUtils.capitalize(userProfile.getLastName()),
					null, myProfileText);
		}
	}

	/**
	 * The miles text is written here only when no MILES_CHANGED update is pending or the animation
	 * has already run. Otherwise the text is left for animateMilesChanged to count up when the
	 * drawer opens.
	 */
	private void updateMilesText() {
		if (userProfile.getMiles() != null) {
			userFFMiles.setVisibility(View.VISIBLE);
			milesLayout.setVisibility(View.VISIBLE);

			if (AppController.getInstance().getPendingUpdates()
					.get("MILES_CHANGED") == null | milesAnimated) {
				ViewUtils.applyStyle(styleHelper.getStyle("sideMenuHeaderSecondaryText"),
						userProfile.getMiles() + " " + LocalizedStrings.getLabel("tx_merci_miles").toLowerCase(),
						null, userFFMiles);
			}
		} else {
			userFFMiles.setVisibility(View.GONE);
			milesLayout.setVisibility(View.GONE);
		}
	}

	private void updateTierText() {
		// Visibility is decided by the tier code, but the text shown is the tier name.
		if (userProfile.getTierCode() != null) {
			userFFTier.setVisibility(View.VISIBLE);
			ViewUtils.applyStyle(styleHelper.getStyle("sideMenuHeaderSecondaryText"),
					userProfile.getTierName(), null, userFFTier);
		} else {
			userFFTier.setVisibility(View.GONE);
		}
	}

	/**
	 * Helper methods to setup click listeners
	 */

	private void setupClickListeners() {

		userDetails.setOnClickListener(this);
		profileCard.setOnClickListener(this);

		// The item-touch helper turns raw touches into position-based clicks. Long clicks are
		// ignored in both lists.
		listView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), listView,
				new ItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// The position indexes navigationActions, the filtered list the adapter shows.
						selectedItem = navigationActions.get(position).getItem();
						if (selectedItem != null) {
							// The fare deals item loads deals through LoginHelper, passing this
							// fragment as the response listener; onResponse handles the
							// "DEALS_REQ" tag. Every other item goes to ActionDispatcher with
							// ANIMATE set to TRUE. The click is tracked for analytics either way.
							if (selectedItem.getCode().equalsIgnoreCase("FAREDEALS-N")
								) {
								LoginHelper.requestDeals(context, loadingDialog, getView(),
										FragmentDrawer.this);
							}
							else {
								ActionDispatcher.getInstance().dispatch(selectedItem, (android.support.v7.app.AppCompatActivity) getActivity(),
										new HashMap<String, String>() {
											{
												put("ANIMATE", "TRUE");
											}
										});
							}
							AnalyticsTracker.getInstance().trackClick("MENU_CLICK", selectedItem);
						}
						// The drawer closes even when the position held no item.
						drawerLayout.closeDrawer(drawerView);
					}

					@Override
					public void onItemLongClick(View view, int position) {
					}
				}));

		bottomPanel.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), bottomPanel,
				new ItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Works only because buildBottomActions keeps bottomItems' order one to
						// one.
						selectedItem = bottomItems.get(position);
						ActionDispatcher.getInstance().dispatch(selectedItem, (android.support.v7.app.AppCompatActivity) getActivity(),
								new HashMap<String, String>() {
									{
										put("ANIMATE", "TRUE");
									}
								});
						drawerLayout.closeDrawer(drawerView);
						AnalyticsTracker.getInstance().trackClick("MENU_CLICK", selectedItem);
					}

					@Override
					public void onItemLongClick(View view, int position) {
					}
				}));


		// When logged out, the logo stays invisible until the drawer opens, where onDrawerOpened
		// fades it in.
		if (!AppController.loggedIn) {
			logoView.setVisibility(View.INVISIBLE);
		}

		logoView.setOnClickListener(this);
		loginText.setOnClickListener(this);
		myProfileText.setOnClickListener(this);
	}

	private void showLogoutDialog() {
		// Dialog id 0 is the id that onPositiveClick and onNegativeClick check for.
		confirmDialog = new ConfirmDialog(context);
		confirmDialog.show(new HashMap<Key, Object>() {{
			put(Key.DIALOG_ID, 0);
			put(Key.MESSAGE, LocalizedStrings.getLabel("tx_merciapps_logout_confirm"));
			put(Key.OK, getString(R.string.tx_merci_awd_ok));
			put(Key.CANCEL, getString(R.string.tx_merci_cancel));
		}}, FragmentDrawer.this);
	}

	/**
	 * Clears the stored profile and login values, restores the login label and icon, and clears
	 * the global flag. It then replaces the content with HomeFragment and hides the profile
	 * header. The flag is cleared before the header update, so any image load still in flight is
	 * ignored by ProfileImageTarget.
	 */
	public void logout() {
		SessionStore store = SessionStore.getInstance(context);
		store.clearProfile();
		store.setUserId("-1");
		ViewUtils.clearUserData(context);
		store.putValue("login", "false");

		store.putValue("miles", "");
		store.putValue("loyaltyTier", "");
		ViewUtils.applyStyle(styleHelper.getStyle("sideMenuHeaderItemsText"),
				LocalizedStrings.getLabel("tx_merci_dl_login"), null,
				loginText);
		loginText.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.img_login, 0, 0, 0);
		AppController.loggedIn = false;
		Navigator.showFragment((android.support.v7.app.AppCompatActivity) getActivity(),
												new HomeFragment(),
												R.id.container, false, true);
		updateProfileVisibility(false);
		drawerLayout.closeDrawer(Gravity.START);
	}

	/**
	 * The host has to call this after the fragment is attached, because it uses getActivity() and
	 * sets drawerLayout and drawerView. The click handlers close the drawer through those fields.
	 */
	public void setupDrawer(int fragmentId, DrawerLayout drawerLayout,
																 final Toolbar toolbar) {
		drawerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;
		drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
																 R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
																 /*
																	* Invalidate and re-create the options menu when drawer is opened
																	* and closed
																	*/
				FragmentDrawer.this.getActivity().invalidateOptionsMenu();
				// When logged out, only the first open animates the logo in over 500 ms; later
				// opens just show it. When logged in, the login request status picks the miles
				// animation, and neither branch runs again once milesAnimated is set.
				if (!AppController.loggedIn) {
					if (!logoAnimated) {
						ViewAnimations.animateIn(logoView, 500);
						logoAnimated = true;
					} else {
						logoView.setVisibility(View.VISIBLE);
					}
				} else {
					String status = AppController.getInstance()
																											 .getRequestStatuses()
							.get("LOGIN_REQ");
					if (!milesAnimated && !TextUtils.isEmpty(status)) {
						switch (status) {
							case "IN_PROGRESS":
								animateLoginInProgress();
							break;
							case "FINISHED":
								animateMilesChanged();
							break;
						}
					}
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
																 /*
																	* Invalidate and re-create the options menu when drawer is opened
																	* and closed
																	*/
				FragmentDrawer.this.getActivity().invalidateOptionsMenu();
				// Since the first open sets logoAnimated, this hides the logo only if the drawer
				// closes without having opened through onDrawerOpened.
				if (!AppController.loggedIn && !logoAnimated) {
					logoView.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Passing 0 rather than slideOffset keeps the toggle's indicator from animating
				// with the slide. The toolbar fades to half opacity: at slideOffset 0.5 its alpha
				// is 0.75, and fully open it is 0.5.
				super.onDrawerSlide(drawerView, 0);
				toolbar.setAlpha(1 - slideOffset / 2);
			}
		};

		// Hide navigation drawer button
		drawerToggle.setDrawerIndicatorEnabled(false);
		this.drawerLayout.setDrawerListener(drawerToggle);

		// syncState is posted so it runs after the current work on the UI thread, once the drawer
		// layout has settled its state.
		this.drawerLayout.post(new Runnable() {
			public void run() {
				drawerToggle.syncState();
			}
		});
	}

	/**
	 * While login is still running, shows the current stored miles with the spinner next to them.
	 */
	private void animateLoginInProgress() {
		ViewUtils.applyStyle(styleHelper.getStyle("sideMenuHeaderSecondaryText"),
				userProfile.getMiles() + " " + LocalizedStrings.getLabel("tx_merci_miles").toLowerCase(), null,
				userFFMiles);
		milesSpinner.setVisibility(View.VISIBLE);
	}

	/**
	 * With a pending MILES_CHANGED event, counts the miles text from the old value to the new one
	 * over 3000 ms; for example, 1000 to 1500 passes through "1000 miles" up to "1500 miles". The
	 * spinner is hidden when the count ends. Without an event, the existing text simply fades in
	 * over 2000 ms. Both branches set milesAnimated.
	 */
	private void animateMilesChanged() {
		MilesChangeEvent event = AppController.getInstance()
																														 .getPendingUpdates()
																														 .get("MILES_CHANGED");
		if (event != null) {
			milesSpinner.setVisibility(View.VISIBLE);
			ValueAnimator animator = ValueAnimator
					.ofInt(ViewUtils.toInt(event.getOldValue()), ViewUtils.toInt(event.getNewValue()));
			animator.setDuration(3000);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(
						ValueAnimator updatedAnimation) {
					Timber.d(String.valueOf((Integer) updatedAnimation
							.getAnimatedValue()));
					ViewUtils.applyStyle(styleHelper
																			.getStyle("sideMenuHeaderSecondaryText"),
							String.valueOf((Integer) updatedAnimation
																		 .getAnimatedValue()) + " "
									+ LocalizedStrings.getLabel("tx_merci_miles")
																			 .toLowerCase(),
							null, userFFMiles);
				}
			});

			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The null check covers the animation ending after the views were unbound.
					if (milesSpinner != null) milesSpinner.setVisibility(View.GONE);
				}
			});

			animator.start();
			milesAnimated = true;
		} else {
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setInterpolator(new AccelerateInterpolator());
			fadeIn.setDuration(2000);
			userFFMiles.startAnimation(fadeIn);
			milesAnimated = true;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.logo_view:
				// Goes home only when the container is not already showing HomeFragment, clearing
				// the back stack first. The drawer closes in both cases.
				if (!(getFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment)) {
					Navigator.clearBackStack((android.support.v7.app.AppCompatActivity) getActivity());

					Navigator.showFragment((android.support.v7.app.AppCompatActivity) getActivity(),
																																		new HomeFragment(), R.id.container,
																																		false, true);
				}
				drawerLayout.closeDrawer(drawerView);
			break;
			case R.id.navLoginButton:
				// When logged in, only the confirm dialog opens and the drawer stays open. When
				// logged out, LoginFragment is shown unless it is already the current fragment.
				if (AppController.loggedIn) {
					showLogoutDialog();
				} else {
					if (!(getFragmentManager().findFragmentById(R.id.container) instanceof
							LoginFragment)) {
						Navigator.showFragment((android.support.v7.app.AppCompatActivity) getActivity(),
																																			new LoginFragment(),
																																			R.id.container, true, true);
					}
					drawerLayout.closeDrawer(Gravity.START);
				}
			break;
			case R.id.navViewProfileButton:
				// Unlike the profile card and user details taps, this opens the profile without
				// closing the drawer first.
				Navigator
						.launchActivity(null, null, context, ProfileActivity.class,
								false);
			break;
			case R.id.profileCard:
				drawerLayout.closeDrawer(Gravity.START);
				Navigator
						.launchActivity(null, null, context, ProfileActivity.class,
								false);
			break;
			case R.id.userDetails:
				drawerLayout.closeDrawer(Gravity.START);
				Navigator
						.launchActivity(null, null, context, ProfileActivity.class,
								false);
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Dismissing both dialogs here keeps them from staying attached to a stopped screen.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
	}

	@Override
	public void onPositiveClick(int actionId) {
		// Only dialog 0, the logout confirmation, triggers logout.
		if (actionId == 0) {
			logout();
		}
	}

	@Override
	public void onNegativeClick(int id) {
		switch (id) {
			case 0:
				confirmDialog.dismiss();
			break;
		}
	}

	@Override
	public void onResponse(String reqTag, String response) {
		// The loading dialog is dismissed on every response. The rest runs only while the fragment
		// is attached and the response is non-null.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (isAdded() && response != null) {
			AppController.getInstance().setTag(response);

			switch (reqTag) {
				case "DEALS_REQ":
					AppController.getInstance().setTag(response);
				// Opens the deals screen with a slide-up entry and a static exit transition.
				Navigator.openDeals(null, null, context);
				getActivity()
						.overridePendingTransition(R.anim.slide_up,
								R.anim.no_change);
				break;
			}
		}
	}

	@Override
	public void onError(String reqTag, String error) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// Errors are only logged, and only while the fragment is attached.
		if (isAdded()) {
			Timber.e("Error recieved : ReqTag --> " + reqTag + " Error --> "
					+ error);
		}
	}

	/**
	 * Receives the header image bitmap from Glide. Both callbacks check the logged-in flag when
	 * they fire, because the user may have logged out during the load. A failed load falls back to
	 * the text header.
	 */
	public class ProfileImageTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {

		@Override
		public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
			if (AppController.loggedIn) showProfileImage(resource);
		}

		@Override
		public void onLoadFailed(Drawable errorDrawable) {
			if (AppController.loggedIn) showUserDetails();
			super.onLoadFailed(errorDrawable);
		}
	}

	/**
	 * Builds the image URL from the configured base plus the lower-cased tier code and ".png"; for
	 * example, base "img/" and tier "AB" give "img/ab.png". With no profile or no tier code, the
	 * base setting is returned as it is.
	 */
	private String getProfileImageUrl() {
		String profileImageUrl = LocalizedStrings.getSetting("profileImageURL");

		if (!TextUtils.isEmpty(profileImageUrl) && userProfile != null
				&& !TextUtils.isEmpty(userProfile.getTierCode())) {
			return profileImageUrl + userProfile.getTierCode().toLowerCase() + ".png";
		}

		return profileImageUrl;
	}

	private String getSessionId() {
		return SessionStore.getInstance(context).getSessionId();
	}

	@Override
	public void onEventReceived(String eventId, byte[] data) {
		switch (eventId) {
			case "PROFILE_IMAGE_VERSION_UPDATED":
				if (AppController.loggedIn) {
					loadProfileImage();
				}
			break;
		}
	}

	@Override
	public void onEventMessage(String errorTag, String message) {
		Timber.e(message);
	}
}
