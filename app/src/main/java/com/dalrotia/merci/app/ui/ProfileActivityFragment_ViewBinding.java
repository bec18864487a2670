/*
 * Connects a ProfileActivityFragment's view fields to the views in its inflated layout, and later
 * disconnects them. The constructor searches the given source view for each resource ID using
 * Utils.findRequiredViewAsType and stores the typed result in the matching field of the target.
 * unbind drops the stored target and then sets each field the constructor filled back to null, so
 * the fragment stops holding views once its layout is gone. The layout must be inflated before the
 * binding is created, and unbind may run only once, because a second call throws.
 */
package com.dalrotia.merci.app.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.zi.R;

/**
 * Implements Unbinder so that whoever creates the binding can keep it and release the fragment's
 * views with one later call to unbind.
 */
public class ProfileActivityFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs; a null value marks the bindings as already
   * cleared, and unbind checks for that state.
   */
  private ProfileActivityFragment target;

  /**
   * The source view is the root that each ID is searched under. Lookups run in order and stop at
   * the first failure, so any fields assigned before that point stay set on the target.
   */
  public ProfileActivityFragment_ViewBinding(ProfileActivityFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is not found under source or the view cannot be cast
    // to the requested class. The quoted text such as "field 'collapsingToolbarLayout'" only names
    // the field in that error message. The ID profileCollapseBar and the field name differ, so the
    // pairing exists only in this line.
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.profileCollapseBar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.editProfileNow = Utils.findRequiredViewAsType(source, R.id.edit_profile_now, "field 'editProfileNow'", ImageView.class);
    target.refreshBtn = Utils.findRequiredViewAsType(source, R.id.refresh_btn, "field 'refreshBtn'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RelativeLayout.class);
    target.profileMessageCard = Utils.findRequiredViewAsType(source, R.id.profileMessageCard, "field 'profileMessageCard'", CardView.class);
    target.phoneFlag = Utils.findRequiredViewAsType(source, R.id.phoneFlag, "field 'phoneFlag'", ImageView.class);
    target.emergencyPhoneFlag = Utils.findRequiredViewAsType(source, R.id.emergencyPhoneFlag, "field 'emergencyPhoneFlag'", ImageView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.profileAppBar, "field 'appBarLayout'", AppBarLayout.class);
    target.collapseLayout = Utils.findRequiredViewAsType(source, R.id.profileCollapseLayout, "field 'collapseLayout'", FrameLayout.class);
    target.dob = Utils.findRequiredViewAsType(source, R.id.dob, "field 'dob'", TextView.class);
    target.expiryDate = Utils.findRequiredViewAsType(source, R.id.expiryDate, "field 'expiryDate'", TextView.class);
    target.ffProg = Utils.findRequiredViewAsType(source, R.id.ffProg, "field 'ffProg'", TextView.class);
    // The field is scrollview but the ID is scrollView; the lookup uses the resource ID, so the
    // field name's casing has no effect on it.
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollview'", NestedScrollView.class);
    target.personalDetails = Utils.findRequiredViewAsType(source, R.id.personalDetails, "field 'personalDetails'", RelativeLayout.class);
    target.contactDetails = Utils.findRequiredViewAsType(source, R.id.contactDetails, "field 'contactDetails'", RelativeLayout.class);
    target.passportDetails = Utils.findRequiredViewAsType(source, R.id.passportDetails, "field 'passportDetails'", RelativeLayout.class);
    target.profileMessageLink = Utils.findRequiredViewAsType(source, R.id.profileMessageLink, "field 'profileMessageLink'", TextView.class);
    target.profileMessage = Utils.findRequiredViewAsType(source, R.id.profileMessage, "field 'profileMessage'", TextView.class);
    target.viewDob = Utils.findRequiredViewAsType(source, R.id.viewDob, "field 'viewDob'", TextView.class);
    // The emergency fields are bound to IDs named viewEmergency..., not to IDs that match the
    // field names. Renaming either the field or the layout ID means updating this line.
    target.emergencyText = Utils.findRequiredViewAsType(source, R.id.viewEmergencyContact, "field 'emergencyText'", TextView.class);
    target.emergencyPhoneText = Utils.findRequiredViewAsType(source, R.id.viewEmergencyPhone, "field 'emergencyPhoneText'", TextView.class);
    target.emergencyNameText = Utils.findRequiredViewAsType(source, R.id.viewEmergencyName, "field 'emergencyNameText'", TextView.class);
    target.emergencyNationality = Utils.findRequiredViewAsType(source, R.id.viewEmergencyNationality, "field 'emergencyNationality'", TextView.class);
    target.userNationality = Utils.findRequiredViewAsType(source, R.id.viewUserNationality, "field 'userNationality'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.viewAddress, "field 'addressText'", TextView.class);
    target.billingAddress = Utils.findRequiredViewAsType(source, R.id.viewBillingAddress, "field 'billingAddress'", TextView.class);
    // passportBillingHeaderText takes the view with the ID passportDetailsHeader. Any change to
    // that header must use the layout ID, not the field name.
    target.passportBillingHeaderText = Utils.findRequiredViewAsType(source, R.id.passportDetailsHeader, "field 'passportBillingHeaderText'", TextView.class);
    target.numberLabel = Utils.findRequiredViewAsType(source, R.id.numberLabel, "field 'numberLabel'", TextView.class);
    target.issueDateLabel = Utils.findRequiredViewAsType(source, R.id.issueDateLabel, "field 'issueDateLabel'", TextView.class);
    target.expiryDateLabel = Utils.findRequiredViewAsType(source, R.id.expiryDateLabel, "field 'expiryDateLabel'", TextView.class);
    target.countryOfIssueLabel = Utils.findRequiredViewAsType(source, R.id.countryOfIssueLabel, "field 'countryOfIssueLabel'", TextView.class);
    target.viewFFProgrammeText = Utils.findRequiredViewAsType(source, R.id.viewFfProg, "field 'viewFFProgrammeText'", TextView.class);
    target.viewFFNumberText = Utils.findRequiredViewAsType(source, R.id.viewFfNumber, "field 'viewFFNumberText'", TextView.class);
    target.myProfileText = Utils.findRequiredViewAsType(source, R.id.myProfileText, "field 'myProfileText'", TextView.class);
    target.viewFullNameText = Utils.findRequiredViewAsType(source, R.id.viewFullName, "field 'viewFullNameText'", TextView.class);
    target.viewEmailIdText = Utils.findRequiredViewAsType(source, R.id.viewEmailId, "field 'viewEmailIdText'", TextView.class);
    target.viewMobileNumText = Utils.findRequiredViewAsType(source, R.id.viewMobileNo, "field 'viewMobileNumText'", TextView.class);
    target.passportNationality = Utils.findRequiredViewAsType(source, R.id.viewPassportNationality, "field 'passportNationality'", TextView.class);
    target.personalDetailsHeaderText = Utils.findRequiredViewAsType(source, R.id.personalDetailsHeader, "field 'personalDetailsHeaderText'", TextView.class);
    // This ID starts with a capital C, unlike the IDs around it. It has to match the R.id constant
    // exactly.
    target.contactDetailsHeaderText = Utils.findRequiredViewAsType(source, R.id.ContactDetailsHeader, "field 'contactDetailsHeaderText'", TextView.class);
    target.profileFreqAirline = Utils.findRequiredViewAsType(source, R.id.profileFreqAirline, "field 'profileFreqAirline'", TextView.class);
    target.profileFreqNumber = Utils.findRequiredViewAsType(source, R.id.profileFreqNumber, "field 'profileFreqNumber'", TextView.class);
    target.profileCardName = Utils.findRequiredViewAsType(source, R.id.profileCardName, "field 'profileCardName'", TextView.class);
    // profileCard and normalProfile are requested as LinearLayout. If the layout changes either
    // container to another type, the cast check fails when the binding is created.
    target.profileCard = Utils.findRequiredViewAsType(source, R.id.profileCard, "field 'profileCard'", LinearLayout.class);
    target.normalProfile = Utils.findRequiredViewAsType(source, R.id.normalProfile, "field 'normalProfile'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.profileEmailId = Utils.findRequiredViewAsType(source, R.id.profileEmailId, "field 'profileEmailId'", TextView.class);
  }

  /**
   * Releases the fragment's references to its views, for example when its view hierarchy is
   * destroyed.
   */
  @Override
  public void unbind() {
    // The reference is copied into a local so the field can be cleared before the views are
    // released, while the local is still used to reach them.
    ProfileActivityFragment target = this.target;
    // The first call leaves this.target null, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first marks the binding as spent, even before any of the view fields are
    // touched.
    this.target = null;

    // Setting each field to null lets the views be garbage collected along with the layout.
    // Fragment code that reads these fields after unbind sees null.
    target.collapsingToolbarLayout = null;
    target.close = null;
    target.editProfileNow = null;
    target.refreshBtn = null;
    target.refreshLayout = null;
    target.profileMessageCard = null;
    target.phoneFlag = null;
    target.emergencyPhoneFlag = null;
    target.appBarLayout = null;
    target.collapseLayout = null;
    target.dob = null;
    target.expiryDate = null;
    target.ffProg = null;
    target.scrollview = null;
    target.personalDetails = null;
    target.contactDetails = null;
    target.passportDetails = null;
    target.profileMessageLink = null;
    target.profileMessage = null;
    target.viewDob = null;
    target.emergencyText = null;
    target.emergencyPhoneText = null;
    target.emergencyNameText = null;
    target.emergencyNationality = null;
    target.userNationality = null;
    target.addressText = null;
    target.billingAddress = null;
    target.passportBillingHeaderText = null;
    target.numberLabel = null;
    target.issueDateLabel = null;
    target.expiryDateLabel = null;
    target.countryOfIssueLabel = null;
    target.viewFFProgrammeText = null;
    target.viewFFNumberText = null;
    target.myProfileText = null;
    target.viewFullNameText = null;
    target.viewEmailIdText = null;
    target.viewMobileNumText = null;
    target.passportNationality = null;
    target.personalDetailsHeaderText = null;
    target.contactDetailsHeaderText = null;
    target.profileFreqAirline = null;
    target.profileFreqNumber = null;
    target.profileCardName = null;
    target.profileCard = null;
    target.normalProfile = null;
    target.progressBar = null;
    // This clearing list has to stay in step with the constructor. A field that is bound but never
    // cleared would keep its view reachable from the fragment after unbind.
    target.profileEmailId = null;
  }
}
