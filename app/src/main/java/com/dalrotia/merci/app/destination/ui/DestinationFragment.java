/*
 * Builds the trip list in onCreateView: for each trip id in SessionStore it runs
 * ViewUtils.parseTrips(tripId, false) and adds one plain TextView a segment under listScreenItems.
 * It also hands the host MainActivity a drawer opener, so the host's drawer action opens the
 * drawer from the start edge while this screen is shown.
 */
package com.dalrotia.merci.app.destination.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.trips.model.FlightSegment;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;

/**
 * My trips: one line per upcoming flight of the stored trips, with its booking reference.
 */
public class DestinationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list_screen, container, false);
        ((TextView) view.findViewById(R.id.listScreenTitle)).setText(LocalizedStrings.getString("tx_merciapps_my_trips", getContext()));
        LinearLayout list = view.findViewById(R.id.listScreenItems);
        SessionStore store = SessionStore.getInstance(getContext());
        // Lines follow the store's trip order, then parseTrips' segment order; with no stored
        // trips only the title shows.
        for (String tripId : store.getTripIds()) {
            for (FlightSegment segment : ViewUtils.parseTrips(tripId, false)) {
                TextView line = new TextView(getContext());
                // Layout of a line: reference, two spaces, departure code, " - ", arrival code,
                // two spaces, date, one space, time; a null field prints as "null" through string
                // concatenation.
                line.setText(segment.getBookingReference() + "  " + segment.getDepartureCode() + " - " + segment.getArrivalCode()
                        + "  " + segment.getDepartureDate() + " " + segment.getDepartureTime());
                list.addView(line);
            }
        }
        ((MainActivity) getActivity()).setDrawerOpener(new MainActivity.DrawerOpener() {
            @Override
            public void openDrawer(DrawerLayout drawerLayout) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        return view;
    }
}
