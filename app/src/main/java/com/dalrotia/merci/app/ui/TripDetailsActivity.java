package com.dalrotia.merci.app.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.zi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.core.Logger;

/**
 * The trip screen: the booking reference and one line per flight of the trip kept with
 * AppController.setTag ({"bookingReference", "segments": [...]}).
 */
public class TripDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        TextView title = findViewById(R.id.listScreenTitle);
        LinearLayout list = findViewById(R.id.listScreenItems);
        try {
            JSONObject trip = new JSONObject(AppController.getInstance().getTag());
            title.setText(LocalizedStrings.getString("tx_merciapps_refrnce", this) + " " + trip.getString("bookingReference"));
            JSONArray segments = trip.getJSONArray("segments");
            for (int i = 0; i < segments.length(); i++) {
                JSONObject segment = segments.getJSONObject(i);
                TextView line = new TextView(this);
                line.setText(segment.getString("flightNumber") + "  " + segment.getString("departureCode") + " "
                        + segment.getString("departureTime") + " - " + segment.getString("arrivalCode") + " "
                        + segment.getString("arrivalTime") + "  " + segment.getString("departureDate"));
                list.addView(line);
            }
        } catch (JSONException | NullPointerException e) {
            Logger.error("No trip to show: " + e);
        }
    }
}
