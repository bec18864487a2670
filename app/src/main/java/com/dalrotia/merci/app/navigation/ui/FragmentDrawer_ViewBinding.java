/*
 * Looks up seventeen views by id in a root view and stores them into matching fields of a
 * FragmentDrawer, then clears those same fields on unbind. The constructor does every lookup at
 * once, so each id must exist in the inflated layout with the stated widget type; unbind clears
 * the same field list and may run only once per binding.
 */
package com.dalrotia.merci.app.navigation.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.zi.R;

public class FragmentDrawer_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind sets it to null and uses that null to
   * detect a second call.
   */
  private FragmentDrawer target;

  /**
   * Writes straight into the fragment's fields, so those fields must be visible within this
   * package; a missing id or a view of another class makes findRequiredViewAsType throw, and the
   * quoted field name appears in that error.
   */
  public FragmentDrawer_ViewBinding(FragmentDrawer target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.drawerList, "field 'listView'", RecyclerView.class);
    // Both listView and bottomPanel are RecyclerViews, bound from drawerList and social_panel; the
    // field names do not match the ids, so search by id when editing the layout.
    target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.social_panel, "field 'bottomPanel'", RecyclerView.class);
    target.logoView = Utils.findRequiredViewAsType(source, R.id.logo_view, "field 'logoView'", ImageView.class);
    target.userDetails = Utils.findRequiredViewAsType(source, R.id.userDetails, "field 'userDetails'", LinearLayout.class);
    target.milesLayout = Utils.findRequiredViewAsType(source, R.id.milesLayout, "field 'milesLayout'", LinearLayout.class);
    target.userFFTier = Utils.findRequiredViewAsType(source, R.id.userFFTier, "field 'userFFTier'", TextView.class);
    target.userFFMiles = Utils.findRequiredViewAsType(source, R.id.userFFMiles, "field 'userFFMiles'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    // loginText and myProfileText are read from navLoginButton and navViewProfileButton but typed
    // as TextView, so those layout elements must be TextViews or subclasses of it.
    target.loginText = Utils.findRequiredViewAsType(source, R.id.navLoginButton, "field 'loginText'", TextView.class);
    target.myProfileText = Utils.findRequiredViewAsType(source, R.id.navViewProfileButton, "field 'myProfileText'", TextView.class);
    target.milesSpinner = Utils.findRequiredViewAsType(source, R.id.milesSpinner, "field 'milesSpinner'", ProgressBar.class);
    target.profileFreqAirline = Utils.findRequiredViewAsType(source, R.id.profileFreqAirline, "field 'profileFreqAirline'", TextView.class);
    target.profileFreqNumber = Utils.findRequiredViewAsType(source, R.id.profileFreqNumber, "field 'profileFreqNumber'", TextView.class);
    target.profileCardName = Utils.findRequiredViewAsType(source, R.id.profileCardName, "field 'profileCardName'", TextView.class);
    target.profileCard = Utils.findRequiredViewAsType(source, R.id.profileCard, "field 'profileCard'", LinearLayout.class);
    target.profileUserFFMiles = Utils.findRequiredViewAsType(source, R.id.profileUserFFMiles, "field 'profileUserFFMiles'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FragmentDrawer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.bottomPanel = null;
    target.logoView = null;
    target.userDetails = null;
    target.milesLayout = null;
    target.userFFTier = null;
    target.userFFMiles = null;
    target.userName = null;
    target.loginText = null;
    target.myProfileText = null;
    target.milesSpinner = null;
    target.profileFreqAirline = null;
    target.profileFreqNumber = null;
    target.profileCardName = null;
    target.profileCard = null;
    target.profileUserFFMiles = null;
    target.progressBar = null;
  }
}
