package com.dalrotia.merci.app.search;

import android.text.TextUtils;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.search.model.CabinClassObject;
import com.dalrotia.merci.app.search.model.PaxExtraInfo;
import com.dalrotia.merci.app.search.model.PaxTypeObject;
import com.dalrotia.merci.app.search.model.SearchObject;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The search restrictions in force (set by the presenter from a deal) and the extra passenger
 * information offered with the passenger choice. Restrictions: "restrictedPax" and
 * "restrictedCabins" (comma-separated codes) and "minDaysBeforeDeparture" (days); a deal window
 * (minimum and maximum travel date) also limits the dates.
 */
public class SearchRules {

    public static final SearchRules instance = new SearchRules();

    private Map<String, String> restrictions;
    private Date minDate;
    private Date maxDate;
    private SearchPageObject searchPage;
    private ArrayList<PaxExtraInfo> paxExtraInfos = new ArrayList<>();
    private final List<Integer> clearedRows = new ArrayList<>();

    void setRestrictions(Map<String, String> restrictions, Date minDate, Date maxDate) {
        this.restrictions = restrictions;
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    boolean hasRestrictions() {
        return (restrictions != null && !restrictions.isEmpty()) || minDate != null || maxDate != null;
    }

    public void setSearchPage(SearchPageObject searchPage) {
        this.searchPage = searchPage;
    }

    private List<String> codes(String key) {
        String value = restrictions == null ? null : restrictions.get(key);
        return TextUtils.isEmpty(value) ? new ArrayList<String>() : Arrays.asList(value.toUpperCase().split("\\s*,\\s*"));
    }

    /**
     * Marks the restricted passenger types disabled, with their label as the reason.
     *
     * @return the restricted entries of {@code all}
     */
    public List<PaxTypeObject> getRestrictedPax(List<PaxTypeObject> all) {
        List<PaxTypeObject> restricted = new ArrayList<>();
        List<String> codes = codes("restrictedPax");
        for (PaxTypeObject pax : all) {
            if (pax.getPaxType() != null && codes.contains(pax.getPaxType().toUpperCase())) {
                pax.setDisabled(true);
                pax.setReasonToDisable(ViewUtils.getPaxTypeLabel(pax.getPaxType()));
                restricted.add(pax);
            }
        }
        return restricted;
    }

    public boolean isCabinRestricted(String cabinCode) {
        return cabinCode != null && codes("restrictedCabins").contains(cabinCode.toUpperCase());
    }

    /**
     * Puts the first cabin of {@code allowed} that is not restricted into the page.
     *
     * @return false when every cabin is restricted
     */
    public boolean selectAllowedCabin(SearchPageObject page, ArrayList<CabinClassObject> allowed) {
        for (CabinClassObject cabin : allowed) {
            if (!isCabinRestricted(cabin.getCabinCode())) {
                page.setCabinClassObject(cabin);
                return true;
            }
        }
        return false;
    }

    /**
     * @return the days to leave between today and the departure (0 when no rule)
     */
    public int getMinDaysBeforeDeparture(SearchObject leg) {
        return restrictions == null ? 0 : ViewUtils.toInt(restrictions.get("minDaysBeforeDeparture"));
    }

    private boolean isInvalid(long time, SearchObject leg) {
        if (time == 0) {
            return false;
        }
        Date date = new Date(time);
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.DAY_OF_YEAR, getMinDaysBeforeDeparture(leg));
        return Integer.parseInt(ViewUtils.daysBetween(date, earliest.getTime())) < 0
                || (minDate != null && Integer.parseInt(ViewUtils.daysBetween(date, minDate)) < 0)
                || (maxDate != null && Integer.parseInt(ViewUtils.daysBetween(date, maxDate)) > 0);
    }

    /**
     * Checks the dates against the restrictions. For a multi-city page the dates of the legs that
     * break them are cleared (0), and their rows are kept for {@link #getClearedRows()}.
     */
    public boolean hasInvalidDates(SearchPageObject page) {
        if (!hasRestrictions() || page == null) {
            return false;
        }
        if ("M".equalsIgnoreCase(page.getTripType()) && page.getMultiCityObjects() != null) {
            clearedRows.clear();
            List<SearchObject> legs = page.getMultiCityObjects();
            for (int i = 0; i < legs.size(); i++) {
                if (isInvalid(legs.get(i).getDepTime(), legs.get(i))) {
                    legs.get(i).setDepTime(0);
                    legs.get(i).setDepCal(null);
                    clearedRows.add(i);
                }
            }
            return !clearedRows.isEmpty();
        }
        return isInvalid(page.getDepTime(), page)
                || ("R".equalsIgnoreCase(page.getTripType()) && isInvalid(page.getArrTime(), page));
    }

    /**
     * @return the multi-city rows whose dates the last check cleared
     */
    public List<Integer> getClearedRows() {
        return clearedRows;
    }

    /**
     * Loads the extra passenger information offered (the "paxExtraInfos" list: a JSON array of
     * {stringName, infoMsgString, moreInfoMsgString, moreInfoURL, type, id}).
     */
    public void loadPaxExtraInfos() {
        String json = LocalizedStrings.getString("paxExtraInfos", AppController.getInstance());
        ArrayList<PaxExtraInfo> infos = null;
        try {
            infos = new Gson().fromJson(json, new TypeToken<ArrayList<PaxExtraInfo>>() { }.getType());
        } catch (JsonParseException e) {
            infos = null;
        }
        paxExtraInfos = infos == null ? new ArrayList<PaxExtraInfo>() : infos;
    }

    public ArrayList<PaxExtraInfo> getPaxExtraInfos() {
        return paxExtraInfos;
    }

    public void setPaxExtraInfos(ArrayList<PaxExtraInfo> paxExtraInfos) {
        this.paxExtraInfos = paxExtraInfos;
    }
}
