package com.dalrotia.merci.app.profile;

import java.util.Date;

/**
 * A home card announced by a notification: the card's link and when it stops being shown.
 */
public class CardNotification {

    private final String url;
    private final Date expiryDate;

    public CardNotification(String url, Date expiryDate) {
        this.url = url;
        this.expiryDate = expiryDate;
    }

    public String getUrl() {
        return url;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }
}
