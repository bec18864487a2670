/*
 * Opens the licence screen and checks that its WebView loads a bundled asset page with JavaScript
 * enabled, and that the page calls the bridge method. It also checks that the bridge registered as
 * LicenseSelector returns the dependency list as newline-separated lines.
 */
package com.dalrotia.merci.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dalrotia.merci.zi.R;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseViewActivityTest {

    @Test
    public void showsBundledPageAndAnswersDependencyList() throws Exception {
        LicenseViewActivity activity = Robolectric.buildActivity(LicenseViewActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.openSourceLicenseWebview);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/openSourceLicenses/license_page.html", url);
        // Stripping the asset URL prefix gives the path that AssetManager opens.
        try (InputStream in = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
            // The page must call the method through the registered interface name, or the list
            // would never reach the page.
            assertTrue(new String(in.readAllBytes()).contains("LicenseSelector.getLicenseRequirement()"));
        }
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        LicenseViewActivity.LicenseSelectorBridge bridge =
                (LicenseViewActivity.LicenseSelectorBridge) shadowOf(webView).getJavascriptInterface("LicenseSelector");
        String dependencies = bridge.getLicenseRequirement();
        assertTrue(dependencies.contains("Glide") && dependencies.contains("Volley"));
        // The list has exactly ten newline-separated entries.
        assertEquals(10, dependencies.split("\n").length);
    }
}
