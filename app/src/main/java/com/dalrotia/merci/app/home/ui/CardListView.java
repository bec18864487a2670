package com.dalrotia.merci.app.home.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.profile.NavigationItem;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The home list: one row per navigation item, with its icon and label; a tap reports the item.
 * The card type ("UPCOMING_TRIP_CARD", "NO_TRIP_CARD", "DEAL_CARD") is the home state it is shown in.
 */
public class CardListView extends LinearLayout {

    /** Told which item was tapped. */
    public interface CardClickListener {
        void onItemClick(NavigationItem item);
    }

    private final String cardType;
    private CardClickListener listener;
    private ArrayList<NavigationItem> items = new ArrayList<>();

    public CardListView(Context context, String cardType) {
        super(context);
        this.cardType = cardType;
        setOrientation(VERTICAL);
    }

    public String getCardType() {
        return cardType;
    }

    public void setItemClickListener(CardClickListener listener) {
        this.listener = listener;
    }

    /** Keeps the list; the rows show it as it stands when this view is shown. */
    public void setItems(ArrayList<NavigationItem> items) {
        this.items = items;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeAllViews();
        int padding = ViewUtils.dpToPx(12, getContext());
        for (final NavigationItem item : items) {
            TextView row = new TextView(getContext());
            row.setText(item.getLabel() != null ? item.getLabel() : item.getTitle());
            row.setTextColor(getResources().getColor(R.color.primaryColor));
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setCompoundDrawablePadding(padding);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(ViewUtils.getDrawableByName(image(item), getContext()), null, null, null);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
            addView(row);
        }
    }

    private static String image(NavigationItem item) {
        try {
            return new JSONObject(item.getConfigJson()).optString("image");
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
