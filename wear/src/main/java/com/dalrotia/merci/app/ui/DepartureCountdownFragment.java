package com.dalrotia.merci.app.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.R;
import com.dalrotia.merci.app.utils.WatchUtils;

import java.util.Date;

/**
 * This is used to display the time left for departure
 * Once the flight has departed, shows the route and the aircraft name instead
 */
public class DepartureCountdownFragment extends Fragment {

    private static final String TAG = DepartureCountdownFragment.class.getSimpleName();

    private static final String DEP_CITY = "DEP_CITY";
    private static final String ARR_CITY = "ARR_CITY";
    private static final String DEP_TIME = "DEP_TIME";
    private static final String ARR_TIME = "ARR_TIME";
    private static final String DEP_DATE = "DEP_DATE";
    private static final String DEP_FULL_DATETIME = "DEP_FULL_DATETIME";
    private static final String AIRCRAFT_NAME = "AIRCRAFT_NAME";

    LinearLayout depCountdownContainer, departedFlightContainer;
    TextView depCity, arrCity, depTime, arrTime, nextFlightTime, depAircraftName;
    Bundle bundle;
    Handler handler;
    Runnable runnable;
    String time;

    /**
     * Instantiate the fragment with arguments
     *
     * @param depCity
     * @param arrCity
     * @param depTime
     * @param depDate
     * @param arrTime
     * @param aircraftName
     * @param depFullDateTime departure date and time in millis
     * @return
     */
    public static DepartureCountdownFragment newInstance(String depCity, String arrCity, String depTime,
                                                         String depDate, String arrTime,
                                                         String aircraftName, String depFullDateTime) {
        Bundle args = new Bundle();
        args.putString(DEP_CITY, depCity);
        args.putString(ARR_CITY, arrCity);
        args.putString(DEP_TIME, depTime);
        args.putString(ARR_TIME, arrTime);
        args.putString(DEP_DATE, depDate);
        args.putString(AIRCRAFT_NAME, aircraftName);
        args.putString(DEP_FULL_DATETIME, depFullDateTime);
        DepartureCountdownFragment departureCountdownFragment = new DepartureCountdownFragment();
        departureCountdownFragment.setArguments(args);
        return departureCountdownFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Flight details are filled here; the countdown itself is filled on start.
        View rootView = inflater.inflate(R.layout.fragment_departure_countdown, container, false);

        // bind views
        bindViews(rootView);

        // get arguments
        bundle = getArguments();
        if (bundle != null) {
            // populate flight details
            depCity.setText(bundle.getString(DEP_CITY));
            arrCity.setText(bundle.getString(ARR_CITY));
            depTime.setText(bundle.getString(DEP_TIME));
            arrTime.setText(bundle.getString(ARR_TIME));
        }
        return rootView;
    }

    @Override
    public void onStart() {
        // A new handler on each start; onStop removes the pending runnable from it.
        handler = new Handler();
        updateTime();
        // only if minutes or whole hours appear, we need to update the time
        if (!time.contains("d")) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    updateTime();
                    // Reschedules itself, so updates repeat every 60 seconds until removed.
                    handler.postDelayed(this, 60000);
                }
            };

            handler.postDelayed(runnable, 60000);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // runnable stays null when no refresh was scheduled; removing null removes nothing here.
        handler.removeCallbacks(runnable);
        super.onStop();
    }

    /**
     * Method to bind views to the xml using id
     *
     * @param rootView
     */
    private void bindViews(View rootView) {

        // there are two layouts - one with the countdown and one shown once the flight has departed

        // layout with countdown
        depCountdownContainer = (LinearLayout) rootView.findViewById(R.id.depCountdownContainer);

        // layout shown once the flight has departed
        departedFlightContainer = (LinearLayout) rootView.findViewById(R.id.departedFlightContainer);

        //  - There are textviews for departure, city, arrival city, departure, arrival time
        depCity = (TextView) rootView.findViewById(R.id.depCity);
        arrCity = (TextView) rootView.findViewById(R.id.arrCity);
        depTime = (TextView) rootView.findViewById(R.id.depTime);
        arrTime = (TextView) rootView.findViewById(R.id.arrTime);

        // - Textview for countdown
        nextFlightTime = (TextView) rootView.findViewById(R.id.nextFlightTime);

        // - Other is for departed flights
        depAircraftName = (TextView) rootView.findViewById(R.id.depAircraftName);
    }


    /**
     * This is used to update the time left
     *
     */
    private void updateTime() {
        // fetch departure date from bundle in millis
        long depTimeInMillis = Long.parseLong(bundle.getString(DEP_FULL_DATETIME));
        // calculate difference between current time and departure time
        Date depDate = new Date(depTimeInMillis);
        Date currentDate = new Date();
        time = WatchUtils.getInstance().diffBetweenDates(depDate, currentDate);

        // A "-" in the difference is taken to mean the departure time has passed.
        if (time.contains("-")) {
            showDepartedUI();
            // stop checking
            handler.removeCallbacks(runnable);
        }
        nextFlightTime.setText(time);
        Log.d(TAG, "updating time" + time);
    }

    /**
     * Shows the departed UI where the aircraft name is shown
     */
    private void showDepartedUI() {
        // if departed flight UI is still not visible
        if (depCountdownContainer.getVisibility() == View.VISIBLE) {
            depCountdownContainer.setVisibility(View.GONE);
        }

        if (departedFlightContainer.getVisibility() == View.GONE) {
            departedFlightContainer.setVisibility(View.VISIBLE);
            depAircraftName.setText(bundle.getString(AIRCRAFT_NAME));
        }
    }
}
