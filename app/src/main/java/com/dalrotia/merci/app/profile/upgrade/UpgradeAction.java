package com.dalrotia.merci.app.profile.upgrade;

/**
 * Whether the upgrade is forced ("true"), the app's name and its store page.
 */
public class UpgradeAction {

    private String forceUpgrade;
    private String appName;
    private String storeUrl;

    public String getForceUpgrade() {
        return forceUpgrade;
    }

    public String getAppName() {
        return appName;
    }

    public String getStoreUrl() {
        return storeUrl;
    }
}
