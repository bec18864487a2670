/*
 * Recycler adapter over a list of flights that the caller owns. Each bind fills the route, cities,
 * date and flight line. It asks ImageUrlProvider for an image and chooses a bundled drawable, a
 * Glide download or the default trip image. A tap on a card hands that flight to the listener, if
 * one is set.
 */
package com.dalrotia.merci.app.boardingpass.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.boardingpass.model.OnBoardingPassClicked;
import com.dalrotia.merci.app.session.ImageUrlProvider;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;

import java.util.ArrayList;

/**
 * One card per flight with boarding passes: the route, the date, the flight and its number of
 * passes over the destination's image. A tap tells the listener which flight.
 */
public class FlightListAdapter extends RecyclerView.Adapter<FlightListAdapter.FlightHolder> {

    private final Context context;
    private final ArrayList<FlightID> flights;
    /**
     * May stay null; taps are then ignored.
     */
    private OnBoardingPassClicked listener;

    public FlightListAdapter(Context context, ArrayList<FlightID> flights) {
        this.context = context;
        this.flights = flights;
    }

    public void setListener(OnBoardingPassClicked listener) {
        this.listener = listener;
    }

    /** Binds the cards again, with the image URLs the provider now holds. */
    public void refresh() {
        // Rebinds every row, so each card asks the provider for its image URL again.
        notifyDataSetChanged();
    }

    @Override
    public FlightHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FlightHolder(LayoutInflater.from(context).inflate(R.layout.item_boarding_pass_flight, parent, false));
    }

    @Override
    public void onBindViewHolder(FlightHolder holder, int position) {
        // Final so the click listener below can capture this row's flight.
        final FlightID flight = flights.get(position);
        holder.route.setText(flight.getDepartureLocationIATA() + " \u2192 " + flight.getArrivalLocationIATA());
        holder.cities.setText(flight.getDepartureLocation() + " \u2192 " + flight.getArrivalLocation());
        holder.date.setText(flight.getDate());
        // The flight ID, a middle dot, then the value of getPaxIDLength.
        holder.flight.setText(flight.getFlightID() + " \u00b7 " + flight.getPaxIDLength());
        String imageUrl = ImageUrlProvider.getInstance().getImageUrl(context, flight);
        // The provider's "drawableExists" reply means a bundled drawable, named after the
        // lowercased arrival IATA code, is shown instead of a download.
        if ("drawableExists".equals(imageUrl)) {
            Drawable drawable = ViewUtils.getDrawableByName(flight.getArrivalLocationIATA().toLowerCase(), context);
            holder.image.setImageDrawable(drawable);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            // Crops the downloaded image to fill the view and shows the default trip image while
            // it loads.
            Glide.with(context).load(imageUrl).apply(new RequestOptions().centerCrop().placeholder(R.drawable.trip_default)).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.trip_default);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets taps.
                if (listener != null) {
                    listener.onCardClicked(flight);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        return flights == null ? 0 : flights.size();
    }

    static class FlightHolder extends RecyclerView.ViewHolder {
        final TextView route;
        final TextView cities;
        final TextView date;
        final TextView flight;
        final ImageView image;

        FlightHolder(View view) {
            super(view);
            route = view.findViewById(R.id.flightRoute);
            cities = view.findViewById(R.id.flightCities);
            date = view.findViewById(R.id.flightDate);
            flight = view.findViewById(R.id.flightNumber);
            image = view.findViewById(R.id.flightDestinationImage);
        }
    }
}
