/*
 * Renders one flight's details from arguments. newInstance stores the airport codes, cities, date,
 * times and aircraft name in a Bundle. onCreateView binds the views and fills them, passing each
 * time through WatchUtils.convertTo12Hour. It also rebuilds the departure moment from date plus
 * time and prints it as day, short month and year. The title line joins a localized label with the
 * two airport codes, which is why the activity is captured before anything is filled.
 */
package com.dalrotia.merci.app.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotia.merci.app.R;
import com.dalrotia.merci.app.utils.WatchUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This is used to show the flight details: cities, times, date and aircraft name
 */
public class TripDetailsFragment extends Fragment {

    private static final String DEP_AIRPORT_CODE = "DEP_AIRPORT_CODE";
    private static final String ARR_AIRPORT_CODE = "ARR_AIRPORT_CODE";
    private static final String DEP_CITY = "DEP_CITY";
    private static final String ARR_CITY = "ARR_CITY";
    private static final String DEP_TIME = "DEP_TIME";
    private static final String ARR_TIME = "ARR_TIME";
    private static final String DEP_DATE = "DEP_DATE";
    private static final String AIRCRAFT_NAME = "AIRCRAFT_NAME";

    /**
     * These are bound afresh in bindViews on every onCreateView and are only meaningful while that
     * view exists.
     */
    TextView flightDetails, flightDate, departureCity, departureTime, arrivalCity, arrivalTime, aircraftName;
    /**
     * Set from getActivity in onCreateView and used only to read the title label resource.
     */
    Context context;

    public static TripDetailsFragment newInstance(String depAirport, String arrAirport,
                                                  String depCity, String depDate, String depTime,
                                                  String arrCity, String arrTime, String aircraftName) {

        Bundle args = new Bundle();
        args.putString(DEP_AIRPORT_CODE, depAirport);
        args.putString(ARR_AIRPORT_CODE, arrAirport);
        args.putString(DEP_CITY, depCity);
        args.putString(DEP_TIME, depTime);
        args.putString(ARR_CITY, arrCity);
        args.putString(ARR_TIME, arrTime);
        args.putString(DEP_DATE, depDate);
        args.putString(AIRCRAFT_NAME, aircraftName);
        TripDetailsFragment tripDetailsFragment = new TripDetailsFragment();
        tripDetailsFragment.setArguments(args);
        return tripDetailsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trip_details, container, false);

        // This must be set before the title is built below; if the fragment is not attached,
        // getActivity returns null and the getString call would throw.
        context = getActivity();

        // bind views
        bindViews(rootView);

        // simple date formatter for the date format to be in format: 01 Jan 2016
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // parsed and formatted in the device zone, so the date shows as given

        // get arguments
        Bundle bundle = getArguments();
        // Without arguments, every view keeps its layout text.
        if (bundle != null) {
            departureCity.setText(bundle.getString(DEP_CITY));
            // The same DEP_TIME string also feeds the date parsing below, so changing its form
            // affects both the time view and the date view.
            departureTime.setText(WatchUtils.getInstance().convertTo12Hour(bundle.getString(DEP_TIME)));
            arrivalCity.setText(bundle.getString(ARR_CITY));
            arrivalTime.setText(WatchUtils.getInstance().convertTo12Hour(bundle.getString(ARR_TIME)));
            aircraftName.setText(bundle.getString(AIRCRAFT_NAME));
            // With codes AAA and BBB this produces the label followed by " (AAA - BBB)"; a missing
            // code is concatenated as the text "null".
            flightDetails.setText(context.getString(R.string.tx_merciapps_flight_details) + " (" + bundle.getString(DEP_AIRPORT_CODE) + " - " + bundle.getString(ARR_AIRPORT_CODE) + ")");

            // parse departure date and time
            Date date = WatchUtils.getInstance().convertStringToDate(null, bundle.getString(DEP_DATE) + " " + bundle.getString(DEP_TIME));
            // A null parse result leaves flightDate at its layout default instead of failing.
            if (date != null) {
                // Formatting uses the default locale, so the month abbreviation follows the device
                // language, for example "01 Jan 2016" in English.
                String formattedDepDate = simpleDateFormat.format(date);
                flightDate.setText(formattedDepDate);
            }
        }

        return rootView;
    }

    /**
     * This is used to bind views using id
     *
     * @param rootView
     */
    private void bindViews(View rootView) {
        // Each ID must exist in fragment_trip_details; a missing one makes findViewById return
        // null and the setText calls in onCreateView throw.
        flightDetails = (TextView) rootView.findViewById(R.id.flightDetails);
        flightDate = (TextView) rootView.findViewById(R.id.flightDate);
        departureCity = (TextView) rootView.findViewById(R.id.departureCity);
        departureTime = (TextView) rootView.findViewById(R.id.departureTime);
        arrivalCity = (TextView) rootView.findViewById(R.id.arrivalCity);
        arrivalTime = (TextView) rootView.findViewById(R.id.arrivalTime);
        aircraftName = (TextView) rootView.findViewById(R.id.aircraftName);
    }
}
