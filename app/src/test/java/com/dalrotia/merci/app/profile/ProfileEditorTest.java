/*
 * Drives the profile editor, a three-page ViewFlipper form, by typing into fields, picking dates
 * and countries from dialogs and paging with Next and Previous. The helpers read a field's text, a
 * layout's error and the displayed page, all from the shared activity field that each test sets
 * first. The first test fills all three pages and saves, then waits for the read-only view to show
 * the result. The second checks per-field messages and that Next stays on a page with an invalid
 * field. The third checks the address country defaults for a stored profile without addresses.
 */
package com.dalrotia.merci.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalrotia.merci.app.ui.EditProfileFragment;
import com.dalrotia.merci.app.ui.ProfileActivity;
import com.dalrotia.merci.app.ui.ProfileActivityFragment;
import com.dalrotia.merci.zi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class ProfileEditorTest extends ProfileTestBase {

    /**
     * Set at the start of each test; every helper below reads through it, so none may run before
     * it is assigned.
     */
    private ProfileActivity activity;

    /**
     * setText fires the field's text-change listeners, which is how the per-field errors in the
     * second test appear without any click.
     */
    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the layout shows no error, which the second test relies on once a field is
     * corrected.
     */
    private CharSequence error(int layoutId) {
        return ((TextInputLayout) activity.findViewById(layoutId)).getError();
    }

    /**
     * Index of the visible page: 0 for the first, 1 for the second and 2 for the third.
     */
    private int page() {
        return ((ViewFlipper) activity.findViewById(R.id.viewflipper)).getDisplayedChild();
    }

    /** Picks {@code country} in the country picker the field opens. */
    private void pickCountry(int fieldId, int country) {
        // click idles the main looper, so the picker dialog is already showing when it is fetched
        // as the latest dialog.
        click(activity.findViewById(fieldId));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list position doubles as the item id with no row view; position 1 yields France,
        // shown as "+33 " and "FR" for the mobile country.
        picker.getListView().performItemClick(null, country, country);
        // Lets the selection's updates to the fields run before the caller asserts on them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void fillsThreePagesPicksDatesAndCountriesAndSavesToTheProfileView() throws Exception {
        // Opening without login and without a stored profile lands straight in the editor,
        // prefilled from the GB locale with the "+44 " prefix and United Kingdom.
        activity = openProfileFromMenu(false);
        assertTrue(shown(activity) instanceof EditProfileFragment);
        assertEquals("+44 ", text(R.id.editViewMobileNoInput));
        assertEquals("United Kingdom", text(R.id.editUserNationalityInput));
        // Previous is hidden on page 0 because there is no earlier page.
        assertEquals(View.GONE, activity.findViewById(R.id.Previous).getVisibility());

        ((RadioButton) activity.findViewById(R.id.editRadioBntMs)).setChecked(true);
        type(R.id.editFNameInput, "Ann");
        type(R.id.editLNameInput, "Lee");
        type(R.id.editViewEmailInput, "ann@example.com");
        click(activity.findViewById(R.id.editDobInput));
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(birth.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // The birth picker starts thirty years before the current year and cannot go past now.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 30, birth.getDatePicker().getYear());
        // Calendar.JUNE is month 5, counted from zero; the field then shows it as "02 Jun 1985".
        birth.updateDate(1985, Calendar.JUNE, 2);
        click(birth.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("02 Jun 1985", text(R.id.editDobInput));
        click(activity.findViewById(R.id.Next));
        assertEquals(1, page());

        // Picking the mobile country replaces the number's prefix and shows the country's code in
        // the field.
        pickCountry(R.id.edtMobileCountry, 1);
        assertEquals("+33 ", text(R.id.editViewMobileNoInput));
        assertEquals("FR", text(R.id.edtMobileCountry));
        type(R.id.editViewMobileNoInput, "+33 612345678");
        type(R.id.editStreetInput, "2 Rue Haute");
        type(R.id.editCityInput, "Lyon");
        ((Switch) activity.findViewById(R.id.emailSwitchSameAdd)).setChecked(true);
        assertEquals("2 Rue Haute", text(R.id.editAddress1Input));
        assertEquals("Lyon", text(R.id.editBillCityInput));
        click(activity.findViewById(R.id.Next));
        assertEquals(2, page());
        // A Previous and Next round trip moves one page each way and keeps the entered values.
        click(activity.findViewById(R.id.Previous));
        assertEquals(1, page());
        click(activity.findViewById(R.id.Next));

        type(R.id.editNumberInput, "X1234567");
        pickCountry(R.id.editCountryOfIssueInput, 1);
        // The country-of-issue field shows the country's full name, while the mobile country field
        // shows its code.
        assertEquals("France", text(R.id.editCountryOfIssueInput));
        click(activity.findViewById(R.id.editExpdtInput));
        DatePickerDialog expiry = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Expiry cannot be before now; the one-minute slack covers the time since the dialog set
        // its minimum.
        assertTrue(expiry.getDatePicker().getMinDate() >= System.currentTimeMillis() - 60000);
        expiry.updateDate(2031, Calendar.JANUARY, 15);
        click(expiry.getButton(DialogInterface.BUTTON_POSITIVE));
        // Saving completes off the click, so the test waits for the view instead of asserting at
        // once.
        click(activity.findViewById(R.id.edit_profile_done));

        await(() -> shown(activity) instanceof ProfileActivityFragment);
        // The salutation from the checked radio button comes before the names.
        assertEquals("Ms Ann Lee", text(R.id.fullName));
        assertEquals("02 Jun 1985", text(R.id.dob));
        assertEquals("+33 612345678", text(R.id.mobileNo));
        assertEquals("France", text(R.id.countryOfIssue));
        assertEquals("15 Jan 2031", text(R.id.expiryDate));
        // The billing country was never picked, so it keeps its default United Kingdom although
        // the mobile country is France.
        assertEquals("2 Rue Haute, Lyon, United Kingdom", text(R.id.billingAddressValue));
    }

    @Test
    public void fieldsShowTheirOwnMessagesAndAnInvalidPageStays() {
        // Opened with no stored profile, the activity shows the editor, so page 0 fields can be
        // typed into directly.
        activity = openProfile();
        type(R.id.editFNameInput, "J0hn!");
        assertEquals("Please enter a valid first name", error(R.id.editFNameInputLayout));
        type(R.id.editFNameInput, "John");
        assertNull(error(R.id.editFNameInputLayout));
        // The emergency contact name field has its own message, distinct from the first name's.
        type(R.id.editEmgNameInput, "J@ne");
        assertEquals("Please enter a valid emergency contact name", error(R.id.editEmgNameInputLayout));

        ((RadioButton) activity.findViewById(R.id.editRadioBntMr)).setChecked(true);
        type(R.id.editLNameInput, "Smith");
        type(R.id.editViewEmailInput, "john@example");
        // With an invalid email, Next stays on page 0 and sets the email error.
        click(activity.findViewById(R.id.Next));
        assertEquals(0, page());
        assertEquals("Please enter a valid email address", error(R.id.editViewEmailInputLayout));

        type(R.id.editViewEmailInput, "john@example.com");
        type(R.id.editUserNationalityInput, "Fr4nce");
        click(activity.findViewById(R.id.Next));
        assertEquals(0, page());
        assertEquals("Please enter a valid value", error(R.id.editUserNationalityInputLayout));

        type(R.id.editUserNationalityInput, "France");
        click(activity.findViewById(R.id.Next));
        // "+44 12" is too short for a mobile number, so Next keeps the second page and flags the
        // field.
        type(R.id.editViewMobileNoInput, "+44 12");
        click(activity.findViewById(R.id.Next));
        assertEquals(1, page());
        assertEquals("Please enter a valid mobile number", error(R.id.editViewMobileNoInputLayout));
        // Close finishes the activity even while the current page is invalid.
        click(activity.findViewById(R.id.close));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStoredProfileWithoutAddressesOpensWithTheSessionsCountry() {
        // A stored profile with names only; with login off, the edit button opens the in-app
        // editor, where both address countries default to the session's United Kingdom.
        com.dalrotia.merci.app.session.SessionStore.getInstance(app).saveProfile("{\"profiles\":[{\"firstName\":\"Ann\",\"lastName\":\"Lee\"}]}");
        setting("enableLogin", "false");
        activity = openProfile();
        click(activity.findViewById(R.id.edit_profile_now));
        assertEquals("Ann", text(R.id.editFNameInput));
        assertEquals("United Kingdom", text(R.id.editCountryInput));
        assertEquals("United Kingdom", text(R.id.editBillCountryInput));
    }
}
