/*
 * Holds the upgrade overlay's texts as plain strings. With no setters, the fields get their values
 * only by deserialisation through LaunchParams.
 */
package com.dalrotia.merci.app.profile.upgrade;

/**
 * Texts of the upgrade overlay, for the optional and the forced upgrade.
 */
public class UpgradeMessages {

    private String optionalTitle;
    private String optionalDescription;
    private String laterButtonText;
    private String forcedTitle;
    /**
     * Only the optional texts include a later-button text; the forced ones have just a title and a
     * description.
     */
    private String forcedDescription;

    public String getOptionalTitle() {
        return optionalTitle;
    }

    public String getOptionalDescription() {
        return optionalDescription;
    }

    public String getLaterButtonText() {
        return laterButtonText;
    }

    public String getForcedTitle() {
        return forcedTitle;
    }

    public String getForcedDescription() {
        return forcedDescription;
    }
}
