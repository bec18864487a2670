/*
 * Each row of this adapter is bound to one leg object from a list that it holds by reference.
 * Every row's click handlers keep that leg object rather than its row number, so a picker opened
 * from a row still refers to the right leg after other rows move. Removing a leg and clearing
 * dates both change the list and its legs in place, so whoever passed the list in sees the change.
 * The adapter then tells the fragment through onMultiCityRemoved.
 */
package com.dalrotia.merci.app.search.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.search.model.SearchObject;
import com.dalrotia.merci.app.search.ui.SearchFragment;
import com.dalrotia.merci.zi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The legs of a multi-city search, one row each: departure, arrival, date and (beyond the first
 * two legs) a close button. Taps point the fragment's selectedLeg at the row's leg and open its
 * pickers (requests 7, 8 and 9); closing removes the leg.
 */
public class MultiCityAdapter extends RecyclerView.Adapter<MultiCityAdapter.LegHolder> {

    /**
     * Rows at an index below this get no usable close button, and the close handler refuses to
     * remove them, so the first two legs always stay.
     */
    private static final int MIN_LEGS = 2;

    /**
     * Not final because setItems swaps the list. getItemCount treats null as zero rows.
     */
    private List<SearchObject> legs;
    private final SearchFragment fragment;
    private final Context context;
    /**
     * Prints dates in the device locale, for example "Mon, 3 Jun".
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM", Locale.getDefault());

    public MultiCityAdapter(List<SearchObject> legs, SearchFragment fragment, Context context) {
        this.legs = legs;
        this.fragment = fragment;
        this.context = context;
    }

    static class LegHolder extends RecyclerView.ViewHolder {
        final TextView departure, arrival, date;
        final View dateContainer;
        final ImageButton close;

        LegHolder(View row) {
            super(row);
            departure = row.findViewById(R.id.dep_airport_code_multicity);
            arrival = row.findViewById(R.id.arr_airport_code_multicity);
            dateContainer = row.findViewById(R.id.dep_date_container_multicity);
            date = row.findViewById(R.id.dep_date_layout_multicity);
            close = row.findViewById(R.id.close_imagebutton_multicity);
        }
    }

    @Override
    public LegHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LegHolder(LayoutInflater.from(context).inflate(R.layout.item_multi_city, parent, false));
    }

    @Override
    public void onBindViewHolder(final LegHolder holder, int position) {
        // Final so the click handlers below keep this exact leg object.
        final SearchObject leg = legs.get(position);
        holder.departure.setText(leg.getDepartureAirportCode());
        holder.arrival.setText(leg.getReturnAirportCode());
        // A depTime of 0 means no date has been picked, and clearDates resets it to that value.
        // The row then shows the localized prompt instead of a date.
        holder.date.setText(leg.getDepTime() == 0
                ? LocalizedStrings.getString("tx_merci_text_booking_selectdate", context)
                : dateFormat.format(new Date(leg.getDepTime())));
        holder.departure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment field and the picker argument both point at this leg. Request code
                // 7 marks a departure pick, 8 an arrival pick and 9 a date pick.
                fragment.selectedLeg = leg;
                fragment.openDepartureAirportList(7, leg);
            }
        });
        holder.arrival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selectedLeg = leg;
                fragment.openArrivalAirportList(8, leg);
            }
        });
        holder.dateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selectedLeg = leg;
                fragment.showDatePicker(9, leg);
            }
        });
        // INVISIBLE keeps the button's space, so all rows line up. For example, with four legs
        // only rows 2 and 3 show the button, and none show it while a deal is applied.
        holder.close.setVisibility(position < MIN_LEGS || fragment.isDealApplied() ? View.INVISIBLE : View.VISIBLE);
        // Recycled rows have these values reset on every bind.
        holder.close.setEnabled(true);
        holder.close.setAlpha(1f);
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up when the button is clicked, because earlier removals
                // shift positions. A leg that is no longer in the list gives -1, which fails the
                // check.
                int row = legs.indexOf(leg);
                if (row >= MIN_LEGS) {
                    legs.remove(row);
                    // A full redraw is needed because removing a row shifts the positions below
                    // it. The close buttons' visibility is then worked out again from the new
                    // positions.
                    notifyDataSetChanged();
                    // Called after the list has shrunk, so the fragment sees the new leg count.
                    fragment.onMultiCityRemoved();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return legs == null ? 0 : legs.size();
    }

    /**
     * Redraws every row, e.g. after a leg was added.
     */
    public void refreshRows() {
        notifyDataSetChanged();
    }

    /**
     * Removals and clearDates act on this new list from now on.
     */
    public void setItems(List<SearchObject> legs) {
        this.legs = legs;
        notifyDataSetChanged();
    }

    /**
     * Clears every leg's date, so each row asks for a date again.
     */
    public void clearDates() {
        // Changes the shared leg objects themselves, not copies. Both the millisecond date and the
        // Calendar date are cleared, because the model keeps the two in separate fields.
        for (SearchObject leg : legs) {
            leg.setDepTime(0);
            leg.setDepCal(null);
        }
        notifyDataSetChanged();
    }
}
