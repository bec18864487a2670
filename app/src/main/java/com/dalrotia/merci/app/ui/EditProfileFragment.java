/*
 * Runs a three-page profile edit form held in a ViewFlipper: personal details, contact details and
 * passport details, where app settings can hide the last two pages. onCreateView binds, labels and
 * styles the views, fills them from the first stored profile in the session JSON, and only then
 * attaches live validation watchers and the billing-address switch listener. Next and Done call
 * validatePage on the page on screen, which returns true when a field is invalid. Done then
 * rebuilds a TravellerProfile from every field and saves it in the background. Date pickers return
 * their choice through a shared calendar and three flags, and the country picker returns through
 * onActivityResult, keyed by request codes 12 to 19.
 */
package com.dalrotia.merci.app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.Navigator;
import com.dalrotia.merci.app.adapter.AirlineSpinnerAdapter;
import com.dalrotia.merci.app.profile.CountryItem;
import com.dalrotia.merci.app.profile.TravellerProfile;
import com.dalrotia.merci.app.service.SaveCallback;
import com.dalrotia.merci.app.service.SaveProfileTask;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.Patterns;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.app.utilities.UiUtils;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import logging.core.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by a ProfileActivity, because onCreateView casts the host activity to that type
 * and later uses it for back navigation, the loading dialog and replacing this fragment after a
 * save.
 */
public class EditProfileFragment extends Fragment {

    /**
     * Shows the ISO code of the mobile number's country, with its flag. setCountryFlag rewrites
     * it, and buildProfile saves its text as the mobile country when a number was typed.
     */
    @BindView(R.id.edtMobileCountry) EditText edtMobileCountry;
    @BindView(R.id.edtEmgMobileCountry) EditText edtEmgMobileCountry;
    @BindView(R.id.profile_toolbar) Toolbar profileToolbar;
    @BindView(R.id.previous) TextView previous;
    @BindView(R.id.EditTitle) TextView EditTitle;
    @BindView(R.id.next) TextView next;
    /**
     * Child 0 holds the fields validatePage checks first (names, email, programme, salutation),
     * child 1 the phone and emergency fields, and child 2 the passport fields; the navigation
     * switches rely on these indices.
     */
    @BindView(R.id.mViewFlipper) ViewFlipper mViewFlipper;
    @BindView(R.id.editFNameInput) TextInputEditText editFNameInput;
    @BindView(R.id.editLNameInput) TextInputEditText editLNameInput;
    @BindView(R.id.editDobInput) TextInputEditText editDobInput;
    @BindView(R.id.editEmgNationalityInput) TextInputEditText editEmgNationalityInput;
    @BindView(R.id.editUserNationalityInput) TextInputEditText editUserNationalityInput;
    @BindView(R.id.editFfNumberInput) TextInputEditText editFfNumberInput;
    @BindView(R.id.editViewEmailInput) TextInputEditText editViewEmailInput;
    @BindView(R.id.editViewMobileNoInput) TextInputEditText editViewMobileNoInput;
    @BindView(R.id.editEmgMobileNoInput) TextInputEditText editEmgMobileNoInput;
    @BindView(R.id.editEmgNameInput) TextInputEditText editEmgNameInput;
    @BindView(R.id.editNumberInput) TextInputEditText editNumberInput;
    @BindView(R.id.editExpdtInput) TextInputEditText editExpdtInput;
    @BindView(R.id.editCountryOfIssueInput) TextInputEditText editCountryOfIssueInput;
    @BindView(R.id.editIssuedtInput) TextInputEditText editIssuedtInput;
    @BindView(R.id.editNationalityInput) TextInputEditText editNationalityInput;
    @BindView(R.id.editStreetInput) TextInputEditText editStreetInput;
    @BindView(R.id.editCityInput) TextInputEditText editCityInput;
    @BindView(R.id.editStateInput) TextInputEditText editStateInput;
    @BindView(R.id.editCountryInput) TextInputEditText editCountryInput;
    @BindView(R.id.editBillStateInput) TextInputEditText editBillStateInput;
    @BindView(R.id.editBillCountryInput) TextInputEditText editBillCountryInput;
    @BindView(R.id.editBillCityInput) TextInputEditText editBillCityInput;
    @BindView(R.id.editAddress1Input) TextInputEditText editAddress1Input;
    @BindView(R.id.editAddress2Input) TextInputEditText editAddress2Input;
    @BindView(R.id.editBillPincodeInput) TextInputEditText editBillPincodeInput;
    @BindView(R.id.editFNameInputLayout) TextInputLayout editFNameInputLayout;
    @BindView(R.id.editLNameInputLayout) TextInputLayout editLNameInputLayout;
    @BindView(R.id.editViewMobileNoInputLayout) TextInputLayout editViewMobileNoInputLayout;
    @BindView(R.id.editEmgNameInputLayout) TextInputLayout editEmgNameInputLayout;
    @BindView(R.id.editEmgNationalityInputLayout) TextInputLayout editEmgNationalityInputLayout;
    @BindView(R.id.editViewEmailInputLayout) TextInputLayout editViewEmailInputLayout;
    @BindView(R.id.editFfNumberInputLayout) TextInputLayout editFfNumberInputLayout;
    @BindView(R.id.editEmgMobileNoInputLayout) TextInputLayout editEmgMobileNoInputLayout;
    @BindView(R.id.editCountryInputLayout) TextInputLayout editCountryInputLayout;
    @BindView(R.id.editCityInputLayout) TextInputLayout editCityInputLayout;
    @BindView(R.id.editStateInputLayout) TextInputLayout editStateInputLayout;
    @BindView(R.id.editAddress1InputLayout) TextInputLayout editAddress1InputLayout;
    @BindView(R.id.editAddress2InputLayout) TextInputLayout editAddress2InputLayout;
    @BindView(R.id.editStreetInputLayout) TextInputLayout editStreetInputLayout;
    @BindView(R.id.editBillCityInputLayout) TextInputLayout editBillCityInputLayout;
    @BindView(R.id.editBillStateInputLayout) TextInputLayout editBillStateInputLayout;
    @BindView(R.id.editBillCountryInputLayout) TextInputLayout editBillCountryInputLayout;
    @BindView(R.id.editBillPincodeInputLayout) TextInputLayout editBillPincodeInputLayout;
    @BindView(R.id.editNationalityInputLayout) TextInputLayout editNationalityInputLayout;
    @BindView(R.id.editNumberInputLayout) TextInputLayout editNumberInputLayout;
    @BindView(R.id.editExpdtInputLayout) TextInputLayout editExpdtInputLayout;
    @BindView(R.id.editCountryOfIssueInputLayout) TextInputLayout editCountryOfIssueInputLayout;
    @BindView(R.id.editIssuedtInputLayout) TextInputLayout editIssuedtInputLayout;
    @BindView(R.id.editUserNationalityInputLayout) TextInputLayout editUserNationalityInputLayout;
    @BindView(R.id.editDobInputLayout) TextInputLayout editDobInputLayout;
    @BindView(R.id.personalDetailHeader) TextView personalDetailsHeader;
    @BindView(R.id.ContactDetailsHeader) TextView ContactDetailsHeader;
    @BindView(R.id.passportDetails) TextView passportDetails;
    /**
     * When turned on it copies the contact address into the billing fields, and when turned off it
     * clears them; its state is saved as the billing address's same-as-contact flag.
     */
    @BindView(R.id.emailSwitchSameAdd) Switch emailSwitchSameAdd;
    @BindView(R.id.addressSameText) TextView editSameAddressText;
    @BindView(R.id.editAddressContact) TextView editAddressContact;
    @BindView(R.id.close) ImageView close;
    @BindView(R.id.edit_title) TextView editTitle;
    @BindView(R.id.edit_profile_done) ImageView edit_profile_done;
    @BindView(R.id.editBillAddress) TextView editBillAddress;
    @BindView(R.id.editMobileNo) TextView editMobileNo;
    @BindView(R.id.editFfProg) TextView editFfProg;
    @BindView(R.id.editNationality) TextView editNationality;
    @BindView(R.id.editRadioBntMr) RadioButton editRadioBntMr;
    @BindView(R.id.editRadioBntMrs) RadioButton editRadioBntMrs;
    @BindView(R.id.editRadioBntMs) RadioButton editRadioBntMs;
    @BindView(R.id.editRadioGrp) RadioGroup editRadioGrp;
    @BindView(R.id.editEmergencyContact) TextView editEmergencyContact;
    @BindView(R.id.editEmergencyPhone) TextView editEmergencyPhone;
    /**
     * Its first entry is the localized programme hint, which validatePage and buildProfile treat
     * as meaning that no programme is chosen.
     */
    @BindView(R.id.editSpinnerFfProg) Spinner editSpinnerFfProg;


    /**
     * Anchor view for the Snackbar messages that validatePage shows.
     */
    View rootView;
    ProfileActivity activity;
    Context context;
    private ThemeStyles themeStyles;
    private Unbinder unbinder;
    /**
     * showDatePicker replaces this with a fresh instance each time it opens a dialog,
     * dateSetListener writes the chosen day into it, and updateDateField formats it, so all three
     * share this one object.
     */
    Calendar calendar;
    ViewUtils viewUtils;
    /**
     * Static, so every instance shares both formats. onCreateView recreates them, and they must
     * exist before populateForm and buildProfile format dates; display text is day, short month
     * and year, and server text is eight digits of year, month and day.
     */
    static SimpleDateFormat displayDateFormat;
    static SimpleDateFormat serverDateFormat;
    /**
     * Stored profiles decoded from the session JSON; only the first one is shown in the form.
     */
    ArrayList<TravellerProfile> profiles;
    ArrayList<String> ffProgrammes;
    /**
     * The click handler that opens a picker sets exactly one of these three flags; updateDateField
     * uses them to choose the target field and falls back to the expiry field when the first two
     * are false.
     */
    Boolean dobPickerActive = false;
    Boolean issueDatePickerActive = false;
    Boolean expiryPickerActive = false;
    /**
     * Shown while a save runs, and dismissed on success, on failure and in onStop.
     */
    LoadingDialog progressOverlay;
    /**
     * Both default to true and are overwritten from app settings in onCreateView; they decide
     * which pages Next and Previous can reach and whether Next is visible.
     */
    boolean showContactSection = true;
    boolean showPassportSection = true;

    //Date picker dialog
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // DatePicker reports the month zero-based, the same base Calendar.MONTH uses, so the
            // value is stored unchanged.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // Called only after the calendar holds the new day, so the chosen date goes into
            // whichever field the active flag names.
            updateDateField();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        // Binding has to come first, because applyLabels and applyStyles both write straight to
        // the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        applyLabels();
        rootView = view;
        // Throws ClassCastException if the host activity is not a ProfileActivity.
        activity = (ProfileActivity) getActivity();
        context = getContext();
        themeStyles = new ThemeStyles();
        applyStyles();

        viewUtils = new ViewUtils();
        // Both flags are read before updateNavigation, so the first page's Next button already
        // reflects whether any later page is enabled.
        showPassportSection = ViewUtils.isTrue(ViewUtils.getSetting("appsShowPassportSection", context));
        showContactSection = ViewUtils.isTrue(ViewUtils.getSetting("appsShowContactSection", context));
        updateNavigation();

        // Prefills both phone fields with the session country's dial code and records that prefix
        // as a tag. This runs before populateForm, so stored numbers replace the text while the
        // tag keeps the bare prefix.
        setupPhoneFields();
        // Created before populateForm, which needs them to show stored dates. They follow the
        // device locale, so the month abbreviations in the display format change with the
        // language.
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        serverDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        // Because the adapter list starts with the hint entry, position 0 means that no programme
        // is chosen.
        editSpinnerFfProg.setAdapter(createProgrammeAdapter(loadProgrammes(context), context));

        // The TypeToken carries the generic list type, so Gson builds TravellerProfile elements
        // instead of plain maps.
        Type type = new TypeToken<ArrayList<TravellerProfile>>() {}.getType();
        // Gson returns null when the stored JSON is null or empty; that case is handled just
        // below.
        profiles = new Gson().fromJson(SessionStore.getInstance(getContext()).getProfilesJson(), type);

        // With no stored profiles, the user nationality, emergency nationality, billing country
        // and contact country fields start on the country named by AppController.countryCode.
        if(profiles == null) {
            ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_CODE, AppController.countryCode).getName(), null, editUserNationalityInput);
            ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_CODE, AppController.countryCode).getName(), null, editEmgNationalityInput);
            ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_CODE, AppController.countryCode).getName(), null, editBillCountryInput);
            ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_CODE, AppController.countryCode).getName(), null, editCountryInput);
        }
        // An empty list matches neither branch, so the country fields stay blank and no profile is
        // loaded.
        if(profiles !=null && profiles.size() > 0) {
            populateForm(profiles.get(0));
        }

        // Watchers are attached after the form is filled, so the prefills above do not show field
        // errors on first display.
        attachValidationWatchers();
        // The listener is attached after populateForm, so restoring the saved switch state does
        // not copy or clear any billing fields.
        emailSwitchSameAdd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    copyAddressToBilling();
                } else {
                    clearBillingAddress();
                }
            }
        });

        // Built on the host activity; submitProfile shows it, and the save callbacks or onStop
        // dismiss it.
        progressOverlay = new LoadingDialog(activity);
        return view;
    }

    /**
     * Every label and hint comes from LocalizedStrings by key. Some hints are set on the
     * TextInputLayout and others on the input itself, so a change must keep each on the same view.
     */
    private void applyLabels(){
        editMobileNo.setText(LocalizedStrings.getString("tx_merciapps_lbl_mob_number"));
        editEmergencyContact.setText(LocalizedStrings.getString("tx_merciapps_localpl_emercon"));
        ContactDetailsHeader.setText(LocalizedStrings.getString("tx_merciapps_contact_details"));
        editEmergencyPhone.setText(LocalizedStrings.getString("tx_merciapps_localpl_emerphn"));
        editEmgNameInputLayout.setHint(LocalizedStrings.getString("tx_merciapps_localpl_emernm"));
        editEmgNationalityInput.setHint(LocalizedStrings.getString("tx_merciapps_localpl_emernatcd"));
        editNationalityInput.setHint(LocalizedStrings.getString("tx_merci_dl_nationality"));
        editAddressContact.setText(LocalizedStrings.getString("tx_merciapps_addr"));
        editNationality.setText(LocalizedStrings.getString("tx_merci_dl_nationality"));
        editStreetInputLayout.setHint(LocalizedStrings.getString("tx_merciapps_street"));
        editStateInputLayout.setHint(LocalizedStrings.getString("tx_merciapps_state"));
        editBillStateInputLayout.setHint(LocalizedStrings.getString("tx_merciapps_state"));
        editCountryInput.setHint(LocalizedStrings.getString("tx_merci_text_booking_alpi_country"));
        editBillCountryInput.setHint(LocalizedStrings.getString("tx_merci_text_booking_alpi_country"));
        editBillAddress.setText(LocalizedStrings.getString("tx_merciapps_localpl_emerbladdr"));
        editSameAddressText.setText(LocalizedStrings.getString("tx_merciapps_same_as_contact_addrress"));
        editAddress1InputLayout.setHint(LocalizedStrings.getString("tx_merciapps_address_line1"));
        editAddress2InputLayout.setHint(LocalizedStrings.getString("tx_merciapps_address_line2"));
        editCityInputLayout.setHint(LocalizedStrings.getString("tx_merci_text_booking_apis_addr_city"));
        editBillCityInputLayout.setHint(LocalizedStrings.getString("tx_merci_text_booking_apis_addr_city"));
        editBillPincodeInputLayout.setHint(LocalizedStrings.getString("tx_merciapps_address_postcode"));
        passportDetails.setText(LocalizedStrings.getString("tx_merciapps_passport_details"));
        editNumberInputLayout.setHint(LocalizedStrings.getString("tx_merciapps_number"));
        editIssuedtInputLayout.setHint(LocalizedStrings.getString("tx_merciapps_issue_date"));
        editExpdtInput.setHint(LocalizedStrings.getString("tx_merciapps_expdt"));
        editCountryOfIssueInput.setHint(LocalizedStrings.getString("tx_merciapps_country_issue"));
        personalDetailsHeader.setText(LocalizedStrings.getString("tx_merciapps_basic_details"));
        EditTitle.setText(LocalizedStrings.getString("tx_pltg_text_Title"));
        editRadioBntMr.setText(LocalizedStrings.getString("tx_merciapps_salutation_mr"));
        editRadioBntMrs.setText(LocalizedStrings.getString("tx_merciapps_salutation_mrs"));
        editRadioBntMs.setText(LocalizedStrings.getString("tx_merciapps_salutation_ms"));
        editFNameInputLayout.setHint(LocalizedStrings.getString("tx_ssci_first_name"));
        editLNameInputLayout.setHint(LocalizedStrings.getString("tx_merci_text_booking_alpi_lastname"));
        editDobInput.setHint(LocalizedStrings.getString("tx_merciapps_lbl_dob"));
        editViewEmailInputLayout.setHint(LocalizedStrings.getString("tx_merciapps_lbl_email"));
        editFfProg.setText(LocalizedStrings.getString("tx_merciapps_txt_ff_programme"));
        editFfNumberInputLayout.setHint(LocalizedStrings.getString("tx_merci_checkin_paxdtls_ffnbr"));
        editTitle.setText(LocalizedStrings.getString("tx_merciapps_edit_profile"));
        previous.setText(LocalizedStrings.getString("tx_merciapps_previous"));
        next.setText(LocalizedStrings.getString("tx_merciapps_next"));
    }

    /**
     * Each watcher revalidates its own field on every edit. Only the IDs handled in
     * FieldValidationWatcher.afterTextChanged get a check, so typing in the address, billing or
     * user nationality fields triggers none.
     */
    private void attachValidationWatchers() {

        editFNameInput.addTextChangedListener(new FieldValidationWatcher(editFNameInput, editFNameInputLayout));
        editLNameInput.addTextChangedListener(new FieldValidationWatcher(editLNameInput, editLNameInputLayout));
        editViewEmailInput.addTextChangedListener(new FieldValidationWatcher(editViewEmailInput, editViewEmailInputLayout));
        editFfNumberInput.addTextChangedListener(new FieldValidationWatcher(editFfNumberInput, editFfNumberInputLayout));
        editViewMobileNoInput.addTextChangedListener(new FieldValidationWatcher(editViewMobileNoInput, editViewMobileNoInputLayout));
        editEmgMobileNoInput.addTextChangedListener(new FieldValidationWatcher(editEmgMobileNoInput, editEmgMobileNoInputLayout));
        editEmgNameInput.addTextChangedListener(new FieldValidationWatcher(editEmgNameInput, editEmgNameInputLayout));
        editEmgNationalityInput.addTextChangedListener(new FieldValidationWatcher(editEmgNationalityInput, editEmgNationalityInputLayout));
        editUserNationalityInput.addTextChangedListener(new FieldValidationWatcher(editUserNationalityInput,editUserNationalityInputLayout));
        editStreetInput.addTextChangedListener(new FieldValidationWatcher(editStreetInput, editStreetInputLayout));
        editCityInput.addTextChangedListener(new FieldValidationWatcher(editCityInput, editCityInputLayout));
        editStateInput.addTextChangedListener(new FieldValidationWatcher(editStateInput, editStateInputLayout));
        editCountryInput.addTextChangedListener(new FieldValidationWatcher(editCountryInput, editCountryInputLayout));
        editAddress1Input.addTextChangedListener(new FieldValidationWatcher(editAddress1Input, editAddress1InputLayout));
        editAddress2Input.addTextChangedListener(new FieldValidationWatcher(editAddress2Input, editAddress2InputLayout));
        editBillCityInput.addTextChangedListener(new FieldValidationWatcher(editBillCityInput, editBillCityInputLayout));
        editBillStateInput.addTextChangedListener(new FieldValidationWatcher(editBillStateInput, editBillStateInputLayout));
        editBillPincodeInput.addTextChangedListener(new FieldValidationWatcher(editBillPincodeInput, editBillPincodeInputLayout));
        editBillCountryInput.addTextChangedListener(new FieldValidationWatcher(editBillCountryInput, editBillCountryInputLayout));
        editNationalityInput.addTextChangedListener(new FieldValidationWatcher(editNationalityInput, editNationalityInputLayout));
        editNumberInput.addTextChangedListener(new FieldValidationWatcher(editNumberInput, editNumberInputLayout));
        editIssuedtInput.addTextChangedListener(new FieldValidationWatcher(editIssuedtInput, editIssuedtInputLayout));
        editExpdtInput.addTextChangedListener(new FieldValidationWatcher(editExpdtInput, editExpdtInputLayout));
        editCountryOfIssueInput.addTextChangedListener(new FieldValidationWatcher(editCountryOfIssueInput, editCountryOfIssueInputLayout));

    }

    private void copyAddressToBilling() {
        editAddress1Input.setText(editStreetInput.getText().toString());
        editBillCityInput.setText(editCityInput.getText().toString());
        editBillStateInput.setText(editStateInput.getText().toString());
        editBillCountryInput.setText(editCountryInput.getText().toString());
    }

    private void clearBillingAddress() {
        editAddress1Input.setText("");
        editBillCityInput.setText("");
        editBillStateInput.setText("");
        editBillCountryInput.setText("");
    }

    /**
     * Applies named ThemeStyles entries to groups of bound views: the navigation buttons, page
     * header, input layouts, labels and section headers. It touches only bound views, so it must
     * run after ButterKnife.bind.
     */
    private void applyStyles() {

        ViewUtils.applyStyle(themeStyles.getStyle("primaryButtonText"), next);
        ViewUtils.applyStyle(themeStyles.getStyle("primaryButtonText"), previous);

        ViewUtils.applyStyle(themeStyles.getStyle("pageHeaderText"), editTitle);

        ArrayList inputLayouts = new ArrayList<>(Arrays.asList(
                editFNameInputLayout, editLNameInputLayout, editViewEmailInputLayout, editFfNumberInputLayout,
                editViewMobileNoInputLayout, editEmgMobileNoInputLayout, editEmgNameInputLayout, editEmgNationalityInputLayout,
                editStreetInputLayout, editCityInputLayout, editStateInputLayout, editCountryInputLayout,
                editAddress1InputLayout, editAddress2InputLayout, editBillCityInputLayout, editBillStateInputLayout,
                editBillPincodeInputLayout, editBillCountryInputLayout, editNationalityInputLayout, editNumberInputLayout,
                editIssuedtInputLayout, editExpdtInputLayout, editCountryOfIssueInputLayout, editUserNationalityInputLayout));
        ViewUtils.setThemePropertiesForViews(themeStyles.getStyle("inputText"), inputLayouts);

        ArrayList labels = new ArrayList<>(Arrays.asList(EditTitle, editFfProg, editMobileNo, editEmergencyContact, editEmergencyPhone, editAddressContact, editBillAddress));
        ViewUtils.setThemePropertiesForViews(themeStyles.getStyle("label"), labels);

        ArrayList headers = new ArrayList<>(Arrays.asList(passportDetails, ContactDetailsHeader, personalDetailsHeader));
        ViewUtils.setThemePropertiesForViews(themeStyles.getStyle("formTitleText"), headers);
    }

    /**
     * Sets the flags before opening the dialog, because dateSetListener reads them only when a
     * date is chosen. The dialog blocks future dates, and on an empty field it opens on today's
     * day and month, 30 years back.
     */
    @OnClick
    public void setDateOfBirth(){
        dobPickerActive = true;
        issueDatePickerActive = false;
        expiryPickerActive = false;
        showDatePicker(editDobInput, true, false, 30);
    }

    /**
     * The dialog blocks future dates; on an empty field it opens on today, because the year offset
     * is 0.
     */
    @OnClick
    public void setIssueDate(){
        dobPickerActive = false;
        issueDatePickerActive = true;
        expiryPickerActive = false;
        showDatePicker(editIssuedtInput, true, false, 0);
    }

    /**
     * The dialog blocks past dates, since minDate is set, and on an empty field it opens on today.
     */
    @OnClick
    public void setExpiryDate(){
        dobPickerActive = false;
        issueDatePickerActive = false;
        expiryPickerActive = true;
        showDatePicker(editExpdtInput, false, true, 0);
    }

    /**
     * Picks the dialog's starting day. It uses the field's own date when that date is not after
     * today, today when it is later, and today shifted back by the years argument when the field
     * is empty. The two boolean flags then limit the picker to at most, or at least, the current
     * moment.
     */
    private void showDatePicker(TextInputEditText inputEditText, Boolean maxDate, Boolean minDate, int years){
        // A fresh calendar drops any date left from an earlier dialog; dateSetListener later
        // writes into this same instance.
        calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = null;
        if(!TextUtils.isEmpty(inputEditText.getText().toString())) {
            Date profileDate = ViewUtils.parseDate("dd MMM yyyy", inputEditText.getText().toString());
            // Today is passed through the display format to strip the time of day, so a stored
            // date equal to today counts as not after today.
            Date today = ViewUtils.parseDate("dd MMM yyyy", displayDateFormat.format(calendar.getTime()));
            // When the field holds a later date, such as a future expiry date, the calendar stays
            // on today and the dialog opens there.
            if(!ViewUtils.isAfter(profileDate, today))
                calendar.setTime(profileDate);
            datePickerDialog =  new DatePickerDialog(context, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            // Only the year moves. With years set to 30, the dialog opens on today's month and
            // day, 30 years earlier.
            datePickerDialog = new DatePickerDialog(context, dateSetListener, calendar.get(Calendar.YEAR) - years, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        if(maxDate){
            // Limits the picker to no later than the current moment, for birth and issue dates.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }

        if(minDate){
            // Limits the picker to no earlier than the current moment, for expiry dates.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        }
        datePickerDialog.show();
    }

    @OnClick
    public void onBack(){
        // Back is handed to the host activity's own back handling.
        activity.onBackPressed();
    }

    @Override
    public void onStop() {
        // Dismissing here keeps the loading overlay from staying on after the fragment stops, even
        // if a save has not finished.
        progressOverlay.dismiss();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the ButterKnife view fields, so code that runs after the view is
        // destroyed must not rely on them.
        unbinder.unbind();
    }

    /**
     * Uses the same pattern as displayDateFormat, so the text it writes parses back in
     * showDatePicker and buildProfile.
     */
    private void updateDateField() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        if(dobPickerActive)
            editDobInput.setText(sdf.format(calendar.getTime()));
        else if(issueDatePickerActive)
            editIssuedtInput.setText(sdf.format(calendar.getTime()));
        else
            editExpdtInput.setText(sdf.format(calendar.getTime()));
    }

    @OnClick
    public void onClickNext() {
        // validatePage returns true when a field is invalid, so the page advances only when it
        // returns false.
        int currentPosition = mViewFlipper.getDisplayedChild();
        if(!validatePage(currentPosition)) {
            // The slide-in and slide-out animations are set before every move, because Previous
            // installs the reverse pair on the same flipper.
            mViewFlipper.setInAnimation(context, R.anim.slide_in_right);
            mViewFlipper.setOutAnimation(context, R.anim.slide_out_right);
            switch (currentPosition) {
                case 0:
                    // From page 0, Next goes to contact details if that page is enabled, and
                    // otherwise straight to passport details. With both disabled it stays, and
                    // updateNavigation hides Next in that case.
                    if (showContactSection) {
                        mViewFlipper.setDisplayedChild(1);
                    } else if (showPassportSection) {
                        mViewFlipper.setDisplayedChild(2);
                    }
                    break;
                case 1:
                    // From contact details, Next moves on only when the passport page is enabled;
                    // passport details is the last page, so page 2 does nothing.
                    if (showPassportSection)
                        mViewFlipper.setDisplayedChild(2);
                case 2:
                    break;
            }
            // Refreshes the visibility of Previous and Next for the page now shown.
            updateNavigation();
        } else{
            // On an invalid page the form stays put and only the keyboard is hidden; validatePage
            // has already shown the field error or Snackbar.
            UiUtils.hideKeyboard(getView(), context);
        }
    }

    @OnClick
    public void onClickPrevious() {
        // Going back never validates the page being left.
        int currentPosition = mViewFlipper.getDisplayedChild();
        // The reverse of the animation pair Next uses, so the pages slide the other way.
        mViewFlipper.setInAnimation(context, R.anim.slide_out_left);
        mViewFlipper.setOutAnimation(context, R.anim.slide_in_left);
        switch (currentPosition) {
            case 1:
                mViewFlipper.setDisplayedChild(0);
                break;
            case 2:
                // From passport details, a disabled contact page is skipped and the form returns
                // to page 0. On page 0 no case applies, and only the buttons are refreshed.
                if (showContactSection)
                    mViewFlipper.setDisplayedChild(1);
                else
                    mViewFlipper.setDisplayedChild(0);
                break;
        }
        updateNavigation();
    }

    @OnClick
    public void onClickDone(){
        // Only the page on screen is checked before saving, so fields on other pages are sent as
        // they stand.
        if(validatePage(mViewFlipper.getDisplayedChild())){
            Logger.debug("Form is not valid ");
        } else {
            submitProfile();
        }
        // The keyboard is hidden whether or not a save starts.
        UiUtils.hideKeyboard(getView(), context);
    }

    private void submitProfile() {
        // The form becomes a one-element list, the shape SaveProfileTask takes.
        ArrayList<TravellerProfile> profiles = buildProfile();
        progressOverlay.show(LocalizedStrings.getString("tx_ssci_loading_processing"), null);
        // The task runs through execute(), and its callbacks dismiss the overlay shown just
        // before, whichever way the save ends.
        new SaveProfileTask(context, profiles, new SaveCallback() {
            @Override
            public void onSuccess(Boolean success) {
                Logger.debug("Form is stored successfully");
                progressOverlay.dismiss();
                // A successful save sets the static logged-in flag and replaces this fragment with
                // ProfileActivityFragment in editProfileContainer.
                AppController.loggedIn = true;
                Navigator.showFragment(activity, new ProfileActivityFragment(), R.id.editProfileContainer, false, false);
            }

            @Override
            public void onFailure(Boolean success) {
                progressOverlay.dismiss();
                // A failure is only logged, and the user stays on the form with the entries still
                // in place.
                Logger.debug("Form is stored unsuccessfully " + success);
            }
        }).execute();
    }

    /**
     * Both phone fields start as a plus sign, the session country's dial code and a space, and the
     * same string is stored as a tag under the field's own ID. validatePage and buildProfile treat
     * text equal to that tag as no number: with dial code 44, both text and tag are "+44 ", so an
     * unchanged field is neither validated nor saved.
     */
    private void setupPhoneFields(){
        String flagName = "flag_" + SessionStore.getCountryCode(context).toLowerCase();
        // Flag resources are looked up by name, as flag_ plus the lowercase ISO code.
        Drawable drawable = ViewUtils.getDrawableByName(flagName, context);
        editViewMobileNoInput.setText("+" +  ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_CODE, SessionStore.getCountryCode(context)).getDialCode() + " ");
        // Moves the cursor to the end, so typing goes after the prefix.
        editViewMobileNoInput.setSelection(editViewMobileNoInput.getText().length());
        editViewMobileNoInput.setTag(editViewMobileNoInput.getId(),"+" +  ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_CODE, SessionStore.getCountryCode(context)).getDialCode() + " ");
        editEmgMobileNoInput.setText("+" +  ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_CODE, SessionStore.getCountryCode(context)).getDialCode() + " ");
        editEmgMobileNoInput.setSelection(editEmgMobileNoInput.getText().length());
        editEmgMobileNoInput.setTag(editEmgMobileNoInput.getId(),"+" +  ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_CODE, SessionStore.getCountryCode(context)).getDialCode() + " ");
        // Without a flag drawable, both country boxes keep their layout text until populateForm or
        // a picker result sets them.
        if(drawable!=null){
            setCountryFlag(drawable, edtMobileCountry, SessionStore.getCountryCode(context));
            setCountryFlag(drawable, edtEmgMobileCountry, SessionStore.getCountryCode(context));
        }
    }


    /**
     * Writes one stored profile into the fields. Each text value goes through
     * ViewUtils.setUserNationalityInput with the inputText style. A missing nationality, address
     * or billing address falls back to the default country from AppController.countryCode.
     */
    private void populateForm(TravellerProfile profile){

        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getFirstName(), null, editFNameInput);
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getLastName(), null, editLNameInput);
        if (profile.getDateOfBirth() != null) {
            // Stored dates carry four characters after the eight yyyyMMdd digits, so a
            // 12-character value is cut to its first 8 characters, parsed and shown in the display
            // pattern. buildProfile adds "0000" back on save.
            ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), displayDateFormat.format(ViewUtils.parseDate("yyyyMMdd", profile.getDateOfBirth().substring(0, profile.getDateOfBirth().length() - 4))), null, editDobInput);
        }

        // The emergency nationality takes the default country when the profile has no address;
        // otherwise it takes the stored emergency nationality.
        if(profile.getAddress() == null)
            ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"),ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_CODE, AppController.countryCode).getName(), null, editEmgNationalityInput);
        else
            ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getEmergencyNationality(), null, editEmgNationalityInput);

        // The user nationality is stored as a country object; the field shows its name, or the
        // default country's name when it is null.
        if(profile.getNationality() == null)
            ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"),ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_CODE, AppController.countryCode).getName(), null, editUserNationalityInput);
        else
            ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getNationality().getName(), null, editUserNationalityInput);

        // A second adapter, built from the same programme list, is used only to look up the stored
        // programme's position; the spinner's own adapter comes from the same list, so the
        // positions match.
        if(profile.getFfProgramme()!=null)
            editSpinnerFfProg.setSelection(createProgrammeAdapter(loadProgrammes(context),context).getPosition(profile.getFfProgramme()));

        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getFfNumber(), null, editFfNumberInput);
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getEmail(), null, editViewEmailInput);
        // A stored mobile country replaces the session country set by setupPhoneFields. The tag
        // keeps the session prefix, so a stored number differs from it and is saved again on Done.
        if(profile.getContactInfo()!=null && profile.getContactInfo().getMobileCountry()!=null) {
            String flagName = "flag_" + profile.getContactInfo().getMobileCountry().toLowerCase();
            Drawable drawable = ViewUtils.getDrawableByName(flagName, context);
            setCountryFlag(drawable, edtMobileCountry, profile.getContactInfo().getMobileCountry());
        }
        // The stored mobile number replaces the prefilled dial-code text.
        if(profile.getContactInfo()!=null)
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getContactInfo().getMobileNumber(), null, editViewMobileNoInput);
        // Each part of the profile is read only when the profile has it.
        if(profile.getPassportInfo()!=null) {
        // Passport values are read only when the profile holds passport info; each date is first
        // checked for null, then trimmed and reformatted the same way as the date of birth.
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getPassportInfo().getNumber(), null, editNumberInput);
        if(profile.getPassportInfo().getExpiryDate()!=null)
            ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), displayDateFormat.format(ViewUtils.parseDate("yyyyMMdd", profile.getPassportInfo().getExpiryDate().substring(0, profile.getPassportInfo().getExpiryDate().length() - 4))), null, editExpdtInput);
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getPassportInfo().getCountryOfIssue(), null, editCountryOfIssueInput);
        if(profile.getPassportInfo().getIssueDate()!=null)
            ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), displayDateFormat.format(ViewUtils.parseDate("yyyyMMdd", profile.getPassportInfo().getIssueDate().substring(0, profile.getPassportInfo().getIssueDate().length() - 4))), null, editIssuedtInput);
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getPassportInfo().getNationality(), null, editNationalityInput);
        }
        // The emergency phone country and number follow the same rules as the main mobile number
        // above.
        if(profile.getContactInfo()!=null && profile.getContactInfo().getEmergencyMobileCountry()!=null) {
            String flagName = "flag_" + profile.getContactInfo().getEmergencyMobileCountry().toLowerCase();
            Drawable drawable = ViewUtils.getDrawableByName(flagName, context);
            setCountryFlag(drawable, edtEmgMobileCountry, profile.getContactInfo().getEmergencyMobileCountry());
        }
        if(profile.getContactInfo()!=null)
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getContactInfo().getEmergencyMobileNumber(), null, editEmgMobileNoInput);
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getEmergencyName(), null, editEmgNameInput);
        // With no contact address, only the country field gets the default. Otherwise city,
        // street, country and state are filled, and the address's contact name overwrites the
        // emergency name set just above.
        if(profile.getAddress() == null)
            ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_CODE, AppController.countryCode).getName(), null, editCountryInput);
        else {
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getAddress().getCity(), null, editCityInput);
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getAddress().getContactName(), null, editEmgNameInput);
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getAddress().getStreet(), null, editStreetInput);
            ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getAddress().getCountry(), null, editCountryInput);
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getAddress().getState(), null, editStateInput);
        }
        // With no billing address, only the billing country gets the default. Otherwise the switch
        // state and all six billing fields are restored; the switch listener is not attached yet,
        // so setChecked here copies or clears nothing.
        if(profile.getBillingAddress() == null)
            ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_CODE, AppController.countryCode).getName(), null, editBillCountryInput);
        else{
        emailSwitchSameAdd.setChecked(profile.getBillingAddress().isSameAsContact());
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getBillingAddress().getAddressLine1(), null, editAddress1Input);
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getBillingAddress().getAddressLine2(), null, editAddress2Input);
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"),profile.getBillingAddress().getCity(), null, editBillCityInput);
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"),profile.getBillingAddress().getState(), null, editBillStateInput);
        ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getBillingAddress().getPostcode(), null, editBillPincodeInput);
            ViewUtils.setUserNationalityInput(themeStyles.getStyle("inputText"), profile.getBillingAddress().getCountry(), null, editBillCountryInput);
        }

        editLNameInput.setText(profile.getLastName());
        // The stored salutation is compared with the current localized labels, so a value saved
        // under another language selects no button.
        setSalutation(profile.getSalutation());
    }

    /**
     * Reads every field into a new TravellerProfile, whichever pages are enabled, and marks it
     * modified. The contact, passport, address and billing objects are inner classes, so they are
     * created through the traveller instance and attached at the end.
     */
    private ArrayList<TravellerProfile> buildProfile() {
        ArrayList<TravellerProfile> profiles = new ArrayList<TravellerProfile>();
        TravellerProfile traveller = new TravellerProfile();
        TravellerProfile.ContactInfo contactInfo = traveller.new ContactInfo();
        TravellerProfile.PassportInfo passportInfo = traveller.new PassportInfo();
        TravellerProfile.Address address = traveller.new Address();
        TravellerProfile.BillingAddressInfo billingAddressInfo = traveller.new BillingAddressInfo();
        traveller.setModified(true);
        // Personal Details Fields
        traveller.setSalutation(selectedSalutation());
        traveller.setFirstName(editFNameInput.getText().toString());
        traveller.setLastName(editLNameInput.getText().toString());

        if(!editDobInput.getText().toString().isEmpty()) {
            // A display date is parsed back and given a "0000" suffix, so eight date digits become
            // the 12 characters that populateForm cuts by four. An empty field leaves the date
            // unset.
            String formattedDob = serverDateFormat.format(ViewUtils.parseDate("dd MMM yyyy", editDobInput.getText().toString())) + "0000";
            traveller.setDateOfBirth(formattedDob);
        }
        traveller.setEmergencyNationality(editEmgNationalityInput.getText().toString());
        // The user nationality is resolved by country name into a country object, while the
        // emergency and passport nationalities are saved as plain text.
        traveller.setNationality(ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_NAME, editUserNationalityInput.getText().toString()));

        String programme = LocalizedStrings.getString("tx_merciapps_hint_ff_programme");
        // The hint entry means that no programme is chosen, so the programme stays unset; the
        // frequent flyer number is saved either way.
        if(!editSpinnerFfProg.getSelectedItem().toString().equals(programme))
            traveller.setFfProgramme(editSpinnerFfProg.getSelectedItem().toString());
        traveller.setFfNumber(editFfNumberInput.getText().toString());

        //Contact Details
        traveller.setEmail(editViewEmailInput.getText().toString());
        // Only a number changed from its dial-code prefix is saved. The same text becomes both the
        // mobile and the phone number, with the country code from the box beside it; otherwise
        // contactInfo gets none of the three.
        if(!editViewMobileNoInput.getTag(editViewMobileNoInput.getId()).equals(editViewMobileNoInput.getText().toString())) {
            contactInfo.setMobileNumber(editViewMobileNoInput.getText().toString());
            contactInfo.setPhoneNumber(editViewMobileNoInput.getText().toString());
            contactInfo.setMobileCountry(edtMobileCountry.getText().toString());
        }

        //Passport Details
        passportInfo.setNumber(editNumberInput.getText().toString());
        if(!editExpdtInput.getText().toString().isEmpty()) {
            String formattedDoe = serverDateFormat.format(ViewUtils.parseDate("dd MMM yyyy", editExpdtInput.getText().toString())) + "0000";
            passportInfo.setExpiryDate(formattedDoe);
        }
        // The country of issue is looked up by its typed name, and the found country's name is
        // saved.
        passportInfo.setCountryOfIssue(ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_NAME, editCountryOfIssueInput.getText().toString()).getName());
        if (!editIssuedtInput.getText().toString().isEmpty()) {
            String formattedDoi = serverDateFormat.format(ViewUtils.parseDate("dd MMM yyyy", editIssuedtInput.getText().toString())) + "0000";
            passportInfo.setIssueDate(formattedDoi);
        }
        passportInfo.setNationality(editNationalityInput.getText().toString());

        // The emergency number follows the same prefix-tag rule as the main mobile number.
        if(!editEmgMobileNoInput.getTag(editEmgMobileNoInput.getId()).equals(editEmgMobileNoInput.getText().toString())) {
            contactInfo.setEmergencyMobileNumber(editEmgMobileNoInput.getText().toString());
            contactInfo.setEmergencyMobileCountry(edtEmgMobileCountry.getText().toString());
        }
        traveller.setEmergencyName(editEmgNameInput.getText().toString());

        //Permanent Address
        address.setCity(editCityInput.getText().toString());
        address.setStreet(editStreetInput.getText().toString());
        address.setCountry(editCountryInput.getText().toString());
        address.setState(editStateInput.getText().toString());

        //Billing Address
        billingAddressInfo.setSameAsContact(emailSwitchSameAdd.isChecked());
        billingAddressInfo.setAddressLine1(editAddress1Input.getText().toString());
        billingAddressInfo.setAddressLine2(editAddress2Input.getText().toString());
        billingAddressInfo.setCity(editBillCityInput.getText().toString());
        billingAddressInfo.setState(editBillStateInput.getText().toString());
        billingAddressInfo.setPostcode(editBillPincodeInput.getText().toString());
        billingAddressInfo.setCountry(editBillCountryInput.getText().toString());

        traveller.setAddress(address);
        traveller.setBillingAddress(billingAddressInfo);
        traveller.setContactInfo(contactInfo);
        traveller.setPassportInfo(passportInfo);
        profiles.add(traveller);
        return profiles;
    }

    // Returns true when the given page has an invalid field
    private Boolean validatePage(int currentPage){
        // Returns true at the first invalid field, so only that field's error is refreshed and
        // later fields are not checked. A page whose fields all pass, or an index with no case,
        // gives false.
        Boolean validationStatus = false;
        switch (currentPage){
            case 0:
                // First and last names are required. With matches false, validateField rejects
                // empty text as well as text in which the pattern is found.
                if(!validateField(editFNameInput, editFNameInputLayout, 2, false, 0))
                    return true;
                if(!validateField(editLNameInput, editLNameInputLayout, 2, false, 1))
                    return true;
                // Email goes through the format check, which uses Patterns.isValidEmail instead of
                // a numbered pattern.
                if(!validateFormat(editViewEmailInput, editViewEmailInputLayout, 1, 4))
                    return true;
                String programme = LocalizedStrings.getString("tx_merciapps_hint_ff_programme");
                // When a programme is chosen, the frequent flyer number becomes required.
                if(!editSpinnerFfProg.getSelectedItem().toString().equals(programme)){
                    if(!validateField(editFfNumberInput, editFfNumberInputLayout, 3, false, 3))
                        return true;
                }
                // Without a programme, the number is only checked for its pattern, so empty text
                // does not fail here on its own.
                if(!validateField(editFfNumberInput, editFfNumberInputLayout, 3, true, 3))
                    return true;
                // A number typed with no programme chosen is refused, and a Snackbar shows the
                // programme hint text.
                if(!TextUtils.isEmpty(editFfNumberInput.getText().toString())) {
                    if(editSpinnerFfProg.getSelectedItem().toString().equals(LocalizedStrings.getString("tx_merciapps_hint_ff_programme"))) {
                        Snackbar.make(rootView, LocalizedStrings.getString("tx_merciapps_hint_ff_programme"), Snackbar.LENGTH_LONG).show();
                        return true;
                    }
                }
                // A salutation must be chosen; selectedSalutation returns empty text when no radio
                // button is checked.
                if(TextUtils.isEmpty(selectedSalutation())){
                    Snackbar.make(rootView, LocalizedStrings.getString("tx_merci_title_invalid"), Snackbar.LENGTH_LONG).show();
                    return true;
                }
                // The user nationality is checked with matches true: it fails only when pattern 7
                // is found in the text.
                if(!validateField(editUserNationalityInput, editUserNationalityInputLayout, 7, true, 14))
                    return true;
                break;
            case 1:
                // Each phone number is format-checked only when it differs from its dial-code
                // prefix tag, so an untouched prefix passes.
                if(!editViewMobileNoInput.getTag(editViewMobileNoInput.getId()).equals(editViewMobileNoInput.getText().toString())){
                    if(!validateFormat(editViewMobileNoInput, editViewMobileNoInputLayout, 4, 5))
                        return true;
                }
                if(!editEmgMobileNoInput.getTag(editEmgMobileNoInput.getId()).equals(editEmgMobileNoInput.getText().toString())){
                    if(!validateFormat(editEmgMobileNoInput, editEmgMobileNoInputLayout, 4, 6))
                        return true;
                }
                // The emergency name and nationality fail only when their pattern is found; being
                // empty is not tested.
                if(!validateField(editEmgNameInput, editEmgNameInputLayout, 2, true, 7))
                    return true;
                if(!validateField(editEmgNationalityInput, editEmgNationalityInputLayout, 7, true, 14))
                    return true;
                break;
            case 2:
                // Each passport field fails only when its pattern is found in the text, so empty
                // passport fields pass this check.
                if(!validateField(editNationalityInput, editNationalityInputLayout, 7, true, 14))
                    return true;
                if(!validateField(editNumberInput, editNumberInputLayout, 6, true, 13))
                    return true;
                if(!validateField(editIssuedtInput, editIssuedtInputLayout, 6, true, 14))
                    return true;
                if(!validateField(editExpdtInput, editExpdtInputLayout, 6, true, 14))
                    return true;
                if(!validateField(editCountryOfIssueInput, editCountryOfIssueInputLayout, 7, true, 14))
                    return true;
                break;
        }

        return validationStatus;
    }

    @OnClick
    public void onClickMobCountry() {
        // Opens the country picker on the session's country list for the current language, wrapped
        // by wrapInArrayObject. Request code 12 sends the result to the main mobile number's
        // country.
        UiUtils.openCountryPicker(wrapInArrayObject(SessionStore.getCountriesJson(AppController.languageCode, context)), LocalizedStrings.getString("tx_merci_text_do_select_country"), 12, false, getString(R.string.CountryCodesKey), LocalizedStrings.getString("tx_merci_search_here"), EditProfileFragment.this);
    }

    @OnClick
    public void onClickEmgMobCountry() {
        // Request code 13 sends the picked country to the emergency mobile number.
        UiUtils.openCountryPicker(wrapInArrayObject(SessionStore.getCountriesJson(AppController.languageCode, context)), LocalizedStrings.getString("tx_merci_text_do_select_country"), 13, false, getString(R.string.CountryCodesKey), LocalizedStrings.getString("tx_merci_search_here"), EditProfileFragment.this);
    }

    @OnClick
    public void onClickEditCountryInput() {
        // Request code 14 writes the picked country's name into the contact address country.
        UiUtils.openCountryPicker(wrapInArrayObject(SessionStore.getCountriesJson(AppController.languageCode, context)), LocalizedStrings.getString("tx_merci_text_do_select_country"), 14, false, getString(R.string.CountryCodesKey), LocalizedStrings.getString("tx_merci_search_here"), EditProfileFragment.this);
    }

    @OnClick
    public void onClickEditBillCountryInput() {
        // Request code 15 writes the picked name into the billing country.
        UiUtils.openCountryPicker(wrapInArrayObject(SessionStore.getCountriesJson(AppController.languageCode, context)), LocalizedStrings.getString("tx_merci_text_do_select_country"), 15, false, getString(R.string.CountryCodesKey), LocalizedStrings.getString("tx_merci_search_here"), EditProfileFragment.this);
    }

    @OnClick
    public void onClickEditEmgNationalityInput() {
        // Request code 17 writes the picked name into the emergency nationality.
        UiUtils.openCountryPicker(wrapInArrayObject(SessionStore.getCountriesJson(AppController.languageCode, context)), LocalizedStrings.getString("tx_merci_text_do_select_country"), 17, false, getString(R.string.CountryCodesKey), LocalizedStrings.getString("tx_merci_search_here"), EditProfileFragment.this);
    }

    @OnClick
    public void onClickEditUserNationalityInput() {
        // Request code 19 writes the picked name into the user nationality on the first page.
        UiUtils.openCountryPicker(wrapInArrayObject(SessionStore.getCountriesJson(AppController.languageCode, context)), LocalizedStrings.getString("tx_merci_text_do_select_country"), 19, false, getString(R.string.CountryCodesKey), LocalizedStrings.getString("tx_merci_search_here"), EditProfileFragment.this);
    }

    @OnClick
    public void onClickEditNationalityInput() {
        // Request code 18 writes the picked name into the passport nationality.
        UiUtils.openCountryPicker(wrapInArrayObject(SessionStore.getCountriesJson(AppController.languageCode, context)), LocalizedStrings.getString("tx_merci_text_do_select_country"), 18, false, getString(R.string.CountryCodesKey), LocalizedStrings.getString("tx_merci_search_here"), EditProfileFragment.this);
    }

    @OnClick
    public void onClickEditCountryOfIssueInput() {
        // Request code 16 writes the picked name into the passport's country of issue.
        UiUtils.openCountryPicker(wrapInArrayObject(SessionStore.getCountriesJson(AppController.languageCode, context)), LocalizedStrings.getString("tx_merci_text_do_select_country"), 16, false, getString(R.string.CountryCodesKey), LocalizedStrings.getString("tx_merci_search_here"), EditProfileFragment.this);
    }

    private void updateNavigation(){
        // The first page never shows Previous, and shows Next only if a later page is enabled.
        if(mViewFlipper.getDisplayedChild() == 0){
            previous.setVisibility(View.GONE);
            if(showContactSection || showPassportSection)
                next.setVisibility(View.VISIBLE);
            else
                next.setVisibility(View.GONE);
        } else if(mViewFlipper.getDisplayedChild() == 2){
            // Passport details is the last page, so Next is hidden there.
            previous.setVisibility(View.VISIBLE);
            next.setVisibility(View.GONE);
        } else if(mViewFlipper.getDisplayedChild() == 1){
            previous.setVisibility(View.VISIBLE);
            // From contact details, Next shows only when the passport page follows.
            if(showPassportSection)
                next.setVisibility(View.VISIBLE);
            else
                next.setVisibility(View.GONE);
        } else {
            // Any other child index shows both buttons.
            previous.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps the list in an AirlineSpinnerAdapter with the platform's plain spinner item and
     * dropdown layouts; the list order becomes the spinner order.
     */
    public ArrayAdapter<String> createProgrammeAdapter(ArrayList<String> ffProgrammes, Context context) {
        AirlineSpinnerAdapter programmeAdapter = new AirlineSpinnerAdapter(
                context,
                android.R.layout.simple_spinner_item,
                ffProgrammes);

        programmeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return programmeAdapter;
    }

    /**
     * Builds the spinner list: the localized hint first, then, from each entry of the stored
     * airline JSON, which is itself an array, its second element trimmed. For example, an entry
     * ["x", " Club "] adds "Club" after the hint.
     */
    public ArrayList<String> loadProgrammes(Context context) {
        ArrayList<String> programesAry = new ArrayList<>();
        programesAry.add(LocalizedStrings.getString("tx_merciapps_hint_ff_programme"));
        // Resets the ffProgrammes field to a new empty list; the list this method returns is a
        // separate one.
        ffProgrammes = new ArrayList<>();

        try {
            JSONArray airlines = new JSONArray(SessionStore.getAirlineListJson(AppController.languageCode, context));
            int programesLength = airlines.length();
            for (int i = 0; i < programesLength; i++) {
                programesAry.add(airlines.getJSONArray(i).getString(1).trim());
            }
        } catch (JSONException e) {
            Logger.error(e, "" + e);
        }
        return programesAry;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled, so a cancelled pick leaves the fields as they were. Each
        // known request code is passed on unchanged, and other codes reach only the superclass.
        if(resultCode == Activity.RESULT_OK){
            switch(requestCode) {
                case 12:
                    handleCountryResult(data, 12);
                    break;
                case 13:
                    handleCountryResult(data, 13);
                    break;
                case 14:
                    handleCountryResult(data, 14);
                    break;
                case 15:
                    handleCountryResult(data, 15);
                    break;
                case 16:
                    handleCountryResult(data, 16);
                    break;
                case 17:
                    handleCountryResult(data, 17);
                    break;
                case 18:
                    handleCountryResult(data, 18);
                    break;
                case 19:
                    handleCountryResult(data, 19);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the picker's "airport" extra as an ISO code, a '#', then a comma-separated list of
     * names, of which only the first is used. For example, "FR#France" gives the code FR, the flag
     * resource flag_fr and the name France. Codes 12 and 13 reset a phone field to the new dial
     * code, which drops any number already typed, and codes 14 to 19 each fill one country field.
     */
    public void handleCountryResult(Intent data, int requestCode){
        Bundle extras = data.getExtras();

        // A result without the "airport" extra is ignored.
        if (extras.containsKey("airport")) {
            String result = extras.getString("airport");
            String[] tokens = result.split("#");
            String countryiso = tokens[0];
            String[] countries = tokens[1].split(",");

            //Country image
            String flagName = "flag_" + countryiso.toLowerCase();
            Drawable drawable = ViewUtils.getDrawableByName(flagName, context);
            switch(requestCode){
                case 12:
                    editViewMobileNoInput.setText("+" + ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_CODE, countryiso).getDialCode() + " ");
                    // The tag is reset along with the text, so the new bare prefix again counts as
                    // no number.
                    editViewMobileNoInput.setTag(editViewMobileNoInput.getId(),"+" +  ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_CODE, countryiso).getDialCode() + " ");
                    setCountryFlag(drawable, edtMobileCountry, countryiso);
                    break;
                case 13:
                    editEmgMobileNoInput.setText("+" + ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_CODE, countryiso).getDialCode() + " ");
                    editEmgMobileNoInput.setTag(editEmgMobileNoInput.getId(),"+" +  ViewUtils.getInstance().getCountry(context, CountryItem.LookupKind.COUNTRY_CODE, countryiso).getDialCode() + " ");
                    setCountryFlag(drawable, edtEmgMobileCountry, countryiso);
                    break;
                case 14:
                    editCountryInput.setText(countries[0]);
                    break;
                case 15:
                    editBillCountryInput.setText(countries[0]);
                    break;
                case 16:
                    editCountryOfIssueInput.setText(countries[0]);
                    break;
                case 17:
                    editEmgNationalityInput.setText(countries[0]);
                    break;
                case 18:
                    editNationalityInput.setText(countries[0]);
                    break;
                case 19:
                    editUserNationalityInput.setText(countries[0]);
                    break;
            }
        }
    }

    /**
     * Writes the ISO code as the box's text, shows the flag on the left (or a question-mark image
     * when no flag was found) and a right arrow at the end, with 10 pixels of padding.
     */
    private void setCountryFlag(Drawable drawable, EditText editText, String countryiso) {
        editText.setText(countryiso);
        if(drawable!=null) {
            editText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, ContextCompat.getDrawable(context, R.drawable.img_arrow_right), null);
            editText.setCompoundDrawablePadding(10);
        } else{
            editText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.img_question), null, ContextCompat.getDrawable(context, R.drawable.img_arrow_right), null);
            editText.setCompoundDrawablePadding(10);
        }
    }

    /**
     * Wraps a JSON array string in an object under the key "array", the shape passed to the
     * country picker. If the input does not parse, the error is logged and "{}" is returned,
     * because the array is built before put adds anything.
     */
    private String wrapInArrayObject(String input) {
        JSONObject wrapper = new JSONObject();
        try {
            wrapper.put("array", new JSONArray(input));
        } catch (JSONException e) {
            Logger.error(e, "" + e);
        }
        return String.valueOf(wrapper);
    }

    /**
     * Revalidates one field after each text change, choosing the pattern and error code by the
     * view's ID; an ID with no case does nothing.
     */
    private class FieldValidationWatcher implements TextWatcher {
        private View inputView;
        private TextInputLayout inputLayout;

        private FieldValidationWatcher(View inputView, TextInputLayout inputLayout) {
            this.inputView = inputView;
            this.inputLayout = inputLayout;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // The codes mostly mirror validatePage. Email, though, is checked here through
            // validateField with pattern 1 as a required field, and both phone numbers through
            // pattern 4 with matches true, including a bare dial-code prefix.
            switch (inputView.getId()) {
                case R.id.editFNameInput:
                    validateField(inputView, inputLayout, 2, false, 0);
                    break;
                case R.id.editLNameInput:
                    validateField(inputView, inputLayout, 2, false, 1);
                    break;
                case R.id.editViewEmailInput:
                    validateField(inputView, inputLayout, 1, false, 4);
                    break;
                case R.id.editFfNumberInput:
                    validateField(inputView, inputLayout, 3, true, 3);
                    break;
                case R.id.editViewMobileNoInput:
                    validateField(inputView, inputLayout, 4, true, 5);
                    break;
                case R.id.editEmgMobileNoInput:
                    validateField(inputView, inputLayout, 4, true, 6);
                    break;
                case R.id.editEmgNameInput:
                    validateField(inputView, inputLayout, 2, true, 7);
                    break;
                case R.id.editEmgNationalityInput:
                    validateField(inputView, inputLayout, 7, true, 14);
                    break;
                case R.id.editNumberInput:
                    validateField(inputView, inputLayout, 6, true, 13);
                    break;
                case R.id.editIssuedtInput:
                    validateField(inputView, inputLayout, 6, true, 14);
                    break;
                case R.id.editExpdtInput:
                    validateField(inputView, inputLayout, 6, true, 14);
                    break;
                case R.id.editCountryOfIssueInput:
                    validateField(inputView, inputLayout, 7, true, 14);
                    break;
                case R.id.editNationalityInput:
                    validateField(inputView, inputLayout, 7, true, 14);
                    break;
            }
        }
    }

    /**
     * Looks up the numbered pattern in Patterns and tests it with find, so a match anywhere in the
     * text counts. With matches true, the field fails only when the pattern is found; with matches
     * false, it also fails when empty. The error state is switched to match, the message comes
     * from showFieldError, and true means valid.
     */
    public boolean validateField(View v, TextInputLayout til, int pattern, boolean matches, int errorType) {
        boolean validated = false;
        // The view must be a TextInputEditText, or the cast throws ClassCastException.
        String value = ((TextInputEditText) v).getText().toString();
        Pattern p = Patterns.getPattern(pattern);

        if (matches) {
            // the pattern describes forbidden content
            if (p.matcher(value).find()) {
                validated = false;
                til.setErrorEnabled(true);
                showFieldError(til, errorType);
            } else {
                validated = true;
                til.setErrorEnabled(false);
            }
        } else {
            // required field: must be non-empty and free of forbidden content
            if (!value.isEmpty() && !p.matcher(value).find()) {
                validated = true;
                til.setErrorEnabled(false);
            } else {
                validated = false;
                til.setErrorEnabled(true);
                showFieldError(til, errorType);
            }

        }
        return validated;
    }


    /**
     * Type 1 checks email with Patterns.isValidEmail and type 4 checks a mobile number with
     * Patterns.isValidMobile; any other type passes without touching the layout's error state.
     */
    public boolean validateFormat(View v, TextInputLayout til, int patternType, int errorType) {
        boolean validated = false;
        String value = ((TextInputEditText) v).getText().toString();

        switch (patternType) {
            case 1:
                if (!Patterns.isValidEmail(value)) {
                    til.setErrorEnabled(true);
                    showFieldError(til, errorType);
                } else {
                    til.setErrorEnabled(false);
                    validated = true;
                }
                break;
            case 4:
                if (!Patterns.isValidMobile(value)) {
                    til.setErrorEnabled(true);
                    showFieldError(til, errorType);
                } else {
                    til.setErrorEnabled(false);
                    validated = true;
                }
                break;
            default:
                validated = true;
                break;
        }

        return validated;
    }

    /**
     * Returns the checked button's label, which is the localized text set in applyLabels and the
     * value buildProfile saves, or empty text when nothing is checked.
     */
    private String selectedSalutation(){
        int selectedId = editRadioGrp.getCheckedRadioButtonId();
        if(selectedId != View.NO_ID) {
            RadioButton selected = editRadioGrp.findViewById(selectedId);
            return (String) selected.getText();
        }
        return "";
    }

    /**
     * Maps a stored salutation back to a button by comparing it with the localized labels: Mr is
     * compared case-sensitively, and Mrs and Ms ignoring case. Empty or unmatched values leave the
     * radio group unchanged.
     */
    private void setSalutation(String salutation){
        if(TextUtils.isEmpty(salutation))
            return;
        if(salutation.equals(LocalizedStrings.getString("tx_merciapps_salutation_mr")))
            editRadioGrp.check(R.id.editRadioBntMr);
        else if(salutation.equalsIgnoreCase(LocalizedStrings.getString("tx_merciapps_salutation_mrs")))
            editRadioGrp.check(R.id.editRadioBntMrs);
        else if(salutation.equalsIgnoreCase(LocalizedStrings.getString("tx_merciapps_salutation_ms")))
            editRadioGrp.check(R.id.editRadioBntMs);
    }

    /**
     * Maps an error code to a localized message. A code with no case sets no text, although
     * validateField has already turned the error state on.
     */
    private void showFieldError(TextInputLayout textLayout, int errorType) {
        switch (errorType) {
            case 0:
                textLayout.setError(LocalizedStrings.getString("tx_merciapps_invalid_first_name"));
                break;
            case 1:
                textLayout.setError(LocalizedStrings.getString("tx_merciapps_invalid_last_name"));
                break;
            case 3:
                textLayout.setError(LocalizedStrings.getString("tx_merciapps_invalid_ff_number"));
                break;
            case 4:
                textLayout.setError(LocalizedStrings.getString("tx_merciapps_invalid_email"));
                break;
            case 5:
                textLayout.setError(LocalizedStrings.getString("tx_merciapps_invalid_mob_number"));
                break;
            case 6:
                textLayout.setError(LocalizedStrings.getString("tx_merciapps_invalid_emergency_mobile"));
                break;
            case 7:
                textLayout.setError(LocalizedStrings.getString("tx_merciapps_invalid_emergency_name"));
                break;
            case 8:
                textLayout.setError(LocalizedStrings.getString("tx_merciapps_invalid_street"));
                break;
            case 9:
                textLayout.setError(LocalizedStrings.getString("tx_merciapps_invalid_city"));
                break;
            case 10:
                textLayout.setError(LocalizedStrings.getString("tx_merciapps_invalid_state"));
                break;
            case 11:
                textLayout.setError(LocalizedStrings.getString("tx_merciapps_invalid_address"));
                break;
            case 12:
                textLayout.setError(LocalizedStrings.getString("tx_merciapps_invalid_postcode"));
                break;
            case 13:
                textLayout.setError(LocalizedStrings.getString("tx_merciapps_invalid_passport_number"));
                break;
            case 14:
                textLayout.setError(LocalizedStrings.getString("tx_merciapps_invalid_default"));
                break;
        }
    }
}
