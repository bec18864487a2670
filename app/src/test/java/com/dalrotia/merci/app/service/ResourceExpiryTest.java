/*
 * Covers the two inputs to choosing which resources to refetch. The first is per-type validity
 * maps of name to days, read from the configuration once LocalizedStrings.init has run. The second
 * is a per-name expiry check that compares the fetch time recorded in SessionStore with a number
 * of days.
 */
package com.dalrotia.merci.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which resources DynamicResourceService asks for: configured names whose validity has run out. */
@RunWith(RobolectricTestRunner.class)
public class ResourceExpiryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void validityComesFromTheConfigurationByType() {
        LocalizedStrings.init(context);
        assertEquals(Integer.valueOf(7), ViewUtils.getResourceValidity("SITE").get("LABEL"));
        // GLOBAL configures exactly one name; an unknown type gives an empty map rather than null.
        assertEquals(1, ViewUtils.getResourceValidity("GLOBAL").size());
        assertTrue(ViewUtils.getResourceValidity("UNKNOWN").isEmpty());
    }

    @Test
    public void expiredWhenNeverFetchedOrOlderThanItsDays() {
        // A name with no recorded fetch counts as expired whatever its validity.
        assertTrue(LocalizedStrings.isResourceExpired(context, "LABEL", 7));
        SessionStore.getInstance(context).setResourceFetched("LABEL");
        assertFalse(LocalizedStrings.isResourceExpired(context, "LABEL", 7));
        // With zero days of validity, a fetch recorded a moment ago already counts as expired.
        assertTrue(LocalizedStrings.isResourceExpired(context, "LABEL", 0));
    }
}
