package com.dalrotia.merci.app.dashboard;

import com.dalrotia.merci.app.dashboard.model.DashboardItem;

import org.json.JSONObject;

/**
 * A card of the home dashboard (a View): its definition, its place (lower priority first) and
 * the analytics data of its impression at a pager position.
 */
public interface DashboardCard {

    int getPriority();

    /** The card's definition, null for cards made without one. */
    DashboardItem getData();

    /** @return the impression data at the zero-based position (reported one-based), or null */
    JSONObject getImpressionData(int position);
}
