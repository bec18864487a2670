/*
 * Shows one layover. newInstance packs the arrival city, the airport code, and the arrival and
 * next-departure dates and times into arguments. onCreateView reads them back, joins each date
 * with its time, parses both through WatchUtils, and displays the gap that WatchUtils computes
 * between the two moments.
 */
package com.dalrotia.merci.app.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotia.merci.app.R;
import com.dalrotia.merci.app.utils.WatchUtils;

import java.util.Date;

/**
 * Layover fragment which shows layover city, duration
 */
public class LayoverFragment extends Fragment {

    private static final String DEP_DATE = "DEP_DATE";
    private static final String DEP_TIME = "DEP_TIME";
    private static final String ARR_DATE = "ARR_DATE";
    private static final String ARR_TIME = "ARR_TIME";
    private static final String ARR_CITY = "ARR_CITY";
    private static final String ARR_AIRPORT_CODE = "ARR_AIRPORT_CODE";

    private TextView layoverCity, layoverTime, layoverAirport;

    public static LayoverFragment newInstance(String arrCity, String arrDate, String arrTime, String arrAirportCode, String depDate, String depTime) {
        Bundle args = new Bundle();
        args.putString(ARR_DATE, arrDate);
        args.putString(ARR_TIME, arrTime);
        args.putString(DEP_DATE, depDate);
        args.putString(DEP_TIME, depTime);
        args.putString(ARR_CITY, arrCity);
        args.putString(ARR_AIRPORT_CODE, arrAirportCode);
        LayoverFragment layoverFragment = new LayoverFragment();
        layoverFragment.setArguments(args);
        return layoverFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layover, container, false);

        // bind views
        bindViews(rootView);

        // get arguments
        Bundle bundle = getArguments();
        // Without arguments, the views keep their layout defaults.
        if (bundle != null) {

            String arrCity = bundle.getString(ARR_CITY);
            layoverCity.setText(arrCity);

            // Each moment is built as date, a space, then time; for example, "20160101" and
            // "10:30" join to "20160101 10:30" before parsing.
            Date depDate = WatchUtils.getInstance().convertStringToDate(null, bundle.getString(DEP_DATE) + " " + bundle.getString(DEP_TIME));
            Date arrDate = WatchUtils.getInstance().convertStringToDate(null, bundle.getString(ARR_DATE) + " " + bundle.getString(ARR_TIME));

            // get difference between dates
            String time = WatchUtils.getInstance().diffBetweenDates(depDate, arrDate);
            // The text shown is whatever diffBetweenDates returns with the next departure passed
            // first and the arrival second, the same argument order the countdown screen uses with
            // departure and now.
            layoverTime.setText(time);

            // The airport code is shown exactly as passed, with no lookup.
            String arrAirportCode = bundle.getString(ARR_AIRPORT_CODE);
            layoverAirport.setText(arrAirportCode);
        }

        return rootView;
    }

    /**
     * This is used to bind views using id
     *
     * @param rootView
     */
    private void bindViews(View rootView) {
        // These IDs must exist in fragment_layover; otherwise findViewById returns null and the
        // setText calls in onCreateView throw.
        layoverCity = (TextView) rootView.findViewById(R.id.layoverCity);
        layoverTime = (TextView) rootView.findViewById(R.id.layoverTime);
        layoverAirport = (TextView) rootView.findViewById(R.id.layoverAirport);
    }

}
