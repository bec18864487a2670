package com.dalrotia.merci.app.profile;

/**
 * One item of the menu data (read with Gson): a screen of the drawer ("-N" codes), of the home
 * list ("-H" codes) or of the drawer's bottom panel. The action data and the configuration are
 * JSON texts; both may name an "image" (a drawable).
 */
public class NavigationItem {

    private String code;
    private String title;
    private String label;
    private String actionData;
    private String configJson;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getActionData() {
        return actionData;
    }

    public String getConfigJson() {
        return configJson;
    }
}
