/*
 * Binds a list of FlightStatusItem to two-line platform rows: the flight number goes in the first
 * line and the travel date in the second. A tap on a row calls the listener set through
 * setListener with the item bound to that row.
 */
package com.dalrotia.merci.app.flightStatus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotia.merci.app.flightStatus.model.FlightStatusItem;
import com.dalrotia.merci.app.flightStatus.model.FlightStatusListener;

import java.util.ArrayList;

/**
 * Shows the flight statuses asked for before, one row each (flight number and date); a tap
 * selects the row's item.
 */
public class PreviousStatusAdapter extends RecyclerView.Adapter<PreviousStatusAdapter.ViewHolder> {

    private final Context context;
    /**
     * Kept by reference; size and rows are read from it at bind time, so a caller changing the
     * list must notify the adapter.
     */
    private final ArrayList<FlightStatusItem> items;
    /**
     * Null until setListener is called; the click handler calls it without a check, so it has to
     * be set before rows can be tapped.
     */
    private FlightStatusListener listener;

    public PreviousStatusAdapter(Context context, ArrayList<FlightStatusItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(FlightStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_2 provides text1 and text2, the two ids the ViewHolder looks up.
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click handler captures the item bound now; a row reused for another
        // position gets a new handler on rebinding.
        final FlightStatusItem item = items.get(position);
        holder.flightNumber.setText(item.getFlightNumber());
        holder.travelDate.setText(item.getTravelDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFlightStatusSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the two TextViews once per row view, so binding only sets their text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView flightNumber;
        final TextView travelDate;

        ViewHolder(View view) {
            super(view);
            flightNumber = view.findViewById(android.R.id.text1);
            travelDate = view.findViewById(android.R.id.text2);
        }
    }
}
