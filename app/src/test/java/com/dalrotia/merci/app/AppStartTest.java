/*
 * Checks what the app's start leaves behind: the resolved language and country in AppController's
 * static fields, the default locale, the fare cards in order, the session defaults, the installed
 * cookie handler and the Timber log tree. The first test reads the state as it stands when its
 * body begins. The other tests change saved choices or settings, then call app.onCreate() to run
 * the start again and read the result.
 */
package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrotia.merci.app.logging.LogTree;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.PolicyCookieHandler;

import org.junit.Test;

import java.net.CookieHandler;
import java.util.Arrays;
import java.util.Locale;

import timber.log.Timber;

public class AppStartTest extends PhoneTestBase {

    @Test
    public void startResolvesTheLocaleLoadsFareCardsAndKeepsStoredDefaults() {
        assertEquals("GB", AppController.languageCode);
        assertEquals("GB", AppController.countryCode);
        assertEquals("en", AppController.resolvedLanguage);
        assertEquals("en", Locale.getDefault().getLanguage());
        // Comparing lists checks order as well as content, so the fare-card keys must come out as
        // LIGHT, CLASSIC, BUSINESS in that order.
        assertEquals(Arrays.asList("LIGHT", "CLASSIC", "BUSINESS"), Arrays.asList(app.getFareCards().keySet().toArray()));
        SessionStore store = new SessionStore(app);
        assertEquals("false", store.getValue("login"));
        assertEquals("true", store.getValue("notificationCard"));
        assertTrue(CookieHandler.getDefault() instanceof PolicyCookieHandler);
        assertTrue(Timber.forest().stream().anyMatch(tree -> tree instanceof LogTree));

        // The value is stored before a second start, so the next assertion shows that the start
        // keeps a stored login instead of resetting it to "false".
        store.putValue("login", "true");
        app.onCreate();
        assertEquals("true", store.getValue("login"));
    }

    @Test
    public void savedChoiceIsUsedAndALanguageWithoutButtonsFallsBackToTheDefault() {
        chooseLocale("FR", "FR");
        app.onCreate();
        assertEquals("FR", AppController.languageCode);
        assertEquals("FR", AppController.countryCode);
        assertEquals("fr", AppController.resolvedLanguage);
        // The lists of the screens come in the chosen language (the search form needs its cabins).
        assertTrue(SessionStore.getCabinClasses("FR", app).contains("Économie"));
        assertTrue(SessionStore.getMenuJson("FR", app).contains("Réserver un vol"));

        // A saved language of DE is not kept. The start falls back to GB and also writes GB back
        // to the session.
        chooseLocale("DE", "FR");
        app.onCreate();
        assertEquals("GB", AppController.languageCode);
        assertEquals("GB", SessionStore.getLanguageCode(app));
    }

    @Test
    public void withoutAChoiceTheDefaultsComeFromTheListsOrStayProvisional() {
        setting("defaultLanguage", "FR");
        setting("defaultCountryCode", "US");
        app.onCreate();
        assertEquals("FR", AppController.languageCode);
        assertEquals("US", AppController.countryCode);

        // An unknown default language, XX, falls back to GB.
        setting("defaultLanguage", "XX");
        app.onCreate();
        assertEquals("GB", AppController.languageCode);
    }

    @Test
    public void withSelectionOffTheConfiguredDefaultsAreSaved() {
        setting("showCountrySelection", "false");
        setting("showlanguageSelection", "false");
        setting("defaultLanguage", "FR");
        setting("defaultCountryCode", "FR");
        app.onCreate();
        // Here the defaults are checked in the session itself, not only in AppController's static
        // fields.
        assertEquals("FR", SessionStore.getLanguageCode(app));
        assertEquals("FR", SessionStore.getCountryCode(app));
        assertEquals("fr", AppController.resolvedLanguage);
    }
}
