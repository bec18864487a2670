/*
 * Checks the deal restrictions kept by the shared SearchRules singleton and the day helpers of
 * ViewUtils. dealWith initializes a SearchPresenter, gives it one restriction entry and turns deal
 * mode on, and the tests then query SearchRules.instance directly, relying on the presenter having
 * passed its restrictions there. leg builds a SearchObject departing a given number of days from
 * now.
 */
package com.dalrotia.merci.app.search;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrotia.merci.app.PhoneTestBase;
import com.dalrotia.merci.app.search.model.CabinClassObject;
import com.dalrotia.merci.app.search.model.PaxTypeObject;
import com.dalrotia.merci.app.search.model.SearchObject;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.session.JsonParser;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.ViewUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** The restrictions a deal brings to the search, and the day arithmetic they rest on. */
public class SearchRulesTest extends PhoneTestBase {

    /**
     * A single shared instance: the tests rely on state set through dealWith being visible here.
     */
    private final SearchRules rules = SearchRules.instance;

    private SearchPresenter dealWith(String key, String value) {
        SearchPresenter presenter = new SearchPresenter(app, null, null);
        presenter.initialize();
        HashMap<String, String> restrictions = new HashMap<>();
        restrictions.put(key, value);
        presenter.setDealRestrictions(restrictions);
        presenter.setDealMode(true);
        return presenter;
    }

    private static SearchObject leg(int days) {
        SearchObject leg = new SearchObject();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        leg.setDepTime(day.getTimeInMillis());
        return leg;
    }

    /**
     * The value "chd, INF" is matched without regard to case or spaces, so CHD and INF both come
     * back as refused. The children type is disabled with its label as the reason, and the first
     * type stays enabled. With ECO and PRE restricted, BUS is chosen from the full cabin list,
     * while the first two cabins alone offer no allowed choice. A presenter without deal setup
     * reports no restriction.
     */
    @Test
    public void restrictedPassengersAndCabinsAreRefusedAndAnAllowedCabinChosen() {
        assertTrue(dealWith("restrictedPax", "chd, INF").isRestrictionEnabled());
        ArrayList<PaxTypeObject> pax = JsonParser.parsePaxTypes(SessionStore.getPaxTypes("GB", app));
        List<PaxTypeObject> refused = rules.getRestrictedPax(pax);
        assertEquals(asList("CHD", "INF"), asList(refused.get(0).getPaxType(), refused.get(1).getPaxType()));
        assertTrue(pax.get(1).isDisabled());
        assertEquals("Children", pax.get(1).getReasonToDisable());
        assertFalse(pax.get(0).isDisabled());

        dealWith("restrictedCabins", "ECO,PRE");
        assertTrue(rules.isCabinRestricted("eco"));
        SearchPageObject page = new SearchPageObject();
        ArrayList<CabinClassObject> cabins = JsonParser.parseCabinClasses(SessionStore.getCabinClasses("GB", app));
        assertTrue(rules.selectAllowedCabin(page, cabins));
        assertEquals("BUS", page.getCabinClassObject().getCabinCode());
        assertFalse(rules.selectAllowedCabin(page, new ArrayList<>(cabins.subList(0, 2))));

        assertFalse(new SearchPresenter(app, null, null).isRestrictionEnabled());
    }

    /**
     * With a three-day minimum, a round trip leaving in three days passes and one leaving in two
     * fails. For multi-city legs at 1, 5 and 2 days, the early legs are reported as cleared rows 0
     * and 2 and their times set to zero, while the five-day leg keeps its day.
     */
    @Test
    public void datesBeforeTheMinimumDaysAreInvalidAndMultiCityLegsCleared() {
        dealWith("minDaysBeforeDeparture", "3");
        assertEquals(3, rules.getMinDaysBeforeDeparture(leg(0)));
        SearchPageObject page = new SearchPageObject();
        page.setTripType("R");
        page.setDepTime(leg(3).getDepTime());
        page.setArrTime(leg(9).getDepTime());
        assertFalse(rules.hasInvalidDates(page));
        page.setDepTime(leg(2).getDepTime());
        assertTrue(rules.hasInvalidDates(page));

        page.setTripType("M");
        page.setMultiCityObjects(new ArrayList<>(asList(leg(1), leg(5), leg(2))));
        assertTrue(rules.hasInvalidDates(page));
        assertEquals(asList(0, 2), rules.getClearedRows());
        assertEquals(0, page.getMultiCityObjects().get(2).getDepTime());
        // Compared in whole days since the epoch (86400000 ms each), because the leg rebuilt here
        // is created at a slightly later instant.
        assertEquals(leg(5).getDepTime() / 86400000L, page.getMultiCityObjects().get(1).getDepTime() / 86400000L);
    }

    /**
     * 00:05 and 23:05 on one day count as "0" days. Moving the evening two days back gives "2",
     * even though it now comes first. With null as the third argument, isDateInRange is true when
     * the earlier date is passed first and false the other way round.
     */
    @Test
    public void dayCountsIgnoreTheTimeOfDay() {
        Calendar morning = Calendar.getInstance();
        morning.set(Calendar.HOUR_OF_DAY, 0);
        morning.set(Calendar.MINUTE, 5);
        Calendar evening = (Calendar) morning.clone();
        evening.set(Calendar.HOUR_OF_DAY, 23);
        assertEquals("0", ViewUtils.daysBetween(morning.getTime(), evening.getTime()));
        evening.add(Calendar.DAY_OF_YEAR, -2);
        assertEquals("2", ViewUtils.daysBetween(morning.getTime(), evening.getTime()));
        assertTrue(ViewUtils.isSameDay(morning.getTime(), new Date(morning.getTimeInMillis() + 3600000L)));
        assertTrue(ViewUtils.isDateInRange(evening.getTime(), morning.getTime(), null));
        assertFalse(ViewUtils.isDateInRange(morning.getTime(), evening.getTime(), null));
    }
}
