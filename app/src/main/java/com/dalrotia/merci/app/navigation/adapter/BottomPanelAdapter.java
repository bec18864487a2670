/*
 * An adapter over the caller's list, which it keeps by reference, so any change to that list needs
 * the adapter notified. Each BottomActionItem becomes one ImageView whose drawable is looked up by
 * name through ViewUtils at bind time.
 */
package com.dalrotia.merci.app.navigation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrotia.merci.app.navigation.model.BottomActionItem;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;

import java.util.List;

/**
 * The icons of the drawer's bottom panel, side by side.
 */
public class BottomPanelAdapter extends RecyclerView.Adapter<BottomPanelAdapter.IconHolder> {

    private final Context context;
    private final List<BottomActionItem> items;

    public BottomPanelAdapter(Context context, List<BottomActionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of item_bottom_panel must itself be an ImageView, or this cast throws.
        return new IconHolder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_bottom_panel, parent, false));
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        String image = items.get(position).getImage();
        // A null name clears the drawable, which matters because holders are recycled and would
        // otherwise keep the icon of the row they last showed.
        holder.icon.setImageDrawable(image == null ? null : ViewUtils.getDrawableByName(image, context));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The row view itself is the icon, so the holder needs no findViewById.
     */
    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        IconHolder(ImageView icon) {
            super(icon);
            this.icon = icon;
        }
    }
}
