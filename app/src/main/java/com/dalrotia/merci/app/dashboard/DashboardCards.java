package com.dalrotia.merci.app.dashboard;

import android.content.Context;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.dashboard.model.DashboardItem;
import com.dalrotia.merci.app.utilities.EventBus;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dashboard's card definitions, read from the configuration value "dashboardCards" (a JSON
 * array of {@link DashboardItem}). Loading them announces "DYNAMIC_HOME_DATA_UPDATED".
 */
public class DashboardCards {

    public static final Companion Companion = new Companion();

    private static List<DashboardItem> definitions = new ArrayList<>();

    /** Reached as {@code DashboardCards.Companion}. */
    public static final class Companion {

        private Companion() {
        }

        /** Forgets the loaded definitions. */
        public void reset() {
            definitions = new ArrayList<>();
        }

        /** Loads the definitions and announces them. */
        public void load(Context context) {
            try {
                DashboardItem[] items = new Gson().fromJson(LocalizedStrings.getString("dashboardCards", context), DashboardItem[].class);
                definitions = items == null ? new ArrayList<DashboardItem>() : new ArrayList<>(Arrays.asList(items));
            } catch (JsonParseException e) {
                definitions = new ArrayList<>();
            }
            EventBus.post("DYNAMIC_HOME_DATA_UPDATED", (byte[]) null);
        }

        /** The loaded definitions, in configured order. */
        public List<DashboardItem> getDefinitions() {
            return definitions;
        }
    }
}
