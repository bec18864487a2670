/*
 * Shows the bundled open-source license page in a WebView with JavaScript on. A bridge object
 * registered as LicenseSelector lets the page's scripts read the dependencies string resource.
 */
package com.dalrotia.merci.app.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrotia.merci.app.BuildConfig;
import com.dalrotia.merci.zi.R;

public class LicenseViewActivity extends AppCompatActivity {

	@BindView(R.id.openSourceLicenseWebview)
	WebView licenseWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_source_license);
		ButterKnife.bind(this);

		// Remote WebView debugging is enabled only for debug builds, and only from KitKat on,
		// where this API exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && BuildConfig.DEBUG) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		licenseWebView.getSettings().setJavaScriptEnabled(true);
		// Added before loadUrl so the interface is already present when the page's scripts run.
		licenseWebView.addJavascriptInterface(new LicenseSelectorBridge(this), "LicenseSelector");

		// Load the bundled license page into the WebView
		licenseWebView.loadUrl("file:///android_asset/openSourceLicenses/license_page.html");

	}

	public class LicenseSelectorBridge {
		Context context;

		/** Instantiate the interface and set the context */
		LicenseSelectorBridge(Context c) {
			context = c;
		}

		@JavascriptInterface
		public String getLicenseRequirement() {
			// Page JavaScript calls this on a WebView thread, not the UI thread; it only reads a
			// string resource of the outer activity.
			return getString(R.string.dependencies);
		}
	}

}
