/*
 * Inflates recent_search_card into itself and fills the title and clear labels once, in the
 * constructor; route and date stay empty until setRecentSearchDetails is called. The clear button
 * only reports to the listener given through setRecentSearchActionListener, and the card changes
 * nothing itself. As a DashboardCard it reports the priority from setPriority and one impression
 * object built with the card.
 */
package com.dalrotia.merci.app.home.ui;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.analytics.AnalyticsEvents;
import com.dalrotia.merci.app.dashboard.DashboardCard;
import com.dalrotia.merci.app.dashboard.model.DashboardItem;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.zi.R;

import org.json.JSONObject;

import java.text.DateFormat;
import java.util.Date;

/**
 * The card of the last flight search: its route and departure day, with a button that clears it.
 */
public class RecentSearchCard extends LinearLayout implements DashboardCard {

    /** Told when the traveller clears the recent search. */
    public interface RecentSearchActionListener {
        void onRecentSearchCleared();
    }

    private final AppCompatActivity activity;
    private final TextView route;
    private final TextView date;
    private RecentSearchActionListener listener;
    private int priority;
    /**
     * Built once per card; getImpressionData returns this same object on every call, so a caller
     * that keeps an earlier result holds the same instance.
     */
    private final JSONObject impressionData = AnalyticsEvents.buildCardJson("RECENTSEARCH", "RECENTSEARCH", "DHP Standard Card");

    public RecentSearchCard(Context context, AppCompatActivity activity) {
        super(context);
        this.activity = activity;
        // Passing true as attachToRoot makes the layout's views children of this card, which is
        // why findViewById on the card works on the next lines.
        LayoutInflater.from(context).inflate(R.layout.recent_search_card, this, true);
        route = findViewById(R.id.recentSearchRoute);
        date = findViewById(R.id.recentSearchDate);
        ((TextView) findViewById(R.id.recentSearchTitle)).setText(LocalizedStrings.getString("tx_merciapps_recent_search", context));
        TextView clear = findViewById(R.id.recentSearchClear);
        clear.setText(LocalizedStrings.getString("tx_merciapps_clear", context));
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is set does nothing.
                if (listener != null) {
                    listener.onRecentSearchCleared();
                }
            }
        });
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRecentSearchDetails(SearchPageObject search) {
        // Joins the departure and return airport codes, so codes NCE and LHR show as "NCE - LHR".
        route.setText(search.getDepartureAirportCode() + " - " + search.getReturnAirportCode());
        // getDepTime is taken as epoch milliseconds, and the day is formatted in the medium style
        // of the device's default locale and time zone.
        date.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(search.getDepTime())));
    }

    public void setRecentSearchActionListener(RecentSearchActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public DashboardItem getData() {
        // No dashboard definition is attached to this card, so callers get null.
        return null;
    }

    @Override
    public JSONObject getImpressionData(int position) {
        // Analytics positions are one-based: pager position 0 is recorded as 1.
        AnalyticsEvents.setPosition(impressionData, position + 1);
        return impressionData;
    }
}
