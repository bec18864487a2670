/*
 * newInstance stores the given bundle as the fragment's arguments. onCreateView parses the "data"
 * string into JSON and walks data.booking.mfarea.requestParam, appending outbound flights and then
 * inbound ones as text lines. The lines feed an ArrayAdapter on the ListView that is the layout's
 * root.
 */
package com.dalrotia.merci.app.flightschedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalrotia.merci.zi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The schedule page: the flights of a timetable reply (argument "data"), the way out then, for a
 * round trip, the way back, one line a flight.
 */
public class ScheduleResultFragment extends Fragment {

    public static ScheduleResultFragment newInstance(Bundle arguments) {
        ScheduleResultFragment fragment = new ScheduleResultFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view has to be a ListView for this cast to succeed.
        ListView list = (ListView) inflater.inflate(R.layout.fragment_schedule_result, container, false);
        ArrayList<String> lines = new ArrayList<>();
        try {
            // A missing object anywhere on this path throws JSONException, which is caught below,
            // so the list shows only the lines added before the failure.
            JSONObject schedule = new JSONObject(getArguments().getString("data")).getJSONObject("data")
                    .getJSONObject("booking").getJSONObject("mfarea").getJSONObject("requestParam");
            // optJSONArray gives null for an absent or non-array value; addFlights treats that as
            // no flights, so a one-way reply lists only outbound.
            addFlights(schedule.optJSONArray("outbound"), lines);
            addFlights(schedule.optJSONArray("inbound"), lines);
        } catch (JSONException e) {
            timber.log.Timber.e(e, "Unreadable schedule");
        }
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, lines));
        return list;
    }

    /**
     * A flight lacking any of the six keys throws, but the earlier flights are already in lines.
     * Example: if the second of two outbound flights lacks arrivalTime, only the first shows and
     * inbound is skipped.
     */
    private static void addFlights(JSONArray flights, ArrayList<String> lines) throws JSONException {
        for (int i = 0; flights != null && i < flights.length(); i++) {
            JSONObject flight = flights.getJSONObject(i);
            lines.add(flight.getString("flightNumber") + "  " + flight.getString("departureDate") + "  "
                    + flight.getString("departureCode") + " " + flight.getString("departureTime") + " - "
                    + flight.getString("arrivalCode") + " " + flight.getString("arrivalTime"));
        }
    }
}
