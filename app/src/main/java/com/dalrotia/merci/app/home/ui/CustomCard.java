/*
 * Builds a dashboard card with a title, primary and secondary text, an image and up to two
 * optional text buttons, and reports its impressions and clicks for analytics. The constructor
 * inflates the custom_card layout into the view and binds its fields. bind then fills the views
 * from a CardData, builds a tracking label from the category in a JSON response and prepares two
 * analytics payloads. getImpressionData takes the card's index and writes a 1-based position into
 * both payloads. onClick labels the action payload, forwards the click to the listener and tracks
 * it. It calls the listener directly, so setItemClickListener is expected before any click.
 */
package com.dalrotia.merci.app.home.ui;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrotia.merci.app.analytics.AnalyticsEvents;
import com.dalrotia.merci.app.dashboard.DashboardCard;
import com.dalrotia.merci.app.profile.CardData;
import com.dalrotia.merci.app.session.JsonParser;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomCard extends LinearLayout implements View.OnClickListener, DashboardCard {

    @BindView(R.id.dealImageView)
    ImageView dealImageView;
    @BindView(R.id.cardTitle)
    TextView cardTitle;
    @BindView(R.id.dealTitle)
    TextView dealTitle;
    @BindView(R.id.dealDescription)
    TextView dealDescription;
    @BindView(R.id.dealActionText)
    TextView dealActionText;
    @BindView(R.id.dealCard)
    CardView dealCard;
    @BindView(R.id.dismissActionText)
    TextView dismissActionText;

    private CustomCard.CardActionListener itemClickListener;
    private Context context;
    /**
     * Analytics payloads built by bind; getImpressionData later writes the card's position into
     * both.
     */
    JSONObject impressionData, actionEventData;
    com.dalrotia.merci.app.dashboard.model.DashboardItem data = null;
    int priority = 0;
    /**
     * trackingLabel starts as a fixed prefix and bind appends the response category to it; cardId
     * is set by bind and passed to the dismiss callback.
     */
    String trackingLabel = "DHP Custom Card - ", cardId;
    /**
     * The 1-based position last set by getImpressionData; it stays 0 until that runs.
     */
    int position = 0;
    private ThemeStyles textProvider;
    private boolean isBound = false;

    public CustomCard(Context context) {
        super(context);
        init(context);
    }

    /**
     * Keeps the dashboard item and priority that getData and getPriority return; the one-argument
     * constructor leaves them null and 0.
     */
    public CustomCard(Context context, com.dalrotia.merci.app.dashboard.model.DashboardItem data, int priority) {
        super(context);
        this.data = data;
        this.priority = priority;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        textProvider = new ThemeStyles();
        View rootView = inflater.inflate(R.layout.custom_card, this, true);
        ButterKnife.bind(this, rootView);
    }

    /**
     * Each text is set through the theme style named beside it. The action and dismiss texts are
     * made visible and clickable only when non-empty, so without action text neither the card nor
     * that text gets this click listener.
     */
    public void bind(CardData cardData, String response) {
        cardId = cardData.getId();
        ViewUtils.setStyledText(textProvider.getStyle("customCardPrimaryText"), cardData.getPrimaryText(), null, dealTitle);
        ViewUtils.setStyledText(textProvider.getStyle("customCardSecondaryText"), cardData.getSecondaryText(), null, dealDescription);
        if (!TextUtils.isEmpty(cardData.getActionText())) {
            ViewUtils.setStyledText(textProvider.getStyle("customButtonText"), cardData.getActionText(), null, dealActionText);
            dealActionText.setVisibility(View.VISIBLE);
            dealCard.setOnClickListener(this);
            dealActionText.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(cardData.getDismissText())) {
            ViewUtils.setStyledText(textProvider.getStyle("customButtonText"), cardData.getDismissText(), null, dismissActionText);

            dismissActionText.setVisibility(View.VISIBLE);
            dismissActionText.setOnClickListener(this);
        }

        ViewUtils.setStyledText(textProvider.getStyle("dhCardTitleText"), cardData.getTitle(), null, cardTitle);
        // setTrackingData must run before setActionEventData, because the action payload is built
        // from the tracking label that already includes the category.
        setBanner(cardData);
        setTrackingData(cardData, response);
        setActionEventData(cardData);
    }

    private void setTrackingData(CardData cardData, String response) {
        // For a response whose JSON has category "Offers" the label becomes "DHP Custom Card -
        // Offers"; with no category it is the prefix followed by nothing.
        trackingLabel = trackingLabel + getCategory(response);
        impressionData = AnalyticsEvents.createImpressionData(cardData, trackingLabel);
    }

    private void setActionEventData(CardData cardData) {
        // Captures position as it stands now; a later getImpressionData call updates it.
        actionEventData = AnalyticsEvents.createActionData(cardData, trackingLabel, position);
    }

    /**
     * optString yields an empty string when the key is absent, and a parse failure is logged and
     * also leaves the category empty.
     */
    private String getCategory(String response) {
        String category = "";
        try {
            JSONObject jsonObject = JsonParser.toJsonObject(response);
            if (jsonObject != null)
                category = jsonObject.optString("category");
        } catch (JSONException e) {
            timber.log.Timber.d(e);
        }
        return category;
    }

    private void setBanner(CardData cardData) {
        // Glide loads the image URL asynchronously into the image view, so the view can be shown
        // before its picture arrives.
        Glide.with(context)
                .load(cardData.getImageUrl())
                .into(dealImageView);
        dealImageView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // A card tap is labelled Card and a dismiss tap Dismiss; a tap on the action text keeps
        // whatever label the payload already has. Dismiss passes the cardId set by bind.
        switch (v.getId()) {
            case R.id.dealCard:
                com.dalrotia.merci.app.analytics.AnalyticsEvents.setLabel(actionEventData, "Card");
                itemClickListener.onAction();
                break;

            case R.id.dealActionText:
                itemClickListener.onAction();
                break;

            case R.id.dismissActionText:
                com.dalrotia.merci.app.analytics.AnalyticsEvents.setLabel(actionEventData, "Dismiss");
                itemClickListener.onDismiss(cardId);
                break;
        }

        // Runs after the switch, so every click, whichever view it came from, is tracked as
        // CARD_ACTION with the action payload.
        com.dalrotia.merci.app.analytics.AnalyticsTracker.getInstance().trackEvent("CARD_ACTION", actionEventData);
    }

    public void setItemClickListener(CustomCard.CardActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public com.dalrotia.merci.app.dashboard.model.DashboardItem getData() {
        return data;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public JSONObject getImpressionData(int position) {
        // The index passed in is 0-based; adding 1 makes index 0 report position 1. Both payloads
        // are updated, so clicks after this report the same position as the impression.
        this.position = position + 1;
        AnalyticsEvents.setPosition(impressionData, this.position);
        AnalyticsEvents.setPosition(actionEventData, this.position);
        return impressionData;
    }

    public String getCardId() {
        return cardId;
    }

    public interface CardActionListener {
        void onAction();

        void onDismiss(String cardId);
    }
}
