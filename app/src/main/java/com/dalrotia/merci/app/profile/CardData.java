/*
 * Holds one home card as a set of values fixed at construction. The constructor stores each of its
 * ten arguments once, with no checks, and the getters return them unchanged.
 */
package com.dalrotia.merci.app.profile;

/**
 * The content of one custom home card: its texts, image and action ("bookaflight", "webview"
 * or "browser", with the deal or the URL it opens).
 */
public class CardData {

    private final String id;
    private final String title;
    private final String primaryText;
    private final String secondaryText;
    private final String actionText;
    private final String dismissText;
    private final String imageUrl;
    private final String action;
    private final String url;
    /**
     * This is the only field whose content can still change. DealData has setters, and getDeal
     * returns this same object, so edits made through it reach every holder of this card.
     */
    private final DealData deal;

    /**
     * Nine of the ten adjacent parameters are Strings, so swapped arguments still compile. Nulls
     * are stored as given.
     */
    public CardData(String id, String title, String primaryText, String secondaryText, String actionText,
                    String dismissText, String imageUrl, String action, String url, DealData deal) {
        this.id = id;
        this.title = title;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.actionText = actionText;
        this.dismissText = dismissText;
        this.imageUrl = imageUrl;
        this.action = action;
        this.url = url;
        this.deal = deal;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getActionText() {
        return actionText;
    }

    public String getDismissText() {
        return dismissText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public DealData getDeal() {
        return deal;
    }
}
