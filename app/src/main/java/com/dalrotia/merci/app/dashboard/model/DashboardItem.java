package com.dalrotia.merci.app.dashboard.model;

import java.util.Map;

/**
 * A card definition of the dashboard configuration (read with Gson): its id, its type
 * ("upcomingTrip", "recentSearch", "noTrip", "customCard", "pushNotification"), its priority,
 * and for custom cards the endpoint of their data with the properties sent to it. The condition,
 * when set, is the part of the item codes the home list keeps (e.g. "-H").
 */
public class DashboardItem {

    private String id;
    private String type;
    private int priority;
    private String endpoint;
    private Map<String, String> properties;
    private String condition;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public String getCondition() {
        return condition;
    }
}
