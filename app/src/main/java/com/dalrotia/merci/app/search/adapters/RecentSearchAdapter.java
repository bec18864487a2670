/*
 * Each saved search becomes two text lines: a route and its dates. A multi-city search lists every
 * leg's airport pair. Any other search uses the airport pair stored on the page object itself. The
 * list is held by reference, so its size is read again on every count.
 */
package com.dalrotia.merci.app.search.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotia.merci.app.profile.ItemClickListener;
import com.dalrotia.merci.app.search.model.SearchObject;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.zi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The saved searches: the route ("DEP - ARR", or every leg of a multi-city search) and the dates;
 * a tap reports the row's position.
 */
public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.SearchHolder> {

    private final Context context;
    private final ArrayList<SearchPageObject> searches;
    private final ItemClickListener listener;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM", Locale.getDefault());

    public RecentSearchAdapter(Context context, ArrayList<SearchPageObject> searches, ItemClickListener listener) {
        this.context = context;
        this.searches = searches;
        this.listener = listener;
    }

    static class SearchHolder extends RecyclerView.ViewHolder {
        final TextView route, dates;

        SearchHolder(View row) {
            super(row);
            route = row.findViewById(R.id.recent_search_route);
            dates = row.findViewById(R.id.recent_search_dates);
        }
    }

    @Override
    public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchHolder(LayoutInflater.from(context).inflate(R.layout.item_recent_search, parent, false));
    }

    @Override
    public void onBindViewHolder(final SearchHolder holder, int position) {
        SearchPageObject search = searches.get(position);
        StringBuilder route = new StringBuilder();
        // The trip type test ignores case. A multi-city search with no leg list falls back to the
        // page's own airport pair.
        if ("M".equalsIgnoreCase(search.getTripType()) && search.getMultiCityObjects() != null) {
            for (SearchObject leg : search.getMultiCityObjects()) {
                // The separator is added only once the builder has text. For example, legs AAA to
                // BBB and BBB to CCC give "AAA - BBB, BBB - CCC".
                route.append(route.length() == 0 ? "" : ", ").append(leg.getDepartureAirportCode()).append(" - ").append(leg.getReturnAirportCode());
            }
        } else {
            route.append(search.getDepartureAirportCode()).append(" - ").append(search.getReturnAirportCode());
        }
        holder.route.setText(route);
        // The first date always comes from the page's own depTime, even for multi-city searches.
        String dates = dateFormat.format(new Date(search.getDepTime()));
        // Only round trips add the return date, for example "Mon, 3 Jun - Fri, 7 Jun".
        if ("R".equalsIgnoreCase(search.getTripType())) {
            dates += " - " + dateFormat.format(new Date(search.getArrTime()));
        }
        holder.dates.setText(dates);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is clicked, not when it is bound, so it stays
                // right after rows move. RecyclerView gives NO_POSITION (-1) while a layout is
                // pending.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return searches.size();
    }
}
