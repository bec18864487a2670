/*
 * Runs SettingsPlugin through CordovaHost. Each answered action calls back OK with JSON holding
 * status success and a data value, which data checks and returns. Robolectric shadows set the
 * package version and the SIM country, and Locale.setDefault sets the locale.
 */
package com.dalrotia.mobile.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import java.util.Locale;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsPluginTest {

    private final CordovaHost host = new CordovaHost();
    private final SettingsPlugin plugin = host.load(new SettingsPlugin());

    /**
     * Fails unless execute returns true, the callback is OK and its JSON status is success.
     */
    private String data(String action) throws Exception {
        assertTrue(host.execute(plugin, action, new JSONArray()));
        assertEquals(PluginResult.Status.OK, host.result().getStatus());
        JSONObject answer = new JSONObject(host.result().getMessage());
        assertEquals("success", answer.getString("status"));
        return answer.getString("data");
    }

    @Test
    public void answersTheAppVersion() throws Exception {
        // Sets the app's version name through Robolectric's shadow package manager, where
        // getAppVersion reads it.
        shadowOf(host.activity.getPackageManager())
                .getInternalMutablePackageInfo(host.activity.getPackageName()).versionName = "4.0";
        assertEquals("4.0", data("getAppVersion"));
    }

    @Test
    public void answersTheLocaleWhateverTheActionsCase() throws Exception {
        Locale.setDefault(Locale.UK);
        // GETLOCALE still matches, and Locale.UK comes back as language_COUNTRY, en_GB.
        assertEquals("en_GB", data("GETLOCALE"));
    }

    @Test
    public void countryCodeIsTheSimsElseTheLocalesCountryElseItsLanguage() throws Exception {
        TelephonyManager telephony = host.activity.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimCountryIso("gb");
        // A SIM country wins and is returned as given, lower case.
        assertEquals("gb", data("getCountryCode"));
        shadowOf(telephony).setSimCountryIso("");
        Locale.setDefault(Locale.FRANCE);
        // With an empty SIM country, the default locale's country FR is used.
        assertEquals("FR", data("getCountryCode"));
        Locale.setDefault(new Locale("de"));
        // A locale with no country falls back to its language, upper-cased from de to DE.
        assertEquals("DE", data("getCountryCode"));
    }

    @Test
    public void aNullArgumentArrayAnswersAnErrorAndAnUnknownActionIsNotFound() throws Exception {
        // A null argument array still returns true, but calls back with ERROR and a failure JSON.
        assertTrue(host.execute(plugin, "getLocale", null));
        assertEquals(PluginResult.Status.ERROR, host.result().getStatus());
        assertEquals("{\"status\":\"failure\",\"message\":\"plugin exception\"}", host.result().getMessage());
        // An unknown action returns false.
        assertFalse(host.execute(plugin, "getTimeZone", new JSONArray()));
    }
}
