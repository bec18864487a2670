/*
 * Login tests that go through PhoneTestBase.submitLogin against the local server. A successful
 * login stores the profile, session values, the user name and an encrypted password, clears the
 * show-login flag and marks the app as logged in. A refused login shows the server's message, and
 * an empty field is refused on the spot without sending a request.
 */
package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalrotia.merci.app.session.AppPreferences;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.utilities.SecurePreferences;
import com.dalrotia.merci.zi.R;

import org.junit.Test;

public class LoginTest extends PhoneTestBase {

    @Test
    public void loginStoresTheProfileAndCredentialsAndOpensTheMainScreen() throws Exception {
        LaunchActivity activity = submitLogin("anna.berg", "Sunrise-42");
        // The reply arrives through the request queue, so the main looper is pumped until the
        // activity finishes after opening the next screen.
        await(activity::isFinishing);

        assertEquals(MAIN_SCREEN, startedScreen(activity));
        SessionStore store = SessionStore.getInstance(app);
        assertEquals("12400", store.getProfile().getMiles());
        assertEquals("true", store.getValue("login"));
        assertEquals("GOLD", store.getValue("loyaltyTier"));
        SecurePreferences secure = SecurePreferences.getInstance(app);
        assertEquals("anna.berg", secure.getString(app.getString(R.string.user_name), null));
        // The default of "" means a missing value fails the isEmpty check below instead of
        // throwing.
        String encrypted = secure.getString(app.getString(R.string.user_pwd_encrypted), "");
        assertFalse(encrypted.isEmpty());
        // The stored form must differ from the plain password.
        assertNotEquals("Sunrise-42", encrypted);
        assertFalse(new AppPreferences(app).shouldShowLogin());
        assertTrue(AppController.loggedIn);
    }

    @Test
    public void wrongCredentialsShowTheServersErrorAndEmptyFieldsAreRefused() throws Exception {
        LaunchActivity activity = submitLogin("anna.berg", "wrong");
        TextView error = activity.findViewById(R.id.loginError);
        await(() -> error.getText().length() > 0);
        assertEquals("The user name or password is incorrect.", error.getText().toString());
        assertFalse(activity.isFinishing());

        // Cleared so the check at the end proves that the empty submission queued no request at
        // all.
        app.getRequestStatuses().clear();
        ((TextView) activity.findViewById(R.id.loginPassword)).setText("");
        activity.findViewById(R.id.loginButton).performClick();
        // Checked without waiting: the refusal message is set during the click itself.
        assertEquals(app.getString(R.string.login_missing_fields), error.getText().toString());
        assertTrue(app.getRequestStatuses().isEmpty());
    }
}
