/*
 * Robolectric tests of what LaunchActivity shows at start-up, driven through PhoneTestBase's
 * launch and chooseLocale helpers. With no saved locale the welcome screen asks for country and
 * language and then hands over to login. With a saved locale and the login flag off, the start
 * screen forwards to the main screen after its delay. Back on the login screen sets the login flag
 * again, and card-notification extras are stored with an expiry date.
 */
package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Spinner;

import com.dalrotia.merci.app.login.ui.LoginFragment;
import com.dalrotia.merci.app.profile.CardNotification;
import com.dalrotia.merci.app.session.AppPreferences;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.start.StartFragmentFactory;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.welcome.WelcomeFragment;
import com.dalrotia.merci.zi.R;

import org.junit.Test;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LaunchTest extends PhoneTestBase {

    /**
     * Idles the main looper first so that pending fragment transactions are committed; only then
     * does the lookup by container id see the fragment that was just added.
     */
    private static Fragment shown(LaunchActivity activity) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.launchContainer);
    }

    @Test
    public void firstLaunchAsksForCountryAndLanguageThenShowsLogin() {
        LaunchActivity activity = launch(new Intent(app, LaunchActivity.class));
        assertTrue(shown(activity) instanceof WelcomeFragment);

        ((Spinner) activity.findViewById(R.id.welcomeCountry)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.welcomeLanguage)).setSelection(1);
        activity.findViewById(R.id.welcomeContinue).performClick();

        assertEquals("FR", SessionStore.getCountryCode(app));
        assertEquals("FR", SessionStore.getLanguageCode(app));
        // The stored code stays upper case ("FR"), while the language the app resolves from it is
        // lower case ("fr").
        assertEquals("fr", AppController.resolvedLanguage);
        assertTrue(shown(activity) instanceof LoginFragment);
    }

    @Test
    public void savedChoiceWithoutLoginShowsTheStartScreenWhichOpensTheMainScreen() {
        chooseLocale("GB", "GB");
        // With the login flag off, a launch with a saved locale goes to the start screen instead
        // of the login screen.
        new AppPreferences(app).setShowLogin(false);
        LaunchActivity activity = launch(new Intent(app, LaunchActivity.class)
                .putExtra("intent_key_destination", "intent_value_destination_my_trips"));
        assertTrue(shown(activity) instanceof StartFragmentFactory);

        // The looper is paused, so the start screen's delayed step only runs once the clock is
        // advanced by START_DELAY_MS; without this, no next activity would have been started yet.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(StartFragmentFactory.START_DELAY_MS, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MAIN_SCREEN, next.getComponent().getClassName());
        // The destination extra given to LaunchActivity must be carried over unchanged into the
        // intent for the main screen.
        assertEquals("intent_value_destination_my_trips", next.getStringExtra("intent_key_destination"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheLoginScreenAsksForLoginNextTime() {
        chooseLocale("GB", "GB");
        AppPreferences preferences = new AppPreferences(app);
        preferences.setShowLogin(false);
        LaunchActivity activity = launch(new Intent(app, LaunchActivity.class));
        // Called directly because the login flag is off, so the launch itself showed the start
        // screen.
        activity.showLoginFragment();
        assertTrue(shown(activity) instanceof LoginFragment);

        activity.onBackPressed();
        assertTrue(preferences.shouldShowLogin());
    }

    @Test
    public void cardNotificationExtrasAreStoredWithTheirExpiryOrNow() throws Exception {
        launch(new Intent(app, LaunchActivity.class).putExtra("CARD_URL", "https://cards/a")
                .putExtra("CARD_EXPIRY", "20300131 1830 +0100"));
        // Taken between the two launches, so the second card's expiry can be bounded; the 1000 ms
        // slack allows for clock granularity.
        long before = System.currentTimeMillis();
        launch(new Intent(app, LaunchActivity.class).putExtra("CARD_URL", "https://cards/b")
                .putExtra("CARD_EXPIRY", "31/01/2030"));

        List<CardNotification> cards = SessionStore.getInstance(app).getCardNotifications();
        assertEquals("https://cards/a", cards.get(0).getUrl());
        // The first expiry string matches the "yyyyMMdd HHmm Z" pattern, so it must come back as
        // exactly that instant. Cards are kept in launch order, at index 0 and 1.
        assertEquals(new SimpleDateFormat("yyyyMMdd HHmm Z").parse("20300131 1830 +0100"), cards.get(0).getExpiryDate());
        assertEquals("https://cards/b", cards.get(1).getUrl());
        // The second expiry uses another format, and the test expects it to be replaced by the
        // time of that launch, between the two bounds.
        assertTrue(cards.get(1).getExpiryDate().getTime() >= before - 1000);
        assertTrue(cards.get(1).getExpiryDate().getTime() <= System.currentTimeMillis());
    }
}
