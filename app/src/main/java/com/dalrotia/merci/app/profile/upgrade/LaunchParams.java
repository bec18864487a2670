package com.dalrotia.merci.app.profile.upgrade;

/**
 * The upgrade part of the launch data (read with Gson): what to do and what to say.
 */
public class LaunchParams {

    private UpgradeAction action;
    private UpgradeMessages messages;

    public UpgradeAction getAction() {
        return action;
    }

    public UpgradeMessages getMessages() {
        return messages;
    }
}
