/*
 * Binds LicenseViewActivity's licenseWebView field to the openSourceLicenseWebview view found in a
 * given root view, and clears that field again on unbind.
 */
package com.dalrotia.merci.app.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import com.dalrotia.merci.zi.R;

public class LicenseViewActivity_ViewBinding implements Unbinder {
  private LicenseViewActivity target;

  public LicenseViewActivity_ViewBinding(LicenseViewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not a WebView.
    target.licenseWebView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.openSourceLicenseWebview, "field 'licenseWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    LicenseViewActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.licenseWebView = null;
  }
}
