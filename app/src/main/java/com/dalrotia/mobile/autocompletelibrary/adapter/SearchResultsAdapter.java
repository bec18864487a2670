/*
 * Shows the search list in rows built by createRow, which NearbyAirportsAdapter reuses, and styles
 * each row by whether its item is a header, recent, favorite or plain. Before any filtering the
 * rows are the full item list, headers included. The filter replaces them with header-free matches
 * and sets filtered, which switches taps to the offset form. Taps go to the selection callback,
 * and after each filter the results listener is told whether to show the no-match state.
 */
package com.dalrotia.mobile.autocompletelibrary.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.mobile.autocompletelibrary.AutoCompleteView;
import com.dalrotia.mobile.autocompletelibrary.model.AutoCompleteConfig;
import com.dalrotia.mobile.autocompletelibrary.model.NearbyAirportCallback;
import com.dalrotia.mobile.autocompletelibrary.model.SearchItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The search list: section headers and items, one row each. searchType 1 shows the name, 2 adds
 * the code and 3 the code and description on a second line. Filtering keeps the items whose name,
 * code or description holds the term, each airport once; the result also becomes the view's shared
 * list objects, and a tap on it is reported as 5000000 plus its index there.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.RowHolder> implements Filterable {

    public interface ResultsListener {
        void setNoMatchVisible(boolean show);
    }

    /**
     * Added to a tap index once the list is filtered, so a filtered index can be told from a
     * full-list one; e.g. the third filtered row reports 5000002.
     */
    public static final int LIST_OBJECTS_OFFSET = 5000000;

    private final Context context;
    private final List<SearchItem> allItems;
    private List<SearchItem> shownItems;
    /**
     * False until the first publishResults, and nothing sets it back, even when a later filter
     * matches every item.
     */
    private boolean filtered;
    private final int searchType;
    private final AutoCompleteConfig config;
    private ResultsListener resultsListener;
    private NearbyAirportCallback selectionCallback;
    private Filter filter;

    public SearchResultsAdapter(Context context, ArrayList<SearchItem> items, int searchType, AutoCompleteConfig config) {
        this.context = context;
        // The list is copied, so later changes to the caller's list do not change what this
        // adapter shows or filters.
        this.allItems = new ArrayList<SearchItem>(items);
        this.shownItems = allItems;
        this.searchType = searchType;
        this.config = config;
    }

    public void setResultsListener(ResultsListener resultsListener) {
        this.resultsListener = resultsListener;
    }

    public void setSelectionCallback(NearbyAirportCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    /**
     * Holds the two lines of a row made by createRow; NearbyAirportsAdapter binds the same holder.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView primary;
        final TextView secondary;

        RowHolder(LinearLayout row, TextView primary, TextView secondary) {
            super(row);
            this.primary = primary;
            this.secondary = secondary;
        }
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(context, config);
    }

    /** A row: a primary and a secondary line with the list divider under them. */
    static RowHolder createRow(Context context, AutoCompleteConfig config) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(config.getListDividerColor());
        // In the vertical row, the 1x1 size makes the divider a one-pixel line across the bottom.
        divider.setSize(1, 1);
        row.setDividerDrawable(divider);
        row.setShowDividers(LinearLayout.SHOW_DIVIDER_END);
        // 12 dp converted to pixels for this screen, e.g. 24 px at a density of 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        TextView primary = new TextView(context);
        primary.setPadding(pad, pad, pad, pad);
        TextView secondary = new TextView(context);
        // No top padding, so the secondary line sits right under the primary line's bottom
        // padding.
        secondary.setPadding(pad, 0, pad, pad);
        row.addView(primary);
        row.addView(secondary);
        return new RowHolder(row, primary, secondary);
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        final SearchItem item = shownItems.get(position);
        holder.primary.setText(item.getName());

        // Rows are recycled, so each branch sets the secondary visibility and the click listener
        // itself; a header row has no secondary line and takes no taps.
        if (item.isHeader()) {
            style(holder.primary, config.getListTitleTextColor(), config.getHeaderTypeface(), config.getHeaderTextSize());
            holder.itemView.setBackgroundColor(config.getListTitleBackgroundColor());
            holder.secondary.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }

        // Recent is checked first, so an item that is both recent and favorite gets the visited
        // colors.
        if (item.isRecent()) {
            style(holder.primary, config.getVisitedItemsTextColor(), config.getRecentTypeface(), config.getRecentTextSize());
            holder.itemView.setBackgroundColor(config.getVisitedItemsBackgroundColor());
        } else if (item.isFavorite()) {
            style(holder.primary, config.getPrimaryItemsTextColor(), config.getFavoritesTypeface(), config.getFavoritesTextSize());
            holder.itemView.setBackgroundColor(config.getPrimaryItemsBackgroundColor());
        } else {
            style(holder.primary, config.getPrimaryItemsTextColor(), config.getAllAirportsTypeface(), config.getAllAirportsTextSize());
            holder.itemView.setBackgroundColor(config.getPrimaryItemsBackgroundColor());
        }

        // Any searchType other than 1 shows the secondary line; only 3 adds the description, as
        // "code - description".
        if (searchType == 1) {
            holder.secondary.setVisibility(View.GONE);
        } else {
            holder.secondary.setVisibility(View.VISIBLE);
            holder.secondary.setText(searchType == 3 ? item.getCode() + " - " + item.getDescription() : item.getCode());
            holder.secondary.setTextColor(config.getSecondaryItemsTextColor());
            holder.secondary.setBackgroundColor(config.getSecondaryItemsBackgroundColor());
        }

        if (config.isItemAnimation()) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so it follows the row if items
                // move without a rebind.
                int index = holder.getAdapterPosition();
                selectionCallback.selectPosition(filtered ? LIST_OBJECTS_OFFSET + index : index);
            }
        });
    }

    /** A typeface of null or a size of 0 leaves the text's own. */
    static void style(TextView text, int color, Typeface typeface, int size) {
        text.setTextColor(color);
        if (typeface != null) {
            text.setTypeface(typeface);
        }
        if (size != 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    /** One filter per adapter, so its requests run in order on one worker. */
    @Override
    public Filter getFilter() {
        if (filter != null) {
            return filter;
        }
        filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes the empty term, which matches every non-header item
                // with a non-null name, code or description.
                String term = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                ArrayList<SearchItem> matches = new ArrayList<SearchItem>();
                Set<String> seen = new HashSet<String>();
                for (SearchItem item : allItems) {
                    // seen.add returns false for a code and name pair already kept, so only the
                    // first of duplicates stays; e.g. two items coded ABC and named Alpha share
                    // the key ABC#Alpha.
                    if (!item.isHeader() && (contains(item.getName(), term) || contains(item.getCode(), term)
                            || contains(item.getDescription(), term)) && seen.add(item.getCode() + "#" + item.getName())) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls this on the main thread after performFiltering has run on its
                // worker, so replacing shownItems and notifying here stays in step with the
                // RecyclerView.
                ArrayList<SearchItem> matches = (ArrayList<SearchItem>) results.values;
                AutoCompleteView.setListObjects(matches);
                shownItems = matches;
                filtered = true;
                notifyDataSetChanged();
                // The listener is optional; without one the empty result is not reported.
                if (resultsListener != null) {
                    resultsListener.setNoMatchVisible(matches.isEmpty());
                }
            }
        };
        return filter;
    }

    /**
     * The same null-safe, case-ignoring test as in NearbyAirportsAdapter; the term arrives already
     * lower-cased from performFiltering.
     */
    private static boolean contains(String value, String term) {
        return value != null && value.toLowerCase(Locale.getDefault()).contains(term);
    }
}
