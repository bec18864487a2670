/*
 * Collects the details a traveller uses to look up a booking for check-in, checks them, and either
 * sends them to the server or hands them to the native check-in flow. onCreateView binds the views
 * and then builds state in a fixed order. initialize creates requiredFields and the helpers, the
 * spinners are filled from config, and configureRequiredFields fills requiredFields, which
 * getFieldLayouts and validateRequiredFields read later. The chosen identification type lives in
 * checkInForm's form type. The check-in button copies the typed values into checkInForm, saves it
 * in SessionStore, validates, and sends a CheckInService request or launches check-in depending on
 * the checkinType config. Server replies come back through onResponse or onError.
 */
package com.dalrotia.merci.app.checkin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.Navigator;
import com.dalrotia.merci.app.checkin.model.CheckInForm;
import com.dalrotia.merci.app.common.feedback.ErrorDisplay;
import com.dalrotia.merci.app.config.model.PnrLength;
import com.dalrotia.merci.app.session.JsonParser;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.callbacks.ApiResponseListener;
import com.dalrotia.merci.app.profile.TravellerProfile;
import com.dalrotia.merci.app.search.ui.AirportListFragment;
import com.dalrotia.merci.app.service.CheckInRequestBuilder;
import com.dalrotia.merci.app.service.CheckInService;
import com.dalrotia.merci.app.ui.LoadingDialog;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.LoginHelper;
import com.dalrotia.merci.app.utilities.Patterns;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.app.utilities.UiUtils;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the ApiResponseListener for its own CheckInService requests, so the instance
 * that sends a request is the one whose onResponse or onError receives the reply.
 */
public class CheckInFragment extends Fragment implements ApiResponseListener {

    /**
     * Set from getContext() in onCreateView and used afterwards for SessionStore, dialogs,
     * keyboards and spinner adapters, so none of those helpers may run before onCreateView.
     */
    private Context activityContext;
    /**
     * A fresh form is created on every onCreateView; the spinner listeners, the boarding point
     * result and the check-in button all write into it, and the button saves it to SessionStore.
     */
    private CheckInForm checkInForm;
    private ThemeStyles styleSheet;
    /**
     * Allowed booking reference lengths, read by validateBookingRef when the PNR check is on;
     * loadPnrLength falls back to a single allowed length of 6 when the config yields length 0.
     */
    private PnrLength pnrLength;
    private LoadingDialog loadingDialog;
    /**
     * Messages collected by handleCheckInResponse and shown by onResponse; it is cleared only on
     * the mciUserError path, while the parse-failure path appends to whatever it already holds.
     */
    private ArrayList<String> serverErrors;
    /**
     * Localized error catalogue keyed by error code, each entry an object with a localizedMessage
     * field; loaded once in initialize and reloaded by getErrorMessage when it has no entries.
     */
    private JSONObject errorMessages;
    /**
     * Built once in initialize and reused for every boarding point tap; its choice comes back
     * through onActivityResult under request code 101.
     */
    private AirportListFragment airportSearch;
    private AppCompatActivity parentActivity;
    private CheckInService checkInService;
    /**
     * Every optional row of the form; all of them are hidden each time the identification type
     * changes, before the rows of the new type are shown.
     */
    private ArrayList<View> fieldLayouts;
    /**
     * Maps an identification code (RL, ET, FF) to the codes of the extra fields it needs (SN, DD,
     * BP); filled by configureRequiredFields and read by getFieldLayouts and the validators. A
     * missing key means no extra fields for that type.
     */
    Map<String, List<String>> requiredFields;
    /**
     * These views are injected by ButterKnife.bind in onCreateView and are null until then, so
     * every setup method here must run after that call.
     */
    @BindView(R.id.checkInInputHeader)
    TextView checkInInputHeader;
    @BindView(R.id.checkInInputLayout)
    RelativeLayout checkInInputLayout;
    @BindView(R.id.airlineLayout)
    RelativeLayout airlineLayout;
    @BindView(R.id.bookingRefRelLayout)
    RelativeLayout bookingRefRelLayout;
    @BindView(R.id.bookingRefInput)
    TextInputEditText bookingRefInput;
    @BindView(R.id.eTicketNumberRelLayout)
    RelativeLayout eTicketNumberRelLayout;
    @BindView(R.id.eTicketNumberInput)
    TextInputEditText eTicketNumberInput;
    @BindView(R.id.freqFlyerRelLayout)
    RelativeLayout freqFlyerRelLayout;
    @BindView(R.id.freqFlyerInput)
    TextInputEditText freqFlyerInput;
    @BindView(R.id.lastNameInput)
    TextInputEditText lastNameInput;
    @BindView(R.id.formOfIdentificationSpinner)
    Spinner formOfIdentificationSpinner;
    @BindView(R.id.airlineSpinner)
    Spinner airlineSpinner;
    @BindView(R.id.depDateSpinner)
    Spinner depDateSpinner;
    @BindView(R.id.boardingPoint)
    TextView boardingPoint;
    @BindView(R.id.formOfIdentificationLayout)
    RelativeLayout formOfIdentificationLayout;
    @BindView(R.id.depDateLayout)
    RelativeLayout depDateLayout;
    @BindView(R.id.boardingPointLayout)
    RelativeLayout boardingPointLayout;
    @BindView(R.id.boardingPointLabel)
    TextView boardingPointLabel;
    @BindView(R.id.depDateLabel)
    TextView depDateLabel;
    @BindView(R.id.airlineLabel)
    TextView airlineLabel;
    @BindView(R.id.formOfIdentificationLabel)
    TextView formOfIdentificationLabel;
    @BindView(R.id.checkInButton)
    Button checkInButton;
    @BindView(R.id.bookingRefLayout)
    TextInputLayout bookingRefLayout;
    @BindView(R.id.eTicketNumberLayout)
    TextInputLayout eTicketNumberLayout;
    @BindView(R.id.freqFlyerLayout)
    TextInputLayout freqFlyerLayout;
    @BindView(R.id.lastNameLayout)
    TextInputLayout lastNameLayout;


    @Override
    public void onStart() {
        // setupToolbar reads styleSheet and activityContext, both set during onCreateView, which
        // the lifecycle always runs before onStart; the host activity must be a MainActivity or
        // the cast inside fails.
        setupToolbar();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Dismissing here keeps the dialog from staying on screen after the fragment stops while a
        // request is still pending; the response handlers dismiss it again when the reply arrives.
        if (loadingDialog != null) loadingDialog.dismiss();
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_checkin, container, false);
        ButterKnife.bind(this, rootView);
        activityContext = getContext();
        // Values from an earlier visit are not carried in this object; prefillFromProfile restores
        // the booking reference and last name from the copy saved in SessionStore.
        checkInForm = new CheckInForm();
        // Must come before the steps below: it creates requiredFields, fieldLayouts, pnrLength,
        // errorMessages and the loading dialog that they use.
        initialize();
        // Creates styleSheet, which the focus listeners and setupToolbar read later.
        setupLabels();
        setupSpinners();
        // Runs after initialize because it puts entries into the map created there.
        configureRequiredFields();
        prefillFromProfile();
        setupCheckInButton();
        // Kept for onResponse, which needs the activity to set the screen transition.
        parentActivity = (AppCompatActivity) getActivity();
        return rootView;
    }

    /**
     * Reads SITE_SSCI_ADDITIONAL_IDC in one of three formats: empty, a plain comma list, or
     * semicolon-separated groups of the form code:fields. The plain list "LNAME,BPOINT" gives SN
     * and BP for RL, ET and FF alike; the grouped form "RL:SN,DD;ET:SN" gives RL→[SN, DD], ET→[SN]
     * and leaves FF unset.
     */
    private void configureRequiredFields() {
        String SITE_SSCI_ADDITIONAL_IDC = LocalizedStrings.getConfig("SITE_SSCI_ADDITIONAL_IDC");
        // Without a configured field list only the last name is required for a booking reference
        if (TextUtils.isEmpty(SITE_SSCI_ADDITIONAL_IDC)) {
            List<String> lastName = new ArrayList<>();
            lastName.add("SN");
            requiredFields.put("RL", lastName);
        } else if (!SITE_SSCI_ADDITIONAL_IDC.contains(":")) {
            List<String> reqfields = new ArrayList<>();
            String[] fields = SITE_SSCI_ADDITIONAL_IDC.split(",");
            for (String fieldName : fields) {
                switch (fieldName) {
                    case "LNAME":
                        reqfields.add("SN");
                        break;
                    case "DDATE":
                        reqfields.add("DD");
                        break;
                    case "BPOINT":
                        reqfields.add("BP");
                        break;
                }
            }
            // Every recognised field is required for each identification type. All three
            // entries are the same list.
            requiredFields.put("RL", reqfields);
            requiredFields.put("ET", reqfields);
            requiredFields.put("FF", reqfields);
        } else {
            // Each field list has its Id like RL(Booking Ref), ET(E-Ticket),FF(Frequent Flyer)
            String[] groupFieldid = SITE_SSCI_ADDITIONAL_IDC.split(";");
            if (groupFieldid.length > 0) {
                for (String group :
                        groupFieldid) {
                    if (group.contains(":")) {
                        String[] groupArr = group.split(":");
                        // A group such as "RL:" splits into one element and is skipped, so that
                        // code keeps no entry.
                        if (groupArr.length >=2) {
                            String key = groupArr[0];
                            String[] values = groupArr[1].split(",");
                            ArrayList<String> fieldList = new ArrayList<>(Arrays.asList(values));
                            // A later group with the same code replaces the earlier one in the
                            // map.
                            requiredFields.put(key, fieldList);
                        }
                    }
                }
            }
        }
    }

    private void initialize() {
        setupAirportSearch();
        loadPnrLength();
        loadErrorMessages();
        requiredFields = new HashMap<>();
        // lastNameLayout is the TextInputLayout itself rather than a wrapping RelativeLayout, so
        // hiding it hides the last name field with its label and error.
        fieldLayouts = new ArrayList<>(Arrays.asList(new ViewGroup[]{airlineLayout, bookingRefRelLayout, eTicketNumberRelLayout, freqFlyerRelLayout, lastNameLayout, depDateLayout, boardingPointLayout}));
        serverErrors = new ArrayList<>();
        // One dialog is created per view and reused for every request; onStop, onResponse and
        // onError dismiss it.
        loadingDialog = new LoadingDialog(activityContext);
        checkInService = new CheckInService();
    }

    private void setupAirportSearch() {
        // The airport lists are loaded for the current AppController.languageCode; the
        // second-to-last flag is true only when the favouriteAirports config is non-empty, and the
        // other two flags are fixed.
        airportSearch = AirportListFragment.newInstance(
                SessionStore.getAirportData(AppController.languageCode, activityContext),
                SessionStore.getAirports(AppController.languageCode, activityContext),
                getString(R.string.airportCodesKey),
                LocalizedStrings.getText("tx_ssci_select_boardpoint"),
                LocalizedStrings.getText("tx_merci_search_here"),
                true,
                !TextUtils.isEmpty(LocalizedStrings.getConfig("favouriteAirports")),
                false
        );
    }

    private void setupCheckInButton() {
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.hideKeyboard(getView(), activityContext);
                // With no network only the connection error is shown; the form is neither copied,
                // saved nor validated.
                if (!ViewUtils.isNetworkAvailable(activityContext)) {
                    UiUtils.showNoConnectionError(getView(), activityContext);
                } else {
                    // Only the number field of the current form type is copied; the other two were
                    // set to null by the form spinner when this type was selected.
                    switch (checkInForm.getFormType()) {
                        case "BOOKINGREF":
                            checkInForm.setBookingRef(bookingRefInput.getText().toString());
                            break;
                        case "TICKET":
                            checkInForm.setTicketNumber(eTicketNumberInput.getText().toString());
                            break;
                        case "FF":
                            checkInForm.setFrequentFlyerNumber(freqFlyerInput.getText().toString());
                            break;
                    }
                    // The last name is copied for every type, even when the type's required list
                    // has no SN.
                    checkInForm.setLastName(lastNameInput.getText().toString());
                    checkInForm.setRequiredFields(requiredFields);
                    // The form is saved before validation, so the next visit restores what was
                    // last typed even if it was rejected.
                    SessionStore.getInstance(activityContext).saveCheckInForm(checkInForm);
                    // Computed once because isFormValid also sets the error text of each field it
                    // checks.
                    boolean isFormValid = isFormValid();
                    String checkinType = LocalizedStrings.getConfig("checkinType");
                    // checkinType selects the path: MCI sends a server request, SSCI launches
                    // native check-in, and any other value does nothing after validation.
                    if (isFormValid && checkinType.equals("MCI")) {
                        Map<String, Object> checkinRequestFormData = CheckInRequestBuilder.getInstance().buildFormData(checkInForm, activityContext);
                        // When the builder returns null, no dialog is shown and nothing is sent.
                        if (checkinRequestFormData != null) {
                            Map<CheckInService.RequestField, Object> form = LoginHelper.createRequest(checkinRequestFormData, "CHECKIN_REQUEST", "FORM");
                            // Shown before the request is sent; onResponse and onError both
                            // dismiss it.
                            loadingDialog.show(LocalizedStrings.getText("tx_ssci_loading_retrieving_trip"), null);
                            checkInService.sendRequest(form, CheckInFragment.this);
                        }
                    }

                    if (isFormValid && checkinType.equals("SSCI")) {
                        UiUtils.launchCheckIn(checkInForm, activityContext, "type_native_checkin");
                    }
                }
            }
        });
    }

    private boolean isFormValid() {
        boolean isValid = true;
        // A form type not listed here leaves isValid true, so only the three known types are
        // checked.
        switch (checkInForm.getFormType()) {
            case "BOOKINGREF": {
                // Both checks run so that every field shows its error
                boolean bookingRefValid = validateBookingRef(bookingRefInput.getText().toString(), true);
                // requiredFields has no RL entry only in the grouped config format without an RL
                // group; validateRequiredFields treats that null list as valid.
                boolean fieldsValid = validateRequiredFields(requiredFields.get("RL"));
                isValid = bookingRefValid && fieldsValid;
                break;
            }
            case "TICKET": {
                boolean ticketValid = validateETicket(eTicketNumberInput.getText().toString());
                boolean fieldsValid = validateRequiredFields(requiredFields.get("ET"));
                isValid = ticketValid && fieldsValid;
                break;
            }
            case "FF": {
                boolean freqFlyerValid = validateFreqFlyer(freqFlyerInput.getText().toString());
                boolean fieldsValid = validateRequiredFields(requiredFields.get("FF"));
                isValid = freqFlyerValid && fieldsValid;
                break;
            }
        }
        return isValid;
    }

    /**
     * A null or empty list counts as valid. For SN the last name is checked with validateLastName,
     * which also sets its error text; once isValid is false the && skips later checks. For example
     * [SN] with "Li" returns true, and with "L" returns false and shows the length error.
     */
    private boolean validateRequiredFields(List<String> requiredFields) {
        boolean isValid = true;
        if (requiredFields != null && !requiredFields.isEmpty()) {
            isValid = true;
            for (String field : requiredFields) {
                switch (field) {
                    case "SN":
                        if (isValid && validateLastName(lastNameInput.getText().toString())) {
                            isValid = true;
                        } else {
                            isValid = false;
                        }
                        break;
                    case "DD":
                        break;
                    case "BP":
                        break;
                }
            }
        }
        return isValid;
    }

    @Override
    public void onResponse(String tag, String errorOrTripJson) {
        // The dialog is dismissed before the isAdded() check, so it never stays up when that check
        // fails.
        loadingDialog.dismiss();
        // All UI work is skipped when the fragment is no longer attached to its activity, since
        // getView() and the activity would then not be usable.
        if (isAdded()) {
            switch (tag) {
                case "CHECKIN_REQUEST":
                    // handleCheckInResponse returns false on success; the raw reply is then handed
                    // to AppController.setTag before trip details open.
                    if (!handleCheckInResponse(errorOrTripJson, activityContext)) {
                        AppController.getInstance().setTag(errorOrTripJson);
                        Navigator.openTripDetails(null, null, activityContext);
                        // Applied right after starting the next screen so it slides up while the
                        // current one stays still.
                        parentActivity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                    } else {
                        // serverErrors was filled by handleCheckInResponse during the call just
                        // above.
                        ErrorDisplay.show(getView(), serverErrors);
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(String tag, String error) {
        loadingDialog.dismiss();
        if (isAdded()) {
            // Shows the catalogue message for error code 7072 rather than the raw error, which
            // only goes to the log.
            showError("7072");
            timber.log.Timber.e(error);
        }
    }

    private void prefillFromProfile() {
        if (AppController.loggedIn) {
            // Profile values are used only while logged in; the saved form below overrides them.
            TravellerProfile userProfile = SessionStore.getInstance(activityContext).getProfile();

            if (!TextUtils.isEmpty(userProfile.getLastName()))
                lastNameInput.setText(userProfile.getLastName());
            if (!TextUtils.isEmpty(userProfile.getFrequentFlyerNumber()))
                freqFlyerInput.setText(userProfile.getFrequentFlyerNumber());
        }

        // If we have a saved form lets update fields accordingly, overriding any data from user profile
        CheckInForm savedCheckinForm = SessionStore.getInstance(activityContext).getCheckInForm();
        // Only the booking reference and last name are restored from the saved form; the ticket
        // and frequent flyer numbers are not.
        if (savedCheckinForm != null) {
            if (!TextUtils.isEmpty(savedCheckinForm.getBookingRef())) bookingRefInput.setText(savedCheckinForm.getBookingRef());
            if (!TextUtils.isEmpty(savedCheckinForm.getLastName())) lastNameInput.setText(savedCheckinForm.getLastName());
        }

        // Move cursors to the end of prefilled text
        lastNameInput.setSelection(lastNameInput.getText().length());
        bookingRefInput.setSelection(bookingRefInput.getText().length());
        freqFlyerInput.setSelection(freqFlyerInput.getText().length());
    }

    private void setupSpinners() {
        setupFormSpinner();
        setupAirlineSpinner();
        setupDepDateSpinner();
    }

    private void setupAirlineSpinner() {
        // Maps spinner position to airline code, because the spinner shows names and setAirline
        // needs the code.
        Map<Integer, String> airlineMap = new HashMap<>();
        ArrayList<String> items = buildAirlineOptions(airlineMap);
        airlineSpinner.setAdapter(UiUtils.createSpinnerAdapter(items, activityContext));
        airlineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Moves focus to the root view so no text field keeps focus or keyboard after a
                // choice.
                getView().requestFocus();
                UiUtils.hideKeyboard(getView(), activityContext);
                // Stores the code at the selected position, not the displayed name.
                checkInForm.setAirline(airlineMap.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    private void setupFormSpinner() {
        // Maps spinner position to the config key (FF_NUM, E_TKT, REC_LOC) built by
        // buildFormOptions.
        Map<Integer, String> map = new HashMap<>();
        ArrayList<String> items = buildFormOptions(map);
        formOfIdentificationSpinner.setAdapter(UiUtils.createSpinnerAdapter(items, activityContext));
        formOfIdentificationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                UiUtils.hideKeyboard(getView(), activityContext);
                // Hiding every row first means only the rows for the newly chosen type stay
                // visible afterwards.
                ViewUtils.hideViews(fieldLayouts);
                if (getView() != null) getView().requestFocus();
                // For the config "REC_LOC,E_TKT", position 0 gives REC_LOC and position 1 gives
                // E_TKT.
                switch (map.get(position)) {
                    case "FF_NUM":
                        // Frequent flyer is the only type that shows the airline row.
                        ArrayList<View> freqFlyerViews = new ArrayList<>(Arrays.asList(new RelativeLayout[]{freqFlyerRelLayout, airlineLayout}));
                        // Adds the rows of the type's required fields, such as the last name row
                        // when FF requires SN.
                        freqFlyerViews.addAll(getFieldLayouts("FF"));
                        ViewUtils.showViews(freqFlyerViews);
                        // The form type stored here (FF, TICKET, BOOKINGREF) differs from the
                        // config key; these are the strings setupCheckInButton and isFormValid
                        // switch on. Clearing the other two numbers keeps a value typed under an
                        // earlier type out of the saved form.
                        checkInForm.setFormType("FF");
                        checkInForm.setBookingRef(null);
                        checkInForm.setTicketNumber(null);
                        break;
                    case "E_TKT":
                        ArrayList<View> ticketViews = new ArrayList<>(Arrays.asList(new RelativeLayout[]{eTicketNumberRelLayout}));
                        ticketViews.addAll(getFieldLayouts("ET"));
                        ViewUtils.showViews(ticketViews);
                        checkInForm.setFormType("TICKET");
                        checkInForm.setBookingRef(null);
                        checkInForm.setFrequentFlyerNumber(null);
                        break;
                    case "REC_LOC":
                        ArrayList<View> bookingRefViews = new ArrayList<>(Arrays.asList(new RelativeLayout[]{bookingRefRelLayout}));
                        bookingRefViews.addAll(getFieldLayouts("RL"));
                        ViewUtils.showViews(bookingRefViews);
                        checkInForm.setFormType("BOOKINGREF");
                        checkInForm.setTicketNumber(null);
                        checkInForm.setFrequentFlyerNumber(null);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    private void setupDepDateSpinner() {
        // Maps spinner position to departure date in epoch milliseconds, as built by
        // buildDepDateOptions.
        Map<Integer, Long> map = new HashMap<>();
        ArrayList<String> items = buildDepDateOptions(map);
        depDateSpinner.setAdapter(UiUtils.createSpinnerAdapter(items, activityContext));
        depDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                getView().requestFocus();
                UiUtils.hideKeyboard(getView(), activityContext);
                // The stored value carries the time of day at which the list was built, not
                // midnight.
                checkInForm.setDepartureDate(map.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    /**
     * Turns the required field codes of one identification type into their rows. A missing or
     * empty entry gives an empty list and unknown codes are ignored; for RL→[SN, BP] the result is
     * [lastNameLayout, boardingPointLayout].
     */
    public ArrayList<View> getFieldLayouts(String idc) {
        ArrayList<View> views = new ArrayList<>();
        List<String> idcList = requiredFields.get(idc);
        if (idcList != null && idcList.size() > 0) {
            for (String key : idcList) {
                switch (key) {
                    case "SN":
                        views.add(lastNameLayout);
                        break;
                    case "DD":
                        views.add(depDateLayout);
                        break;
                    case "BP":
                        views.add(boardingPointLayout);
                        break;
                }
            }
        }
        return views;
    }

    /**
     * The order follows the config, and unknown keys are skipped without taking an index, so map
     * keys stay equal to item positions: "E_TKT,XX,REC_LOC" gives 0→E_TKT and 1→REC_LOC. A null
     * config gives an empty spinner.
     */
    private ArrayList<String> buildFormOptions(Map<Integer, String> map) {
        ArrayList<String> items = new ArrayList<>();
        String availableForms = LocalizedStrings.getConfig("SITE_SSCI_CHECKN_IDCFORMS");
        if (availableForms != null) {
            String[] formList = availableForms.split(",");
            int i = 0;
            for (String key : formList) {
                switch (key) {
                    case "FF_NUM":
                        map.put(i++, "FF_NUM");
                        items.add(ViewUtils.formatLabel(LocalizedStrings.getText("tx_merci_checkin_paxdtls_ffnbr")));
                        break;
                    case "E_TKT":
                        map.put(i++, "E_TKT");
                        items.add(ViewUtils.formatLabel(LocalizedStrings.getText("tx_merci_checkin_home_etktnbr")));
                        break;
                    case "REC_LOC":
                        map.put(i++, "REC_LOC");
                        items.add(ViewUtils.formatLabel(LocalizedStrings.getText("tx_merci_checkin_bookingref")));
                        break;
                }
            }
        }
        return items;
    }

    private ArrayList<String> buildAirlineOptions(Map<Integer, String> map) {
        ArrayList<String> items = new ArrayList<>();
        String operatingAirlineList = LocalizedStrings.getConfig("SITE_SSCI_OP_AIR_LINE");
        String groupAirlineList = LocalizedStrings.getConfig("SITE_SSCI_GRP_AIR_LINE");
        // The operating and group lists are joined, so a code present in both appears twice in the
        // spinner.
        String airlineCodeList = operatingAirlineList + "," + groupAirlineList;
        Map<String, String> airlineNameMap = loadAirlineNames();
        String[] airlineCodes = airlineCodeList.split(",");
        int i = 0;
        for (String airlineCode : airlineCodes) {
            // Codes with no name are skipped and i advances only when an item is added, keeping
            // map keys aligned with spinner positions: codes K1,K2,K3 with names only for K1 and
            // K3 give 0→K1 and 1→K3.
            if (airlineNameMap.containsKey(airlineCode)) {
                items.add(airlineNameMap.get(airlineCode));
                map.put(i++, airlineCode);
            }
        }
        return items;
    }

    /**
     * Builds numberOfDays + 2 consecutive days starting yesterday, so a SITE_SSCI_MAX_DEP_DAYS of
     * 3 gives five entries, from yesterday through three days after today. Dates use the
     * androidDate config pattern or "dd MMM yyyy", in the device locale; i and idx always hold the
     * same value.
     */
    private ArrayList<String> buildDepDateOptions(Map<Integer, Long> map) {
        int i = 0;
        Integer numberOfDays = ViewUtils.toInt(LocalizedStrings.getConfig("SITE_SSCI_MAX_DEP_DAYS"));
        ArrayList<String> items = new ArrayList<>();
        String configDateFormat = LocalizedStrings.getConfig("androidDate");
        String dateformat = TextUtils.isEmpty(configDateFormat) ? "dd MMM yyyy" : configDateFormat;
        DateFormat df = new SimpleDateFormat(dateformat, Locale.getDefault());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1); // Start from yesterday
        for (int idx = 0; idx < numberOfDays + 2; idx++) {
            items.add(df.format(c.getTime()));
            map.put(i++, c.getTimeInMillis());
            c.add(Calendar.DATE, 1);
        }
        return items;
    }

    private void setupLabels() {
        // styleSheet is created here before the input setups, whose focus runnables and
        // setupToolbar read it later.
        styleSheet = new ThemeStyles();
        ViewUtils.applyStyle(styleSheet.getStyle("formTitleText"), LocalizedStrings.getText("tx_ssci_idc_enter_idc_info"), null, checkInInputHeader);
        ViewUtils.applyStyle(styleSheet.getStyle("label"), ViewUtils.formatLabel(LocalizedStrings.getText("tx_merci_checkin_home_type_selector")), null, formOfIdentificationLabel);
        ViewUtils.applyStyle(styleSheet.getStyle("label"), ViewUtils.formatLabel(LocalizedStrings.getText("tx_merci_text_booking_airline")), null, airlineLabel);
        ViewUtils.applyStyle(styleSheet.getStyle("label"), ViewUtils.formatLabel(LocalizedStrings.getText("tx_merciapps_label_dept_date")), null, depDateLabel);
        ViewUtils.applyStyle(styleSheet.getStyle("label"), ViewUtils.formatLabel(LocalizedStrings.getText("tx_ssci_boarding_point")), null, boardingPointLabel);
        ViewUtils.applyStyle(styleSheet.getStyle("inputText"), LocalizedStrings.getText("tx_ssci_boarding_point"), null, boardingPoint);
        ViewUtils.applyStyle(styleSheet.getStyle("primaryButtonText"), LocalizedStrings.getText("tx_ssci_idc_start_checkin"), null, checkInButton);
        setupBookingRefInput();
        setupETicketInput();
        setupFreqFlyerInput();
        setupLastNameInput();
        setupBoardingPointClick();
    }

    private void setupBoardingPointClick() {
        boardingPointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 101 is the one onActivityResult matches to read the chosen airport.
                airportSearch.setTargetFragment(CheckInFragment.this, 101);
                airportSearch.show(getFragmentManager(), "airport_list");
            }
        });
    }

    private void setupLastNameInput() {
        lastNameLayout.setHint(ViewUtils.formatLabel(LocalizedStrings.getText("tx_merci_text_home_lastname")));
        // Validates on every edit, so the last name error updates while the user types.
        lastNameInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* unused */ }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { /* unused */ }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                validateLastName(name);
            }

        });
    }

    /**
     * Accepts names of 2 to 40 characters that the pattern from Patterns.getPattern(2) does not
     * match anywhere, since find() looks for a match at any position. An empty or one-character
     * name gets the minimum length message and anything over 40 gets the maximum length message;
     * each failure shows its error and returns false.
     */
    private boolean validateLastName(String name) {
        boolean isValid = false;
        if (TextUtils.isEmpty(name)) {
            lastNameLayout.setErrorEnabled(true);
            lastNameLayout.setError(LocalizedStrings.getText("tx_ssci_idc_name_more_than_two_char"));
        } else if (name.length() < 2) {
            lastNameLayout.setError(LocalizedStrings.getText("tx_ssci_idc_name_more_than_two_char"));
            lastNameLayout.setErrorEnabled(true);
        } else if (name.length() > 40) {
            lastNameLayout.setError(LocalizedStrings.getText("tx_ssci_idc_name_less_forty_char"));
            lastNameLayout.setErrorEnabled(true);
        } else if (Patterns.getPattern(2).matcher(name).find()) {
            lastNameLayout.setError(LocalizedStrings.getText("tx_ssci_idc_name_no_spl"));
            lastNameLayout.setErrorEnabled(true);
        } else {
            lastNameLayout.setErrorEnabled(false);
            isValid = true;
        }
        return isValid;
    }

    private void setupBookingRefInput() {
        bookingRefInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the field's own hint is cleared and the floating label restored;
                // on gaining focus the keyboard opens and the placeholder is styled in a posted
                // runnable, which runs after the current focus event has been handled.
                if (!hasFocus) {
                    bookingRefInput.setHint("");
                    bookingRefLayout.setHint(ViewUtils.formatLabel(LocalizedStrings.getText("tx_merci_checkin_bookingref")));
                } else {
                    UiUtils.showKeyboard(bookingRefInput, activityContext);
                    bookingRefInput.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.applyStyle(styleSheet.getStyle("hintText"), LocalizedStrings.getText("tx_merci_checkin_reclocph"), null, bookingRefInput);
                        }
                    });
                }
            }
        });
        bookingRefInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clears any error before each edit; afterTextChanged then sets it again if the
                // new text fails.
                bookingRefLayout.setErrorEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { /* unused */ }

            @Override
            public void afterTextChanged(Editable s) {
                String enteredRef = s.toString();
                // While typing only emptiness is flagged; the PNR length check runs only from
                // isFormValid, which passes true.
                validateBookingRef(enteredRef, false);
            }

        });

        bookingRefLayout.setHint(ViewUtils.formatLabel(LocalizedStrings.getText("tx_merci_checkin_bookingref")));
        // The length filter comes from SITE_SSCI_REC_LOC_LENGTH, while validation uses the allowed
        // lengths in pnrLength.
        setMaxLength(ViewUtils.toInt(LocalizedStrings.getConfig("SITE_SSCI_REC_LOC_LENGTH")), bookingRefInput);
    }

    /**
     * An empty reference shows the alphanumeric message. With withPnrCheck, ViewUtils.isInvalidPnr
     * decides against pnrLength's allowed lengths and the message comes from catalogue code
     * 2130017; if that lookup throws, the error stays enabled with its earlier text and the result
     * is still false.
     */
    private boolean validateBookingRef(String enteredRef, boolean withPnrCheck) {
        boolean isValid = false;
        if (TextUtils.isEmpty(enteredRef)) {
            bookingRefLayout.setErrorEnabled(true);
            bookingRefLayout.setError(LocalizedStrings.getText("tx_ssci_idc_only_alphanumeric"));
        } else if (withPnrCheck && ViewUtils.isInvalidPnr(enteredRef, pnrLength.getAllowedLengths())) {
            bookingRefLayout.setErrorEnabled(true);
            try {
                bookingRefLayout.setError(errorMessages.getJSONObject("2130017").getString("localizedMessage"));
            } catch (JSONException e) {
                timber.log.Timber.e(e);
            }
        } else {
            bookingRefLayout.setErrorEnabled(false);
            isValid = true;
        }
        return isValid;
    }

    private void setupETicketInput() {
        eTicketNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same hint swap as the booking reference field: the label returns on blur and the
                // placeholder is styled after focus is handled.
                if (!hasFocus) {
                    eTicketNumberInput.setHint("");
                    eTicketNumberLayout.setHint(ViewUtils.formatLabel(LocalizedStrings.getText("tx_merci_checkin_home_etktnbr")));
                } else {
                    UiUtils.showKeyboard(eTicketNumberInput, activityContext);
                    eTicketNumberInput.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.applyStyle(styleSheet.getStyle("hintText"), LocalizedStrings.getText("tx_merci_checkin_ETicketLocPH"), null, eTicketNumberInput);
                        }
                    });
                }
            }
        });

        eTicketNumberInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* unused */ }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { /* unused */ }

            @Override
            public void afterTextChanged(Editable s) {
                String eTicketNumber = s.toString();
                validateETicket(eTicketNumber);
            }

        });
        eTicketNumberLayout.setHint(ViewUtils.formatLabel(LocalizedStrings.getText("tx_merci_checkin_home_etktnbr")));
        // The same SITE_SSCI_E_TKT_LENGTH value is read again in validateETicket as the upper
        // bound.
        setMaxLength(ViewUtils.toInt(LocalizedStrings.getConfig("SITE_SSCI_E_TKT_LENGTH")), eTicketNumberInput);
    }

    /**
     * Rejects only empty input, with the numeric message, and input longer than
     * SITE_SSCI_E_TKT_LENGTH, with catalogue code 2130405; there is no lower bound or digit check
     * here.
     */
    private boolean validateETicket(String eTicketNumberStr) {
        boolean isValid = false;
        Integer eTicketLength = ViewUtils.toInt(LocalizedStrings.getConfig("SITE_SSCI_E_TKT_LENGTH"));
        if (TextUtils.isEmpty(eTicketNumberStr)) {
            eTicketNumberLayout.setErrorEnabled(true);
            eTicketNumberLayout.setError(LocalizedStrings.getText("tx_ssci_idc_only_numeric"));
        } else if (eTicketNumberStr.length() > eTicketLength) {
            eTicketNumberLayout.setErrorEnabled(true);
            try {
                eTicketNumberLayout.setError(errorMessages.getJSONObject("2130405").getString("localizedMessage"));
            } catch (JSONException e) {
                timber.log.Timber.e(e);
            }
        } else {
            eTicketNumberLayout.setErrorEnabled(false);
            isValid = true;
        }
        return isValid;
    }

    private void setupFreqFlyerInput() {
        freqFlyerInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    freqFlyerInput.setHint("");
                    freqFlyerLayout.setHint(ViewUtils.formatLabel(LocalizedStrings.getText("tx_merciapps_ff_number")));
                } else {
                    UiUtils.showKeyboard(freqFlyerInput, activityContext);
                    freqFlyerInput.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.applyStyle(styleSheet.getStyle("hintText"), LocalizedStrings.getText("tx_merci_checkin_FFLocPH"), null, freqFlyerInput);
                        }
                    });
                }
            }
        });
        freqFlyerLayout.setHint(ViewUtils.formatLabel(LocalizedStrings.getText("tx_merciapps_ff_number")));
        Integer freFlyerMaxLength = ViewUtils.toInt(LocalizedStrings.getConfig("SITE_SSCI_FQTV_LENGTH"));
        // The length filter is set directly instead of through setMaxLength, so
        // UiUtils.configureInput is not applied to this field.
        freqFlyerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(freFlyerMaxLength)});
        freqFlyerInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* unused */ }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { /* unused */ }

            @Override
            public void afterTextChanged(Editable s) {
                String freqFlyer = s.toString();
                validateFreqFlyer(freqFlyer);
            }

        });
    }

    /**
     * The only rule for the frequent flyer number is that it is not empty.
     */
    private boolean validateFreqFlyer(String freqFlyer) {
        boolean isValid = false;
        if (TextUtils.isEmpty(freqFlyer)) {
            freqFlyerLayout.setErrorEnabled(true);
            freqFlyerLayout.setError(LocalizedStrings.getText("tx_ssci_idc_only_alphanumeric"));
        } else {
            freqFlyerLayout.setErrorEnabled(false);
            isValid = true;
        }
        return isValid;
    }

    private void setMaxLength(Integer maxLength, TextInputEditText inputField) {
        // setFilters replaces the field's whole filter array with this single length filter before
        // UiUtils.configureInput runs.
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        UiUtils.configureInput(inputField);
    }

    private void setupToolbar() {
        // The cast requires the host to be a MainActivity; the screen title replaces the logo
        // while this fragment is shown.
        MainActivity masterActivity = (MainActivity) getActivity();
        masterActivity.setNavigationIcon(ContextCompat.getDrawable(activityContext, R.drawable.img_menu_reversed));
        masterActivity.getTitleLogo().setVisibility(View.GONE);
        masterActivity.getScreenTitle().setVisibility(View.VISIBLE);
        ViewUtils.applyStyle(styleSheet.getStyle("pageHeaderText"), LocalizedStrings.getText("tx_merciapps_mytrip_checkin"), LocalizedStrings.getText("tx_merciapps_mytrip_checkin"), masterActivity.getScreenTitle());
        UiUtils.setStatusBarColor((AppCompatActivity) getActivity(), R.color.pageHeaderBackground, activityContext);
        setupDrawer(masterActivity);
    }

    private void setupDrawer(MainActivity masterActivity) {
        // Replaces the activity's drawer opener so the menu icon opens the drawer from the start
        // side.
        masterActivity.setDrawerOpener(new MainActivity.DrawerOpener() {
            @Override
            public void openDrawer(DrawerLayout drawerLayout) {
                // Gravity.START follows layout direction, so the drawer opens from the right in
                // right-to-left locales.
                drawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    /**
     * Starts from the SITE_SSCI_FQTV_ARLNE_LIST config map, then adds or overrides entries from
     * the airline list JSON, an array of arrays whose first two items are code and name, both
     * trimmed; [["K1"," Name One "]] adds K1→"Name One". Shorter entries are skipped, and a parse
     * error stops the loop but keeps what was added before it.
     */
    private Map<String, String> loadAirlineNames() {
        Map<String, String> airlineNames = JsonParser.toMap(LocalizedStrings.getConfig("SITE_SSCI_FQTV_ARLNE_LIST"));
        try {
            JSONArray airlineInfo = new JSONArray(SessionStore.getAirlineListJson(AppController.languageCode, activityContext));
            for (int i = 0, l = airlineInfo.length(); i < l; i++) {
                JSONArray airline = airlineInfo.getJSONArray(i);
                if (airline.length() >= 2) {
                    airlineNames.put(airline.getString(0).trim(), airline.getString(1).trim());
                }
            }
        } catch (JSONException e) {
            timber.log.Timber.e(e);
        }
        return airlineNames;
    }

    private void loadErrorMessages() {
        // Loads only once; on a parse failure errorMessages stays null.
        if (errorMessages == null) {
            try {
                errorMessages = new JSONObject(SessionStore.getErrorMessagesJson(AppController.languageCode, activityContext));
            } catch (JSONException exception) {
                timber.log.Timber.e(exception, String.valueOf(exception));
            }
        }
    }

    private void loadPnrLength() {
        pnrLength = ViewUtils.parsePnrLength(LocalizedStrings.getConfig("pnrCharLength"));
        // A parsed length of 0 falls back to a length of 6 with 6 as the only allowed length.
        if (pnrLength.getLength() == 0) {
            pnrLength.setLength(6);
            pnrLength.setAllowedLengths(new ArrayList<Integer>() {{
                add(6);
            }});
        }
    }

    // Returns true when the response carries an error, which is then collected in serverErrors
    private boolean handleCheckInResponse(String responseStr, Context context) {
        // Starts true and becomes false only when parsing finishes without finding an
        // mciUserError. A homePageId other than the check-in index, or an index reply without
        // mciUserError, counts as success.
        boolean hasError = true;
        try {
            JSONObject responseObj = new JSONObject(responseStr);
            String homePageId = responseObj.getString("homePageId");
            //check Home page Id
            if (homePageId.equals("merci_checkin_MSSCICheckinIndex")) {
                // Any missing key on this path throws a JSONException, which the catch below turns
                // into an error.
                JSONObject data = responseObj.getJSONObject("data")
                        .getJSONObject("checkIn")
                        .getJSONObject("MSSCICheckinIndex")
                        .getJSONObject("requestParam");

                if (data.has("CPRIdentification") && data.getJSONObject("CPRIdentification").has("mciUserError")) {

                    serverErrors.clear();

                    JSONObject error = data.getJSONObject("CPRIdentification").getJSONObject("mciUserError");
                    // A missing errorCode or errorDesc key throws and is handled below; an empty
                    // errorCode adds no message but still returns true, leaving serverErrors
                    // empty.
                    if (!TextUtils.isEmpty(error.getString("errorCode"))) {
                        String errorCode = error.getString("errorCode");
                        String errorDescription = error.getString("errorDesc");
                        String operatingAirline = LocalizedStrings.getConfig("SITE_SSCI_OP_AIR_LINE");
                        // Only error code 213001065 has its "%[operating airline]" placeholder
                        // replaced, using the raw SITE_SSCI_OP_AIR_LINE value when that config is
                        // set.
                        if (errorCode.equals("213001065") && operatingAirline != null) {
                            errorDescription = errorDescription.replace("%[operating airline]", operatingAirline);
                        }
                        serverErrors.add(errorDescription);
                    }
                    return hasError;
                }
            }
            hasError = false;
        } catch (JSONException | NullPointerException ex) {
            timber.log.Timber.e(ex, String.valueOf(ex));
            // Any parse failure reports the catalogue message for code 21400069 and keeps hasError
            // true.
            serverErrors.add(getErrorMessage("21400069", context));
        }
        return hasError;
    }

    /**
     * Returns the localized message for a code, or an empty string when the code has no entry or
     * the lookup throws; a catalogue with no entries is reloaded from SessionStore first.
     */
    private String getErrorMessage(String code, Context context) {
        String errorMessage = "";
        try {
            if (errorMessages.length() == 0) {
                errorMessages = new JSONObject(SessionStore.getErrorMessagesJson(AppController.languageCode, context));
            }
            errorMessage = errorMessages.getJSONObject(code).getString("localizedMessage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorMessage;
    }

    private void showError(String errorCode) {
        // No error is shown when isAdded() is false.
        if (isAdded())
            ErrorDisplay.show(getView(), new ArrayList<>(Collections.singletonList(getErrorMessage(errorCode, activityContext))));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101, from the boarding point search, is handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    Bundle extras = data.getExtras();
                    // Acts only when the extras are not empty, the search was not closed with
                    // back, and an airport string is present.
                    if (!extras.isEmpty() && !extras.getBoolean("isBackClicked") && !TextUtils.isEmpty(extras.getString("airport"))) {
                        // The result string is split at "#" into code and description, and the
                        // description is cut at its first comma: "ABC#Alpha Field,Region" gives
                        // code "ABC" and the label "Alpha Field".
                        String airportCode = extras.getString("airport").split("#")[0];
                        String airportDesc = extras.getString("airport").split("#")[1].split(",")[0];
                        boardingPoint.setText(airportDesc);
                        checkInForm.setBoardingPoint(airportCode);
                    }
                    break;
            }
        }
    }

}
