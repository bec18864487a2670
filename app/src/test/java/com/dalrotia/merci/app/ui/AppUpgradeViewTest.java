/*
 * Checks the upgrade prompt view, which is built from JSON holding forceUpgrade, an app name, a
 * store URL and message texts. show builds the view on a bare activity, with a dismissal callback
 * that counts its calls, and makes it the content view. click performs a click and then drains the
 * main looper so posted work runs. The optional prompt offers Later, records when it was shown,
 * opens the store, and can be dismissed by Later or by a DISMISS event. The forced prompt hides
 * every way to put it off.
 */
package com.dalrotia.merci.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrotia.merci.app.utilities.EventBus;
import com.dalrotia.merci.zi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeViewTest {

    /**
     * In the descriptions, {0} is filled with a name the view supplies itself and {1} with the
     * JSON appName, as the expected texts show.
     */
    private static final String MESSAGES = "\"messages\": {\"optionalTitle\": \"New version\", "
            + "\"optionalDescription\": \"{0} has a new {1}.\", \"laterButtonText\": \"Later\", "
            + "\"forcedTitle\": \"Update required\", \"forcedDescription\": \"{0} no longer supports this version.\"}";
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Number of times the dismissal callback has run; shared by both tests' views.
     */
    private int dismissals;

    private AppUpgradeView show(String forceUpgrade) {
        // forceUpgrade goes in as a quoted string, "true" or "false", not a JSON boolean.
        AppUpgradeView view = new AppUpgradeView(host, () -> dismissals++, "{\"action\": {\"forceUpgrade\": \""
                + forceUpgrade + "\", \"appName\": \"Merci\", \"storeUrl\": \"market://details?id=com.dalrotia.merci.zi\"}, "
                + MESSAGES + "}");
        host.setContentView(view);
        return view;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(View view, int id) {
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionalUpgradeOpensTheStoreOrIsPutOffAndDismissedByEvent() {
        AppUpgradeView view = show("false");
        assertEquals("New version", text(view, R.id.appUpgradeTitleTxt));
        assertEquals("Dalrotia Airways has a new Merci.", text(view, R.id.appUpgradeDescTxt));
        assertEquals(View.VISIBLE, view.findViewById(R.id.upgradeLaterBtn).getVisibility());
        // The timestamp is stored in seconds, so it is scaled by 1000 and must fall within the
        // last 60 seconds.
        assertTrue(host.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
                .getLong("OPTIONAL_UPGRADE_SHOWN_TIMESTAMP", 0) * 1000 > System.currentTimeMillis() - 60000);

        // forceUpgradeBtn is the store button; it starts ACTION_VIEW on the configured store URL.
        click(view, R.id.forceUpgradeBtn);
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dalrotia.merci.zi", store.getDataString());

        click(view, R.id.upgradeLaterBtn);
        assertEquals(1, dismissals);
        // Later both runs the callback and clears the static visibility flag.
        assertFalse(AppUpgradeView.isVisible);
        // A DISMISS event runs the callback again even after Later was used, which brings the
        // count to 2.
        EventBus.post("DISMISS", (byte[]) null);
        assertEquals(2, dismissals);
        // Replaces the content so the prompt is no longer attached when the test ends.
        host.setContentView(new View(host));
    }

    @Test
    public void forcedUpgradeCannotBePutOff() {
        AppUpgradeView view = show("true");
        assertEquals("Update required", text(view, R.id.appUpgradeTitleTxt));
        assertEquals("Dalrotia Airways no longer supports this version.", text(view, R.id.appUpgradeDescTxt));
        // Both the Later and close buttons are gone, leaving only the upgrade button.
        assertEquals(View.GONE, view.findViewById(R.id.upgradeLaterBtn).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.closeBtn).getVisibility());
        // This label is not among the JSON messages; the view supplies it.
        assertEquals("Upgrade", text(view, R.id.forceUpgradeBtn));
        host.setContentView(new View(host));
    }
}
