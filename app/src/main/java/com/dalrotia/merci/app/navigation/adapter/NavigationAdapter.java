/*
 * An adapter over the caller's list, kept by reference, so changes to it need the adapter
 * notified. Each NavigationActionItem becomes one item_navigation row, with the title set as text
 * and the icon looked up by its drawable name through ViewUtils.
 */
package com.dalrotia.merci.app.navigation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotia.merci.app.navigation.model.NavigationActionItem;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;

import java.util.List;

/**
 * The drawer's menu rows: each item's icon and title.
 */
public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.RowHolder> {

    private final Context context;
    private final List<NavigationActionItem> items;

    public NavigationAdapter(Context context, List<NavigationActionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_navigation, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        NavigationActionItem item = items.get(position);
        // A null title shows as empty text.
        holder.title.setText(item.getTitle());
        // A null image name clears the icon, so a recycled row does not keep the icon of the item
        // it showed before.
        holder.icon.setImageDrawable(item.getImage() == null ? null : ViewUtils.getDrawableByName(item.getImage(), context));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        RowHolder(View row) {
            super(row);
            // The row layout must contain navigationIcon and navigationTitle; both are looked up
            // once per holder, not on every bind.
            icon = row.findViewById(R.id.navigationIcon);
            title = row.findViewById(R.id.navigationTitle);
        }
    }
}
