/*
 * Builds the fare deals list from the JSON string held in AppController's tag. It adds one
 * TextView line per deal to the shared list layout, under a localized title.
 */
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
 * The fare deals screen: one line per deal of the deals reply kept with AppController.setTag
 * ({"deals": [{departureCode, arrivalCode, price, currency}]}).
 */
public class DealsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        ((TextView) findViewById(R.id.listScreenTitle)).setText(LocalizedStrings.getString("tx_merciapps_fare_deals", this));
        LinearLayout list = findViewById(R.id.listScreenItems);
        try {
            // A tag that is not a JSON object with a "deals" array is caught below, and the list
            // stays empty.
            JSONArray deals = new JSONObject(AppController.getInstance().getTag()).getJSONArray("deals");
            for (int i = 0; i < deals.length(); i++) {
                JSONObject deal = deals.getJSONObject(i);
                TextView line = new TextView(this);
                // Each line reads like "LHR - CDG   EUR 99": the two codes joined by a dash, three
                // spaces, then the currency and the price.
                line.setText(deal.getString("departureCode") + " - " + deal.getString("arrivalCode") + "   "
                        + deal.getString("currency") + " " + deal.getString("price"));
                list.addView(line);
            }
        } catch (JSONException | NullPointerException e) {
            // A deal with a missing field stops the loop at that deal, so lines already added stay
            // on screen and the remaining deals are dropped.
            Logger.error("No deals to show: " + e);
        }
    }
}
