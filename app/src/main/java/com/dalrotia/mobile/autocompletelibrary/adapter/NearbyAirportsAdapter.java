/*
 * Lists nearby airports in rows made by SearchResultsAdapter.createRow and narrows them on
 * request. The full list is kept as given. filter builds a new shown list, so a later empty term
 * can bring every airport back. A tap passes the row's airport object to the callback rather than
 * a position.
 */
package com.dalrotia.mobile.autocompletelibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotia.mobile.autocompletelibrary.model.AutoCompleteConfig;
import com.dalrotia.mobile.autocompletelibrary.model.NearbyAirport;
import com.dalrotia.mobile.autocompletelibrary.model.NearbyAirportCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The nearby airports: name, then code and distance. filter keeps the airports whose name or code
 * holds the term; a tap hands the airport to the callback.
 */
public class NearbyAirportsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.RowHolder> {

    private final List<NearbyAirport> airports;
    private List<NearbyAirport> shownAirports;
    private final AutoCompleteConfig config;
    private final NearbyAirportCallback callback;

    public NearbyAirportsAdapter(List<NearbyAirport> airports, AutoCompleteConfig config, NearbyAirportCallback callback) {
        this.airports = airports;
        // Until filter runs, the shown list is the very list passed in.
        this.shownAirports = airports;
        this.config = config;
        this.callback = callback;
    }

    public void filter(String term) {
        // The term is lower-cased here and each value in contains, so matching ignores case; an
        // empty term keeps every airport with a non-null name or code.
        String lower = term.toLowerCase(Locale.getDefault());
        shownAirports = new ArrayList<NearbyAirport>();
        for (NearbyAirport airport : airports) {
            if (contains(airport.getName(), lower) || contains(airport.getCode(), lower)) {
                shownAirports.add(airport);
            }
        }
        notifyDataSetChanged();
    }

    private static boolean contains(String value, String term) {
        return value != null && value.toLowerCase(Locale.getDefault()).contains(term);
    }

    @Override
    public SearchResultsAdapter.RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SearchResultsAdapter.createRow(parent.getContext(), config);
    }

    @Override
    public void onBindViewHolder(SearchResultsAdapter.RowHolder holder, int position) {
        final NearbyAirport airport = shownAirports.get(position);
        holder.primary.setText(airport.getName());
        holder.primary.setTextColor(config.getPrimaryItemsTextColor());
        holder.itemView.setBackgroundColor(config.getPrimaryItemsBackgroundColor());
        // Code and distance are separated by two spaces, e.g. code ABC with distance 12 reads "ABC
        // 12".
        holder.secondary.setText(airport.getCode() + "  " + airport.getDistance());
        holder.secondary.setTextColor(config.getDistanceTextColor());
        holder.secondary.setBackgroundColor(config.getDistanceBackgroundColor());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The airport is captured at bind time, so the callback gets the airport this row
                // was showing.
                callback.selectAirport(airport);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownAirports.size();
    }
}
