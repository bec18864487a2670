package com.dalrotia.merci.app.search;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.search.model.SearchObject;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Works behind the search form: holds the deal mode and its restrictions (handed to
 * SearchRules), the recent searches, and runs a search, which is kept as the newest recent
 * search.
 */
public class SearchPresenter {

    /**
     * The form's side of the presenter.
     */
    public interface RecentSearchListener {
        void onPaxInfoChanged();

        void onMilesLoaded();
    }

    private final Context context;
    private RecentSearchListener listener;
    private ArrayList<SearchPageObject> recentSearches = new ArrayList<>();
    private ArrayList<String> dealEligibility;
    private HashMap<String, String> dealRestrictions;
    private boolean dealMode;
    private boolean initialized;

    public SearchPresenter(Context context, AppCompatActivity activity, View root) {
        this.context = context;
    }

    public void setListener(RecentSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the extra passenger information; when run again (new launch data) the form is told
     * the passenger information changed.
     */
    public void initialize() {
        SearchRules.instance.setRestrictions(null, null, null);
        SearchRules.instance.loadPaxExtraInfos();
        if (initialized && listener != null) {
            listener.onPaxInfoChanged();
        }
        initialized = true;
    }

    /**
     * @return whether a deal restricts the search (passengers, cabins or dates)
     */
    public boolean isRestrictionEnabled() {
        return dealMode && SearchRules.instance.hasRestrictions();
    }

    public void setRecentSearches(ArrayList<SearchPageObject> recentSearches) {
        // A copy: the form's list stays as its adapter shows it until it reloads.
        this.recentSearches = new ArrayList<>(recentSearches);
    }

    public void setDealEligibility(ArrayList<String> eligibility) {
        dealEligibility = eligibility;
    }

    public void setDealRestrictions(HashMap<String, String> restrictions) {
        dealRestrictions = restrictions;
    }

    public void setDealMode(boolean dealMode) {
        this.dealMode = dealMode;
        SearchRules.instance.setRestrictions(dealMode ? dealRestrictions : null, null, null);
    }

    /**
     * Keeps the search as the newest recent search (a copy; an older search of the same trip is
     * replaced; at most "recentSearchCount" are kept).
     */
    public void search(SearchPageObject searchPage) {
        SearchPageObject copy = ViewUtils.copySearchPage(searchPage);
        for (int i = recentSearches.size() - 1; i >= 0; i--) {
            if (sameTrip(recentSearches.get(i), copy)) {
                recentSearches.remove(i);
            }
        }
        recentSearches.add(0, copy);
        int max = ViewUtils.toInt(LocalizedStrings.getString("recentSearchCount", context));
        while (max > 0 && recentSearches.size() > max) {
            recentSearches.remove(recentSearches.size() - 1);
        }
        SessionStore.saveRecentSearches(recentSearches, context);
        // A new search brings back the home screen's recent-search card that a clear hid.
        SessionStore.getInstance(context).putValue("recentSearch", "true");
    }

    private static boolean sameTrip(SearchPageObject a, SearchPageObject b) {
        if (!TextUtils.equals(a.getTripType(), b.getTripType())) {
            return false;
        }
        if ("M".equalsIgnoreCase(a.getTripType())) {
            if (a.getMultiCityObjects() == null || b.getMultiCityObjects() == null
                    || a.getMultiCityObjects().size() != b.getMultiCityObjects().size()) {
                return false;
            }
            for (int i = 0; i < a.getMultiCityObjects().size(); i++) {
                if (!sameLeg(a.getMultiCityObjects().get(i), b.getMultiCityObjects().get(i))) {
                    return false;
                }
            }
            return true;
        }
        return sameLeg(a, b);
    }

    private static boolean sameLeg(SearchObject a, SearchObject b) {
        return TextUtils.equals(a.getDepartureAirportCode(), b.getDepartureAirportCode())
                && TextUtils.equals(a.getReturnAirportCode(), b.getReturnAirportCode());
    }
}
