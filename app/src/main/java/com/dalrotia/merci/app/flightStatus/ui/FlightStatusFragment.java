/*
 * Screen for looking up a flight's status: the user picks an optional two-letter airline code,
 * types a flight number and picks a travel date, and the button sends a request through
 * CheckInService whose reply comes back to onResponse or onError. onCreateView binds the views,
 * then initViews creates the style provider, session store and click listeners before
 * setupTravelDate uses that style provider to show today's date, so that order matters. The
 * airline codes come from the fifoAirline config value and are shared with onClick. The date
 * picker reports back through onActivityResult with request id 4. onStart styles the host
 * MainActivity toolbar and drawer, and onStop asks the activity to restore its own.
 */
package com.dalrotia.merci.app.flightStatus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import logging.core.Logger;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.Navigator;
import com.dalrotia.merci.app.adapter.AirlineSpinnerAdapter;
import com.dalrotia.merci.app.callbacks.ApiResponseListener;
import com.dalrotia.merci.app.common.feedback.ErrorDisplay;
import com.dalrotia.merci.app.flightStatus.adapter.PreviousStatusAdapter;
import com.dalrotia.merci.app.flightStatus.model.FlightStatusDetail;
import com.dalrotia.merci.app.flightStatus.model.FlightStatusItem;
import com.dalrotia.merci.app.flightStatus.model.FlightStatusListener;
import com.dalrotia.merci.app.search.ui.DatePickerDialog2;
import com.dalrotia.merci.app.service.CheckInService;
import com.dalrotia.merci.app.service.CheckInRequestBuilder;
import com.dalrotia.merci.app.session.JsonParser;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.UiUtils;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.zi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FlightStatusFragment extends Fragment implements View.OnClickListener,
        FlightStatusListener, ApiResponseListener {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; unbinding a
     * second time throws.
     */
    private Unbinder unbinder;

    /**
     * The ids on these annotations are resolved by FlightStatusFragment_ViewBinding; note the
     * flight number field is bound to statusFlightNumberTravelDateInput.
     */
    @BindView(R.id.statusFlightNumberTravelDateInput)
    TextInputEditText statusFlightNumber;
    @BindView(R.id.statusTravelDateInput)
    TextInputEditText statusTravelDate;
    @BindView(R.id.layoutStatusFlightType)
    LinearLayout layoutStatusFlightType;
    @BindView(R.id.statusGetFlightStatusButton)
    Button statusGetFlightStatusButton;
	@BindView(R.id.statusFlightType)
	Spinner statusFlightType;
    @BindView(R.id.statusPreFlightStatusList)
    RecyclerView previousStatusList;
    SessionStore sessionStore;
    ViewUtils viewUtils;
    ThemeStyles styleProvider;
    private ArrayList<FlightStatusItem> recentStatuses;

    /**
     * Created in setupTravelDate and then updated or reused by handleDateResult when a date is
     * picked.
     */
    SimpleDateFormat dateFormat;
    Calendar calendar;

    private Context context;
	/**
	 * Two-character codes split from the fifoAirline config; empty when that value is empty, which
	 * hides the airline picker and makes onClick use the typed number alone.
	 */
	private ArrayList<String> airlineCodes;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_flight_status, container, false);
        // context must be set before initViews, which passes it to SessionStore and the list
        // adapter.
        context = getContext();
        unbinder = ButterKnife.bind(this, rootView);

        statusFlightNumber.setHint(LocalizedStrings.get("tx_merciapps_flight_number"));
        statusTravelDate.setHint(LocalizedStrings.get("tx_merci_traveldate"));
        statusGetFlightStatusButton.setText(LocalizedStrings.get("tx_merci_text_fifo_btngetfifo"));

        initViews();
        setupTravelDate();

	    airlineCodes = getFifoAirlines(context);

		statusFlightType.setAdapter(createAirlineAdapter(airlineCodes, context));

		// With no configured airlines the picker row is hidden while the spinner keeps its empty
		// adapter.
		if (airlineCodes.isEmpty()){
			layoutStatusFlightType.setVisibility(View.GONE);
		}

        return rootView;
    }

    private void setupTravelDate() {
        // Day, abbreviated month and four-digit year in the device locale; the same format is used
        // for dates picked later.
        dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        calendar = Calendar.getInstance();

        ViewUtils.setStyledText(
                styleProvider.getStyle("inputText"),
                dateFormat.format(calendar.getTime()),
                null,
                statusTravelDate);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.statusGetFlightStatusButton:
                // The selected airline code is prefixed to the typed number, e.g. "AB" + "123"
                // gives "AB123"; with no number typed the flight number stays empty.
                String flightNumber = !airlineCodes.isEmpty() && statusFlightNumber.length() > 0 ? statusFlightType.getSelectedItem().toString() : "";
	            // With no configured airlines the typed text is used as is; the date is sent as
	            // the displayed text, not read from calendar.
	            flightNumber += statusFlightNumber.getText().toString();
                String travelDate = statusTravelDate.getText().toString();

                fetchFlightStatus(flightNumber,travelDate);
                break;
            case R.id.statusTravelDateInput:
                // Request id 4 must match the case in onActivityResult that handles the picked
                // date.
                showDatePicker(4);
                break;
            default:
                break;
        }
    }

	private void fetchFlightStatus(String flightNumber, String travelDate) {
		// Both values are required; if either is empty nothing is sent and only an error is
		// logged, with no message shown to the user.
		if (!TextUtils.isEmpty(flightNumber) && !TextUtils.isEmpty(travelDate)) {
            // The builder returns the target URL under REQ_URL and the form fields under
            // REQ_PARAMS; the FLIGHT_STATUS_REQ tag and this listener route the reply to
            // onResponse or onError.
            Map<String, Object> details=CheckInRequestBuilder.getInstance().buildFlightStatusRequest(flightNumber, travelDate,context);
            Logger.debug("Making Flight Status call");
            CheckInService.sendRequest(context,
                    (String) details.get("REQ_URL"),
                    (HashMap) details.get("REQ_PARAMS"),
                    context.getString(R.string.tx_ssci_loading_processing),
                    getView(),
                    "FLIGHT_STATUS_REQ",
                    this);

		} else {
            Logger.error("Get Flight Status failed");
		}
	}

	private void initViews() {

        styleProvider = new ThemeStyles();
        viewUtils = new ViewUtils();

        sessionStore = new SessionStore(context);

        statusTravelDate.setOnClickListener(this);

        statusGetFlightStatusButton.setOnClickListener(this);


        // The recent-status strip is shown and wired only when this yields at least one item; a
        // null or empty list hides it.
        recentStatuses = getPreviousStatuses();

        if (recentStatuses != null && recentStatuses.size() > 0) {
            previousStatusList.setVisibility(View.VISIBLE);
            setupPreviousStatusList();
        } else {
            previousStatusList.setVisibility(View.GONE);
        }


    }

    private void setupPreviousStatusList() {

        PreviousStatusAdapter previousStatusAdapter = new PreviousStatusAdapter(context, recentStatuses);
        previousStatusAdapter.setListener(this);
        previousStatusList.setLayoutManager(
                new LinearLayoutManager(getActivity(),
                                        LinearLayoutManager.HORIZONTAL,
                                        false));
        previousStatusList.setAdapter(previousStatusAdapter);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(previousStatusList);
    }

    public ArrayList<FlightStatusItem> getPreviousStatuses(){
        return new ArrayList<>();
    }
    public void showDatePicker(int requestId) {
        // Selectable window: start is today plus departureUIOffsetDate days, end is that start
        // plus returnDayRange more days; with values 1 and 30 that is tomorrow through 31 days
        // from today.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.DATE, Integer.parseInt(context.getString(R.string.departureUIOffsetDate)));
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.DATE, Integer.parseInt(context.getString(R.string.departureUIOffsetDate)));
        endDate.add(Calendar.DATE, Integer.parseInt(context.getString(R.string.returnDayRange)));

        DatePickerDialog2 datePickerDialog2 = DatePickerDialog2.newInstance(
                getContext().getString(R.string.tx_merci_text_booking_selectdate),
                startDate.getTime().getTime(),
                endDate.getTime().getTime(), "O",null, null, null);
        datePickerDialog2.setTargetFragment(FlightStatusFragment.this, requestId);
        datePickerDialog2.show(getFragmentManager(), "calendar");

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the shown date unchanged; super is still called for every
        // result.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 4:
                    handleDateResult(data);

                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    public void handleDateResult(Intent data) {

        // FROM_DATE holds epoch milliseconds; the same instant updates calendar and the displayed
        // text.
        long fromDate = data.getExtras().getLong("FROM_DATE");
        calendar.setTimeInMillis(fromDate);
        Date date = new Date(fromDate);
        ViewUtils.setStyledText(styleProvider.getStyle("inputText"),dateFormat.format(date),null,statusTravelDate);
    }

    @Override
    public void onStop() {
        // Hands toolbar setup back to the host activity when the screen is no longer visible; the
        // cast requires the host to be a MainActivity.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setupToolbar();
        super.onStop();

    }

    @Override
    public void onStart() {
        // Styles the toolbar each time the fragment becomes visible, so returning from another
        // screen restores this title and drawer behaviour.
        setupToolbar();
        super.onStart();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView and clears every bound view field, so view access after
        // this point sees null.
        unbinder.unbind();
    }

	public ArrayList<String> getFifoAirlines(Context context) {
		ArrayList<String> codes = new ArrayList<>();
		String airlines = ViewUtils.getConfigValue("fifoAirline",context);
		if(!TextUtils.isEmpty(airlines)) {
			// The lookbehind splits after every two characters: a value of ABCDEF gives AB, CD and
			// EF, and an odd length such as ABC leaves a last one-character code C.
			codes =  new ArrayList<String>(Arrays.asList(airlines.split("(?<=\\G.{2})")));
		}
		return codes;
	}

	public ArrayAdapter<String> createAirlineAdapter(ArrayList<String> airlineCodes, Context context) {
		ArrayAdapter<String> dataAdapter = new AirlineSpinnerAdapter(context,
				android.R.layout.simple_spinner_item, airlineCodes);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return dataAdapter;
	}

	private void setupToolbar() {
		final MainActivity mainActivity = (MainActivity) getActivity();
		// Shows the menu icon and the screen title in place of the logo, sets the status bar to
		// the header colour and installs a drawer opener that opens from the start edge.
		mainActivity.setNavigationIcon(android.support.v4.content.ContextCompat
				.getDrawable(context,R.drawable.img_menu_reversed));
		mainActivity.getTitleLogo().setVisibility(View.GONE);
		mainActivity.getScreenTitle().setVisibility(View.VISIBLE);
		ViewUtils.setStyledText(styleProvider.getStyle("pageHeaderText"),context.getString(R.string.tx_merci_text_flight_status),context.getString(R.string.tx_merci_text_flight_status),mainActivity.getScreenTitle());

		UiUtils.setStatusBarColor((AppCompatActivity) getActivity(),R.color.headerBackground,context);
		setupDrawer(mainActivity);
	}

	private void setupDrawer(MainActivity mainActivity) {
		mainActivity.setDrawerOpener(new MainActivity.DrawerOpener() {

			@Override
			public void openDrawer(DrawerLayout drawerLayout) {
				drawerLayout.openDrawer(Gravity.START);
			}
		});
	}

    @Override
    public void onFlightStatusResult(FlightStatusItem item, FlightStatusDetail detail) {

    }

    @Override
    public void onFlightStatusSelected(FlightStatusItem item) {

    }


    @Override
    public void onResponse(String tag,String apiResponse) {
        // Empty responses are ignored; otherwise the raw body is stored on AppController and the
        // next screen is opened with a slide-up transition.
        if(!ViewUtils.isEmpty(apiResponse)) {
            Logger.debug("Flight Status Response: "+apiResponse );
            AppController.getInstance().setTag(apiResponse);
            Navigator.navigate(null,null,context);
            getActivity().overridePendingTransition(R.anim.slide_up,R.anim.no_change);

        }
    }

    @Override
    public void onError(String tag,String error) {
        Logger.debug("Flight Status Error: "+error );
        // isAdded skips the display when the reply arrives after the fragment has left its
        // activity, when there is no view to show the error on.
        if (isAdded())
            ErrorDisplay.show(getView(), new ArrayList<>(Arrays.asList(JsonParser.getErrorMessage(error))));
    }
}
