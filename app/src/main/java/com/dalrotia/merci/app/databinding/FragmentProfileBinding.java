/*
 * Inflates R.layout.fragment_profile once, keeps its root, and lets setProfile write a profile's
 * values into the layout's TextViews. Each write looks its view up by id on the stored root, and
 * the name, date and address formatting go through ProfileActivityFragment's static helpers. The
 * contact, address, billing-address and passport groups are written only when the profile has
 * them, so their views keep whatever text they had before.
 */
package com.dalrotia.merci.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotia.merci.app.profile.TravellerProfile;
import com.dalrotia.merci.app.ui.ProfileActivityFragment;
import com.dalrotia.merci.zi.R;

/**
 * The binding of R.layout.fragment_profile, written out: {@link #setProfile} fills the profile's
 * values into the layout through the binding helpers of {@link ProfileActivityFragment}.
 */
public class FragmentProfileBinding {

    private final View root;

    /**
     * Private, so instances come only from inflate.
     */
    private FragmentProfileBinding(View root) {
        this.root = root;
    }

    /**
     * When attachToParent is true, LayoutInflater returns the parent rather than the layout's own
     * root, so root becomes the parent and later lookups search all of it.
     */
    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentProfileBinding(inflater.inflate(R.layout.fragment_profile, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }

    public void setProfile(TravellerProfile profile) {
        // The full name goes to two views, the header and the profile card.
        ProfileActivityFragment.setFullName(text(R.id.fullName), profile);
        ProfileActivityFragment.setFullName(text(R.id.profileCardName), profile);
        text(R.id.profileFreqAirline).setText(profile.getFfProgramme());
        text(R.id.profileFreqNumber).setText(profile.getFfNumber());
        text(R.id.profileEmailId).setText(profile.getEmail());
        text(R.id.emailId).setText(profile.getEmail());
        ProfileActivityFragment.setDateText(text(R.id.dob), profile.getDateOfBirth());
        text(R.id.ffNumber).setText(profile.getFfNumber());
        // Guards a null nationality and writes null text in that case instead of calling getName.
        text(R.id.userNationalityValue).setText(profile.getNationality() == null ? null : profile.getNationality().getName());
        text(R.id.emergencyNationalityValue).setText(profile.getEmergencyNationality());
        text(R.id.emergencyNameValue).setText(profile.getEmergencyName());
        // A null contact leaves the phone views as they are rather than clearing them, so binding
        // a second profile can leave the first one's numbers showing.
        if (profile.getContact() != null) {
            text(R.id.mobileNo).setText(profile.getContact().getPhone());
            text(R.id.emergencyPhoneValue).setText(profile.getContact().getEmergencyPhone());
        }
        if (profile.getAddress() != null) {
            ProfileActivityFragment.setAddress(text(R.id.address), profile.getAddress());
        }
        if (profile.getBillingAddress() != null) {
            ProfileActivityFragment.setAddressDetails(text(R.id.billingAddressValue), profile.getBillingAddress());
        }
        if (profile.getPassportInfo() != null) {
            text(R.id.passportNumber).setText(profile.getPassportInfo().getNumber());
            ProfileActivityFragment.setDateText(text(R.id.issueDate), profile.getPassportInfo().getIssueDate());
            ProfileActivityFragment.setDateText(text(R.id.expiryDate), profile.getPassportInfo().getExpiryDate());
            text(R.id.countryOfIssue).setText(profile.getPassportInfo().getCountryOfIssue());
            text(R.id.passportNationalityValue).setText(profile.getPassportInfo().getNationality());
        }
    }

    /**
     * Searches the view tree on every call; nothing is cached between calls.
     */
    private TextView text(int id) {
        return root.findViewById(id);
    }
}
