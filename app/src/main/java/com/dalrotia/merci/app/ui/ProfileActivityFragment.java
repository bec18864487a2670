/*
 * Shows the stored profile of a traveller on a screen with a collapsing header. onCreateView
 * inflates a data-binding layout and binds its views with ButterKnife. It fills the fixed labels
 * from localized strings, then parses the profiles JSON from the session and binds the first
 * profile, working out flag icons, phone countries and the programme name. Settings decide which
 * sections, the edit button and a manual refresh control appear; when login is enabled, Glide
 * fetches a background image sized to the profile card, and the card replaces the plain layout
 * once the image arrives. A refresh tap spins an icon, and events on the "PROFILE_REFRESHED"
 * queue, subscribed in onResume and unregistered in onPause, rebind the profile or report a
 * failure.
 */
package com.dalrotia.merci.app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.Navigator;
import com.dalrotia.merci.app.databinding.FragmentProfileBinding;
import com.dalrotia.merci.app.callbacks.AppEventListener;
import com.dalrotia.merci.app.exceptions.AppException;
import com.dalrotia.merci.app.profile.CountryItem;
import com.dalrotia.merci.app.profile.ProfileConstants;
import com.dalrotia.merci.app.profile.TravellerProfile;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.EventBus;
import com.dalrotia.merci.app.utilities.UiUtils;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;
import com.bumptech.glide.Glide;
import logging.core.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The offset listener fades the header, the click listener handles close, edit, banner and refresh
 * taps, and the event listener receives the outcome of a refresh.
 */
public class ProfileActivityFragment extends Fragment
		implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, AppEventListener {

	@BindView(R.id.scrollView)
	NestedScrollView scrollview;
	@BindView(R.id.profileAppBar)
	AppBarLayout appBarLayout;
	@BindView(R.id.profileCollapseLayout)
	FrameLayout collapseLayout;
	@BindView(R.id.close)
	ImageView close;

	@BindView(R.id.refresh_layout)
	RelativeLayout refreshLayout;
	@BindView(R.id.refresh_btn)
	ImageView refreshBtn;
	@BindView(R.id.profileMessageCard)
	CardView profileMessageCard;
	@BindView(R.id.profileMessageLink)
	TextView profileMessageLink;
	@BindView(R.id.profileCardName)
	TextView profileCardName;
	@BindView(R.id.profileEmailId)
	TextView profileEmailId;
	@BindView(R.id.profileFreqAirline)
	TextView profileFreqAirline;
	@BindView(R.id.profileFreqNumber)
	TextView profileFreqNumber;
	@BindView(R.id.profileMessage)
	TextView profileMessage;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.edit_profile_now)
    ImageView editProfileNow;

    @BindView(R.id.viewEmergencyContact)
	TextView emergencyText;

    @BindView(R.id.profileCard)
	LinearLayout profileCard;

	@BindView(R.id.normalProfile)
	LinearLayout normalProfile;

    @BindView(R.id.myProfileText)
	TextView myProfileText;
	@BindView(R.id.viewEmergencyPhone)
	TextView emergencyPhoneText;
	@BindView(R.id.viewEmergencyName)
	TextView emergencyNameText;
	@BindView(R.id.viewEmergencyNationality)
	TextView emergencyNationality;

	@BindView(R.id.viewUserNationality)
	TextView userNationality;

    @BindView(R.id.viewAddress)
    TextView addressText;

	@BindView(R.id.viewBillingAddress)
	TextView billingAddress;

    @BindView(R.id.passportDetailsHeader)
    TextView passportBillingHeaderText;

    @BindView(R.id.numberLabel)
	TextView numberLabel;

    @BindView(R.id.issueDateLabel)
    TextView issueDateLabel;

    @BindView(R.id.expiryDateLabel)
    TextView expiryDateLabel;

    @BindView(R.id.countryOfIssueLabel)
    TextView countryOfIssueLabel;

    @BindView(R.id.viewFfNumber)
	TextView viewFFNumberText;

    @BindView(R.id.viewFfProg)
	TextView viewFFProgrammeText;

    @BindView(R.id.viewFullName)
	TextView viewFullNameText;

    @BindView(R.id.viewEmailId)
	TextView viewEmailIdText;

    @BindView(R.id.viewDob)
	TextView viewDob;

    @BindView(R.id.viewMobileNo)
	TextView viewMobileNumText;

    @BindView(R.id.contactDetails)
	RelativeLayout contactDetails;

    @BindView(R.id.ContactDetailsHeader)
    TextView contactDetailsHeaderText;

    @BindView(R.id.passportDetails)
	RelativeLayout passportDetails;

    @BindView(R.id.viewPassportNationality)
    TextView passportNationality;

    @BindView(R.id.personalDetails)
	RelativeLayout personalDetails;

    @BindView(R.id.personalDetailsHeader)
    TextView personalDetailsHeaderText;

    /**
     * Taken from getContext in onCreateView and used afterwards by the helpers and by the Glide
     * and animation callbacks.
     */
    Context context;

	/**
	 * Holds the first entry of the parsed profile list and stays null while that list is empty;
	 * loadPhoneFlag and loadEmergencyFlag write derived country names back into it.
	 */
	TravellerProfile profile;

	/**
	 * Static, so all instances share it; onCreateView recreates it each time, and the static
	 * setDateText needs it to have been set at least once before it runs.
	 */
	static SimpleDateFormat dateFormat;
	@BindView(R.id.profileCollapseBar)
	CollapsingToolbarLayout collapsingToolbarLayout;

	@BindView(R.id.dob)
	TextView dob;
	@BindView(R.id.phoneFlag)
	ImageView phoneFlag;
	@BindView(R.id.emergencyPhoneFlag)
	ImageView emergencyPhoneFlag;
	@BindView(R.id.ffProg)
	TextView ffProg;
	@BindView(R.id.expiryDate)
	TextView expiryDate;
    FragmentActivity activity;
    private Unbinder unbinder;

    /**
     * Read from settings in onCreateView. handleEditAction treats it in one of three ways: it
     * contains "CLICK", it contains "openURLInner", or it is any other non-empty link.
     */
    String editProfileUrl;

    FragmentProfileBinding binding;

    private static final String TAG = ProfileActivityFragment.class.getSimpleName();

	ViewUtils settingsHelper;

	public ProfileActivityFragment() {
		// Required empty public constructor
	}

    /**
     * Only ever set to true, by applySectionVisibility when the "enableLogin" setting is true; it
     * chooses between the image card and the plain layout, and between the two edit paths.
     */
    boolean loginEnabled = false;

    /**
     * The order matters: views must be bound before labels are set. editProfileUrl must be read
     * before applySectionVisibility checks it, and loginEnabled must be settled there before
     * updateLoadingState uses it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding =
                FragmentProfileBinding.inflate(inflater, container,
                        false);
        context = getContext();
        View view = binding.getRoot();

        bindViews(view);
        setStaticLabels();

        activity = getActivity();
        settingsHelper = new ViewUtils();

        // Formats with a two-digit day, the abbreviated month name in the device's default locale,
        // and a four-digit year.
        dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        bindProfile(binding);

        viewDob.setText(ViewUtils.getLocalizedText("tx_merciapps_lbl_dob", context));
        editProfileUrl = ViewUtils.getSetting("editProfileUrl", context);

        // Runs after editProfileUrl is assigned just above, because it hides the edit button when
        // login is on and that URL is empty.
        applySectionVisibility();
        updateLoadingState(loginEnabled);

        if (ViewUtils.shouldHideEmail()) {
            profileEmailId.setVisibility(View.GONE);
        } else {
            profileEmailId.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Reparses the profiles from the session store on every call, so a refresh can call it again
     * to pick up new data; an empty list leaves the profile and views as they were.
     */
    private void bindProfile(FragmentProfileBinding binding) {
				ArrayList<TravellerProfile> profileList = new com.google.gson.Gson().fromJson(SessionStore.getInstance(getContext()).getProfilesJson(), new com.google.gson.reflect.TypeToken<ArrayList<TravellerProfile>>(){}.getType());

				if(profileList.size() > 0){
					profile = profileList.get(0);
					collapsingToolbarLayout.setTitleEnabled(false);

					// The programme code is lowercased into the programme field, so setFfProgramme
					// below looks up and shows the lowercased code.
					if (!TextUtils.isEmpty(profile.getFfProgrammeCode())) {
						profile.setFfProgramme(profile.getFfProgrammeCode().toLowerCase());
					}

					// The flag and programme helpers run after the binding, and each one reads the
					// profile that was just chosen.
					binding.setProfile(profile);
					setupProfileBanner();
					loadPhoneFlag();
					loadEmergencyFlag();
					setFfProgramme();
				}
	}

    /**
     * With login on, the card is set INVISIBLE rather than GONE, so it keeps its measured size;
     * the image request needs a width and height greater than zero to size its target.
     */
    private void updateLoadingState(boolean loginEnabled) {
        if (loginEnabled) {
            normalProfile.setVisibility(View.VISIBLE);
            profileCard.setVisibility(View.INVISIBLE);
            loadBackgroundImage();
        } else {
            normalProfile.setVisibility(View.VISIBLE);
            profileCard.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            collapseLayout.setBackgroundColor(getResources().getColor(R.color.profileContainerBackground));
        }
    }

    /**
     * With no image URL there is nothing to fetch, so the plain layout is used straight away.
     */
    private void loadBackgroundImage() {
        final String authToken = getAuthToken();
        final String imageUrl = getProfileImageUrl();

        if (!TextUtils.isEmpty(imageUrl)) {
            progressBar.setVisibility(View.VISIBLE);

            // Posting defers the request until the card has been laid out, so getWidth and
            // getHeight return real sizes for the Glide target.
            profileCard.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && profileCard.getWidth() > 0 && profileCard.getHeight() > 0) {
                        // The auth token is used as the cache signature, so a new token makes
                        // Glide fetch again instead of reusing a bitmap cached under the old
                        // token.
                        Glide
                                .with(ProfileActivityFragment.this)
                                .asBitmap()
                                .load(imageUrl)
                                .apply(new com.bumptech.glide.request.RequestOptions().signature(new com.bumptech.glide.signature.ObjectKey(authToken)))
                                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(profileCard.getWidth(), profileCard.getHeight()) {
                                    // On success the bitmap becomes the card background, and the
                                    // card replaces the plain layout with a different header
                                    // colour.
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                        profileCard.setBackground(bitmapDrawable);

                                        progressBar.setVisibility(View.GONE);
                                        normalProfile.setVisibility(View.GONE);
                                        profileCard.setVisibility(View.VISIBLE);

                                        collapseLayout.setBackgroundColor(ProfileActivityFragment.this.getResources().getColor(R.color.formTitleBackground));
                                    }

                                    // A failed load falls back to the same state as having no
                                    // image: the card is hidden, the spinner is hidden, and the
                                    // plain layout is shown.
                                    @Override
                                    public void onLoadFailed(Drawable placeholder) {
                                        updateLoadingState(false);

                                        super.onLoadFailed(placeholder);
                                    }
                                });
                    }
                }
            });
        } else {
            updateLoadingState(false);
        }
    }

    private String getProfileImageUrl() {
        String imageUrl = LocalizedStrings.getSetting("profileImageURL");

        // The URL is the configured prefix plus the profile's lowercased image key plus ".png";
        // with no prefix, or no profile with an image key, null is returned and no image is loaded.
        return !TextUtils.isEmpty(imageUrl) && profile != null && profile.getImageKey() != null ? imageUrl + profile.getImageKey().toLowerCase() + ".png" : null;
    }

    /**
     * Read from the session store on each call and not cached in the fragment.
     */
    private String getAuthToken() {
        return SessionStore.getInstance(context).getAuthToken();
    }

    /**
     * Each label view must already be bound, which is why onCreateView calls bindViews first.
     */
    private void setStaticLabels() {
        emergencyText.setText(LocalizedStrings.getText("tx_merciapps_localpl_emercon"));
        emergencyPhoneText.setText(LocalizedStrings.getText("tx_merciapps_localpl_emerphn"));
        emergencyNameText.setText(LocalizedStrings.getText("tx_merciapps_localpl_emernm"));
        emergencyNationality.setText(LocalizedStrings.getText("tx_merciapps_localpl_emernatcd"));

        userNationality.setText(LocalizedStrings.getText("tx_merci_dl_nationality"));

        addressText.setText(LocalizedStrings.getText("tx_merciapps_addr"));
        billingAddress.setText(LocalizedStrings.getText("tx_merciapps_localpl_emerbladdr"));

        passportBillingHeaderText.setText(LocalizedStrings.getText("tx_merciapps_passport_details"));

        numberLabel.setText(LocalizedStrings.getText("tx_merciapps_number"));
        issueDateLabel.setText(LocalizedStrings.getText("tx_merciapps_issue_date"));
        expiryDateLabel.setText(LocalizedStrings.getText("tx_merciapps_expdt"));
        countryOfIssueLabel.setText(LocalizedStrings.getText("tx_merciapps_country_issue"));

        viewFFProgrammeText.setText(LocalizedStrings.getText("tx_merciapps_txt_ff_programme"));

        viewFFNumberText.setText(LocalizedStrings.getText("tx_merci_checkin_paxdtls_ffnbr"));

		myProfileText.setText(LocalizedStrings.getText("tx_merci_dl_myProfile"));

        viewFullNameText.setText(LocalizedStrings.getText("tx_merci_ts_paymentpage_Name"));

        viewEmailIdText.setText(LocalizedStrings.getText("tx_merciapps_lbl_email"));

        viewMobileNumText.setText(LocalizedStrings.getText("tx_merciapps_lbl_mob_number"));

        passportNationality.setText(LocalizedStrings.getText("tx_merci_dl_nationality"));

        contactDetailsHeaderText.setText(LocalizedStrings.getText("tx_merciapps_contact_details"));

        personalDetailsHeaderText.setText(LocalizedStrings.getText("tx_merciapps_personal_details"));
    }

    private void applySectionVisibility() {
        String contactSectionVisibility = LocalizedStrings.getSetting("appsShowContactSection");
        // A missing or empty setting keeps the contact section visible; it is hidden only when a
        // value is present and not true.
        if (!TextUtils.isEmpty(contactSectionVisibility) && !ViewUtils.isTrue(contactSectionVisibility)) {
            contactDetails.setVisibility(View.GONE);
        }

        // The passport section uses the opposite default: a missing setting hides it, and only a
        // true value keeps it.
        if (!ViewUtils.isTrue(LocalizedStrings.getSetting("appsShowPassportSection"))) {
            passportDetails.setVisibility(View.GONE);
        }

        if (ViewUtils.isTrue(LocalizedStrings.getSetting("enableLogin"))) {
            loginEnabled = true;
        }
        // Without login the edit button opens the in-app editor, so it is hidden only when login
        // routes edits to a URL and no URL is configured.
        if (loginEnabled && TextUtils.isEmpty(editProfileUrl)) {
            editProfileNow.setVisibility(View.GONE);
        }

        // When manual refresh is disabled, the refresh control keeps whatever visibility the
        // layout gives it.
        if (isManualRefreshEnabled()) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the setting on every call, so onResume and applySectionVisibility each see its current
     * value.
     */
    private boolean isManualRefreshEnabled() {
        return ViewUtils.isTrue(ViewUtils.getSetting("enableManualProfileRefresh", context));
    }

    /**
     * Shows the programme's display name when ViewUtils finds one, and falls back to the stored
     * code otherwise; a null programme leaves the view untouched.
     */
    private void setFfProgramme(){
        if (profile.getFfProgramme() != null) {
            String ffName = ViewUtils.getInstance().getFfProgrammeName(profile.getFfProgramme(), context);

            if (ffName != null) {
                ffProg.setText(ffName);
            } else {
                ffProg.setText(profile.getFfProgramme());
            }
        }
    }


    /**
     * Works the same way as loadPhoneFlag, but on the emergency phone and its flag view.
     */
    private void loadEmergencyFlag() {
		if (profile.getContact() != null && profile.getContact().getEmergencyPhone() != null) {
			// Splitting on runs of whitespace makes the first token the dial-code part; for
			// example, "+44 20 1234" gives "+44", and removing the plus gives "44" for the lookup.
			final String[] numParts = profile.getContact().getEmergencyPhone().split("\\s+");
			if (numParts.length > 0) {
				// A first token longer than the allowed country-code length is not taken as a
				// code, and the dial code stored on the contact is used instead.
				if (numParts[0].length() > ProfileConstants.MAX_COUNTRY_CODE_LENGTH) {
					numParts[0] = profile.getContact().getDialCode();
				}
				showFlag(emergencyPhoneFlag, numParts[0].replace("+", ""));
				// The country name found from the same numeric code is stored on the profile as
				// the emergency country.
				profile.getContact().setEmergencyCountry(ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.NUMBER_CODE, numParts[0].replace("+", "")).getName());
			}
		}
	}

	/**
	 * The listener is attached here rather than in bindViews, so the banner reacts to taps only
	 * when the setting enables it.
	 */
	private void setupProfileBanner() {
		if (ViewUtils.isTrue(ViewUtils.getSetting("appsShowProfileBanner", context))) {
			String linkText = ViewUtils.getLabel("tx_merciapps_update_profile_btn", context);
			String infoText = ViewUtils.getLabel("tx_merciapps_update_profile_msg", context);
			profileMessageLink.setText(linkText);
			profileMessage.setText(infoText);
			profileMessageCard.setOnClickListener(this);
		} else {
			profileMessageCard.setVisibility(View.GONE);
		}
	}

	/**
	 * Splits the phone on whitespace, takes the first token as the dial code (or the contact's
	 * dial code when that token is too long), shows the matching flag and records the country name
	 * as the phone country.
	 */
	private void loadPhoneFlag() {
		if (profile.getContact() != null && profile.getContact().getPhone() != null) {
			final String[] numParts = profile.getContact().getPhone().split("\\s+");
			if (numParts.length > 0) {
				if (numParts[0].length() > ProfileConstants.MAX_COUNTRY_CODE_LENGTH) {
					numParts[0] = profile.getContact().getDialCode();
				}
				showFlag(phoneFlag, numParts[0].replace("+", ""));
				profile.getContact().setPhoneCountry(ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.NUMBER_CODE, numParts[0].replace("+", "")).getName());
			}
		}
	}


	/**
	 * Subscribes only when manual refresh is enabled; the isRegistered check stops repeated
	 * resumes from registering the same tag twice.
	 */
	@Override
	public void onResume() {
        super.onResume();
		scrollview.setSmoothScrollingEnabled(true);

		if (isManualRefreshEnabled()) {
			try {
				if (!EventBus.isRegistered(TAG)) {
					EventBus.register(TAG, this);
				}

				// The subscription is renewed on every resume, because onPause unregisters the
				// tag.
				EventBus.subscribe(TAG, "PROFILE_REFRESHED");
			} catch (AppException e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * Stops any running spin and unregisters whenever the tag is registered, whatever the refresh
	 * setting now says.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (refreshBtn != null) {
			refreshBtn.clearAnimation();
		}

		if (EventBus.isRegistered(TAG)) {
			try {
				EventBus.unregister(TAG);
			} catch (AppException e) {
				Logger.error(e);
			}
		}
	}


	/**
	 * The numeric dial code is mapped to an ISO
	 * country code; the flag drawable is named "flag_" plus that code in lowercase. If no drawable
	 * is found, the previous icon stays.
	 */
	public void showFlag(ImageView flagIcon, String dialCode) {
		String isoCountryCode = ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.NUMBER_CODE, dialCode).getIsoCode();
		if (isoCountryCode != null) {
			Drawable flagDrawable = ViewUtils.getDrawableByName("flag_" + isoCountryCode.toLowerCase(),
					context);
			if (flagDrawable != null) {
				flagIcon.setImageDrawable(flagDrawable);
			}
		}
	}


	/**
	 * The close tap finishes the whole host activity, not just this fragment.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.close:
				getActivity().finish();
				break;

            // Without login, edits open the in-app EditProfileFragment in the editProfileContainer
            // view; with login, they follow the configured edit URL.
            case R.id.edit_profile_now:
                if (!loginEnabled) {
                    Navigator.showFragment((android.support.v7.app.AppCompatActivity) getActivity(),
                            new EditProfileFragment(),
                            R.id.editProfileContainer, true, false);
                } else {
                    handleEditAction();
                }
                break;

            case R.id.profileMessageCard:
                // With no URL, the banner is made unclickable, so later taps do nothing.
                if (TextUtils.isEmpty(editProfileUrl)) {
                    profileMessageCard.setClickable(false);
                } else {
                    handleEditAction();
                }
                break;

            case R.id.refresh_layout:
                // When there is no network, only an error is shown and the spinner never starts.
                if (!ViewUtils.isNetworkAvailable(context)) {
                    UiUtils.showNoConnectionError(getView(), context);
                } else {
                    // The refresh itself is started elsewhere; its outcome arrives later through
                    // onEventReceived or onEventMessage on "PROFILE_REFRESHED".
                    AppController.getInstance().decryptUserPassword();
                    setRefreshing(true);
                }
                break;
        }
    }

    /**
     * "CLICK" is tested first, so a value that contains both markers opens externally. For
     * example, "a|CLICK" opens "a", the part before the first pipe; an "openURLInner" value passes
     * that same part to MainActivity to load in its web view, with a localized title.
     */
    private void handleEditAction() {
        if (editProfileUrl.contains("CLICK")) {
            Navigator.openLink(editProfileUrl.split("\\|")[0], context);
        } else if (editProfileUrl.contains("openURLInner")){
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("LOAD_WEBVIEW", true);
            intent.putExtra("CUSTOM_LINK", editProfileUrl.split("\\|")[0]);
            intent.putExtra("CUSTOM_TITLE", ViewUtils.getLocalizedText("tx_merciapps_update_profile_heading", context));
            startActivity(intent);
        } else if (!TextUtils.isEmpty(editProfileUrl)) {
            Navigator.openLink(editProfileUrl, context);
        }
    }

    /**
     * The unbinder is kept so onDestroyView can release the bindings; the profile banner card gets
     * its click listener later, in setupProfileBanner.
     */
    private void bindViews(View view) {
		unbinder = ButterKnife.bind(this, view);
		// The cast requires the app bar's parent to be a CoordinatorLayout; the custom behavior
		// replaces the default scrolling behavior of the app bar.
		CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
		layoutParams.setBehavior(new NestedScrollViewBehavior());
		appBarLayout.addOnOffsetChangedListener(this);
		close.setOnClickListener(this);
        editProfileNow.setOnClickListener(this);
		refreshLayout.setOnClickListener(this);
	}


	/**
	 * Alpha falls linearly with collapse: an offset of 0 gives 1, half the scroll range gives 0.5,
	 * and full collapse gives 0.
	 */
	@Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        float alpha = 1 - (Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange());
        collapseLayout.setAlpha(alpha);
    }

	/**
	 * For example, a 12-character value keeps its first eight characters, which are parsed as
	 * "yyyyMMdd" and shown through the shared dateFormat; shorter or empty input leaves the view
	 * unchanged.
	 */
	public static void setDateText(TextView textView, String date) {
		if (hasMinLength("yyyyMMdd", date)) {
			// strip the last four characters before parsing
			String dateString = date.substring(0, date.length() - 4);
			textView.setText(dateFormat.format(ViewUtils.parseDate("yyyyMMdd", dateString)));
		}
	}

	/**
	 * True for a non-null value at least as long as the pattern, which is 8 characters for
	 * "yyyyMMdd".
	 */
	private static boolean hasMinLength(String pattern, String date) {
		return date != null && !TextUtils.isEmpty(date) && date.length() >= pattern.length();
	}

	/**
	 * ButterKnife's unbind clears the bound view fields, which is why the later animation
	 * callbacks test refreshBtn for null.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * Joins every non-blank part with ", ". The country is added without a trailing separator, and
	 * the country code is added lowercased after one; for example, parts "A", "B", "C" and code
	 * "XY" give "A, B, C, xy".
	 */
	public static void setAddress(TextView textView, TravellerProfile.Address address) {
		String addressString = "";

		if (address.getLine1() != null) {
			if (!address.getLine1().trim().isEmpty()) {
				addressString += address.getLine1() + ", ";
			}
		}
		if (address.getLine2() != null) {
			if (!address.getLine2().trim().isEmpty()) {
				addressString += address.getLine2() + ", ";
			}
		}
		if (address.getLine3() != null) {
			if (!address.getLine3().trim().isEmpty()) {
				addressString += address.getLine3() + ", ";
			}
		}
		if (address.getLine4() != null) {
			if (!address.getLine4().trim().isEmpty()) {
				addressString += address.getLine4() + ", ";
			}
		}

		if (address.getCity() != null) {
			if (!address.getCity().trim().isEmpty()) {
				addressString += address.getCity() + ", ";
			}
		}

		if (address.getState() != null) {
			if (!address.getState().trim().isEmpty()) {
				addressString += address.getState() + ", ";
			}
		}

		if (address.getZipCode() != null) {
			if (!address.getZipCode().trim().isEmpty()) {
				addressString += address.getZipCode() + ", ";
			}
		}

		if (address.getCountry() != null) {
			if (!address.getCountry().trim().isEmpty()) {
				addressString += address.getCountry();
			}
		}

		if (address.getCountryCode() != null) {
			if (!address.getCountryCode().trim().isEmpty()) {
				addressString += ", " + address.getCountryCode().toLowerCase();
			}
		}

		// When every part is null or blank, the view keeps its current text.
		if (!TextUtils.isEmpty(addressString)) {
			textView.setText(addressString);
		}
	}

    /**
     * Works like setAddress, but with only two street lines and no country code.
     */
    public static void setAddressDetails(TextView textView, TravellerProfile.BillingAddressInfo address) {
        String addressString = "";

        if (address.getLine1() != null) {
            if (!address.getLine1().trim().isEmpty()) {
                addressString += address.getLine1() + ", ";
            }
        }
        if (address.getLine2() != null) {
            if (!address.getLine2().trim().isEmpty()) {
                addressString += address.getLine2() + ", ";
            }
        }
        if (address.getCity() != null) {
            if (!address.getCity().trim().isEmpty()) {
                addressString += address.getCity() + ", ";
            }
        }

        if (address.getState() != null) {
            if (!address.getState().trim().isEmpty()) {
                addressString += address.getState() + ", ";
            }
        }

        if (address.getZipCode() != null) {
            if (!address.getZipCode().trim().isEmpty()) {
                addressString += address.getZipCode() + ", ";
            }
        }

        if (address.getCountry() != null) {
            if (!address.getCountry().trim().isEmpty()) {
                addressString += address.getCountry();
            }
        }

        if (!TextUtils.isEmpty(addressString)) {
            textView.setText(addressString);
        }
    }

    /**
     * Delegates to ViewUtils, which looks up the localized text for the id and sets it on the
     * view.
     */
    public static void setLocalizedText(TextView textView, String lclId) {
        ViewUtils.getInstance().setLocalizedText(lclId, textView);
    }

	/**
	 * The title is used only for the view with id fullName; for example, title "Mr", first "A",
	 * last "B" gives "Mr A B" there and "A B" in other views, before ViewUtils.formatName is
	 * applied.
	 */
	public static void setFullName(TextView textView, TravellerProfile profileItem) {
		String name = "";
		if (textView.getId() == R.id.fullName) {
			if (profileItem.getTitle() != null) {
				name = name + profileItem.getTitle();
			}
		}

		if (profileItem.getFirstName() != null) {
			if (!name.isEmpty()) {
				name = name + " ";
			}
			name = name + profileItem.getFirstName();
		}

		// The last name is always preceded by a space, whatever came before it.
		if (profileItem.getLastName() != null) {
			name = name + " " + profileItem.getLastName();
		}
		if (name.isEmpty()) {
			name = "";
		}

		textView.setText(ViewUtils.formatName(name));
	}

	/**
	 * Each call builds a fresh rotation, pivoting at half the width and 0.48 of the height.
	 * Starting spins forever with a 500 ms period; stopping relies on clearAnimation on the
	 * button, which removes whatever spin is running, and then plays the done sequence.
	 */
	private void setRefreshing(boolean refreshing) {
		RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.48f);

		if (refreshing) {
			animation.setRepeatCount(Animation.INFINITE);
			animation.setDuration(500);
			animation.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
			if (refreshBtn != null) {
				refreshBtn.startAnimation(animation);
			}
		} else {
			stopRotation(animation);
			showRefreshDone();
		}
	}

	private void stopRotation(RotateAnimation animation) {
		animation.cancel();
		animation.reset();
		if (refreshBtn != null) {
			refreshBtn.clearAnimation();
		}
	}

	/**
	 * The sequence fades the icon out over 500 ms, shows the done icon at full opacity, waits 1000
	 * ms, fades out again over 500 ms, and finally restores the refresh icon.
	 */
	private void showRefreshDone() {
		if (refreshBtn != null) {
			refreshBtn.animate()
					.alpha(0f)
					.setDuration(500)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							if (refreshBtn != null) {
								refreshBtn.setAlpha(1f);
								refreshBtn.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.img_done));
							}

							// The delay and the second fade are scheduled from the first fade's
							// end callback, so the done icon stays visible for one second before
							// the refresh icon returns.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (refreshBtn != null) {
										refreshBtn.animate()
												.alpha(0f)
												.setDuration(500)
												.setListener(new AnimatorListenerAdapter() {
													@Override
													public void onAnimationEnd(Animator animation) {
														if (refreshBtn != null) {
															refreshBtn.setAlpha(1f);
															refreshBtn.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.img_refresh));
															super.onAnimationEnd(animation);
														}
													}
												});
									}
								}
							}, 1000);

							super.onAnimationEnd(animation);
						}
					});
		}
	}

	/**
	 * Stops the spin without the done sequence; it is used when a refresh fails.
	 */
	private void resetRefreshAnimation() {
		RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.48f);
		stopRotation(animation);
	}

	@Override
	public void onEventReceived(String queue, byte[] data) {
		// Results are ignored when the fragment is not in the state isAdded() checks, so no views are
		// touched then.
		if (isAdded()) {
			switch (queue) {
                case "PROFILE_REFRESHED":
                    // On success the spin stops and the done sequence plays. The profile is then
                    // reparsed from the session and the loading state is applied again, which
                    // fetches the background image again when login is enabled.
                    setRefreshing(false);

                    UiUtils.showMessage(getView(), ViewUtils.getLocalizedText("tx_merciapps_profile_refresh_success", context));

                    if (binding != null) {
                        bindProfile(binding);
                        updateLoadingState(loginEnabled);
                    }
                    break;
            }
        }
    }

	/**
	 * A failure message stops the spin without the done icon and shows the localized failure text.
	 */
	@Override
	public void onEventMessage(String queue, String errorMessage) {
		if (isAdded()) {
			switch (queue) {
				case "PROFILE_REFRESHED":
					resetRefreshAnimation();
					UiUtils.showMessage(getView(), ViewUtils.getLocalizedText("tx_merciapps_profile_refresh_failure", context));
					break;
			}
		}
	}
}
