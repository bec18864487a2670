/*
 * Binds the edit-profile screen's views into an EditProfileFragment and later releases them. The
 * constructor looks up each view by resource id inside the given root view, casts it to the
 * field's type and assigns it to the fragment. For tappable views it also keeps the View in a
 * private field and attaches a click listener that calls the matching fragment method. unbind()
 * reverses this: it nulls the fragment fields the constructor set, removes each stored click
 * listener and clears the stored View references. It may run only once, since a second call finds
 * target null and throws.
 */
package com.dalrotia.merci.app.ui;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrotia.merci.zi.R;

/**
 * Implements Unbinder, so a caller holding only that interface can later release the bindings;
 * until unbind() runs, this object keeps a reference to the fragment.
 */
public class EditProfileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; set once in the constructor and nulled by unbind(),
   * which treats null as the sign that the bindings were already cleared.
   */
  private EditProfileFragment target;

  /**
   * Each private View field from here on holds a view that received a click listener, so unbind()
   * can detach it later; views that are only looked up are not kept in this class.
   */
  private View viewClose;

  private View viewEditProfileDone;

  private View viewPrevious;

  private View viewNext;

  /**
   * Holds the date-of-birth input, which is a text field that also takes clicks, routed to
   * setDateOfBirth.
   */
  private View viewEditDobInput;

  private View viewEditExpdtInput;

  private View viewEditEmgNationalityInput;

  private View viewEditUserNationalityInput;

  private View viewEditBillCountryInput;

  private View viewEditNationalityInput;

  private View viewEditCountryInput;

  /**
   * Holds the emergency mobile country view, cast to plain EditText rather than TextInputEditText;
   * its clicks call onClickEmgMobCountry.
   */
  private View viewEdtEmgMobileCountry;

  private View viewEdtMobileCountry;

  private View viewEditIssuedtInput;

  private View viewEditCountryOfIssueInput;

  /**
   * Every lookup runs eagerly. If the layout lacks one of these ids, or holds a view of another
   * type under one, Butter Knife's Utils throws IllegalStateException here, naming the field (and
   * method) from the description string. The failure happens at bind time, not at first use.
   */
  public EditProfileFragment_ViewBinding(final EditProfileFragment target, View source) {
    // Stored first so unbind() can find the fragment later; the parameter is final because each
    // anonymous listener below captures it directly.
    this.target = target;

    // Reused scratch reference: for each clickable id it holds the uncast View, so the same
    // instance goes to the fragment field, the private field and the listener.
    View view;
    // findRequiredViewAsType does the lookup and the cast in one call; it is used for views that
    // need a field but no click handler.
    target.profileToolbar = Utils.findRequiredViewAsType(source, R.id.profileToolbar, "field 'profileToolbar'", Toolbar.class);
    // The two-step findRequiredView then castView is used where the view also needs a listener;
    // the description names both field and method, so a missing id reports both.
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onBack'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    viewClose = view;
    // DebouncingOnClickListener drops further clicks until a re-enable posted to the main thread
    // has run, so a fast double tap on close calls onBack once. The flag is shared by all such
    // listeners, so a tap on another debounced view in that window is dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The anonymous listener captures the fragment, which is why unbind() must remove it from
        // the view as well as nulling fields.
        target.onBack();
      }
    });
    // Same two-step pattern for the done button; its clicks go to onClickDone.
    view = Utils.findRequiredView(source, R.id.edit_profile_done, "field 'edit_profile_done' and method 'onClickDone'");
    target.edit_profile_done = Utils.castView(view, R.id.edit_profile_done, "field 'edit_profile_done'", ImageView.class);
    viewEditProfileDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDone();
      }
    });
    // The flipper gets a field only; no listener is attached to it in this class.
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.viewflipper, "field 'mViewFlipper'", ViewFlipper.class);
    // The resource id is capitalised (Previous) while the field is lower case; the description
    // uses the field name, so a lookup failure reports 'previous'.
    view = Utils.findRequiredView(source, R.id.Previous, "field 'previous' and method 'onClickPrevious'");
    target.previous = Utils.castView(view, R.id.Previous, "field 'previous'", TextView.class);
    viewPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPrevious();
      }
    });
    // Likewise the capitalised id Next binds to the field next, with clicks calling onClickNext.
    view = Utils.findRequiredView(source, R.id.Next, "field 'next' and method 'onClickNext'");
    target.next = Utils.castView(view, R.id.Next, "field 'next'", TextView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNext();
      }
    });
    // editTitle and EditTitle are two distinct fragment fields differing only in case, bound to
    // ids edit_title and EditTitle respectively.
    target.editTitle = Utils.findRequiredViewAsType(source, R.id.edit_title, "field 'editTitle'", TextView.class);
    target.EditTitle = Utils.findRequiredViewAsType(source, R.id.EditTitle, "field 'EditTitle'", TextView.class);
    // The radio group and its three buttons each get their own field; no listener is attached to
    // the group or the buttons here.
    target.editRadioGrp = Utils.findRequiredViewAsType(source, R.id.editRadioGrp, "field 'editRadioGrp'", RadioGroup.class);
    target.editRadioBntMr = Utils.findRequiredViewAsType(source, R.id.editRadioBntMr, "field 'editRadioBntMr'", RadioButton.class);
    target.editRadioBntMrs = Utils.findRequiredViewAsType(source, R.id.editRadioBntMrs, "field 'editRadioBntMrs'", RadioButton.class);
    target.editRadioBntMs = Utils.findRequiredViewAsType(source, R.id.editRadioBntMs, "field 'editRadioBntMs'", RadioButton.class);
    // Text inputs are bound as pairs: the TextInputLayout wrapper and the TextInputEditText inside
    // it go into separate fields.
    target.editFNameInputLayout = Utils.findRequiredViewAsType(source, R.id.editFNameInputLayout, "field 'editFNameInputLayout'", TextInputLayout.class);
    target.editFNameInput = Utils.findRequiredViewAsType(source, R.id.editFNameInput, "field 'editFNameInput'", TextInputEditText.class);
    target.editLNameInputLayout = Utils.findRequiredViewAsType(source, R.id.editLNameInputLayout, "field 'editLNameInputLayout'", TextInputLayout.class);
    target.editLNameInput = Utils.findRequiredViewAsType(source, R.id.editLNameInput, "field 'editLNameInput'", TextInputEditText.class);
    target.editDobInputLayout = Utils.findRequiredViewAsType(source, R.id.editDobInputLayout, "field 'editDobInputLayout'", TextInputLayout.class);
    // Date-of-birth input: bound as a field and as a click target, so a tap calls setDateOfBirth
    // while typing still reaches the text field itself.
    view = Utils.findRequiredView(source, R.id.editDobInput, "field 'editDobInput' and method 'setDateOfBirth'");
    target.editDobInput = Utils.castView(view, R.id.editDobInput, "field 'editDobInput'", TextInputEditText.class);
    viewEditDobInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setDateOfBirth();
      }
    });
    target.editFfNumberInputLayout = Utils.findRequiredViewAsType(source, R.id.editFfNumberInputLayout, "field 'editFfNumberInputLayout'", TextInputLayout.class);
    target.editFfNumberInput = Utils.findRequiredViewAsType(source, R.id.editFfNumberInput, "field 'editFfNumberInput'", TextInputEditText.class);
    // The spinner and the TextView bound next receive fields only; any selection handling is not
    // set up by this class.
    target.editSpinnerFfProg = Utils.findRequiredViewAsType(source, R.id.editSpinnerFfProg, "field 'editSpinnerFfProg'", Spinner.class);
    target.editFfProg = Utils.findRequiredViewAsType(source, R.id.editFfProg, "field 'editFfProg'", TextView.class);
    target.editViewEmailInputLayout = Utils.findRequiredViewAsType(source, R.id.editViewEmailInputLayout, "field 'editViewEmailInputLayout'", TextInputLayout.class);
    target.editViewEmailInput = Utils.findRequiredViewAsType(source, R.id.editViewEmailInput, "field 'editViewEmailInput'", TextInputEditText.class);
    target.editViewMobileNoInputLayout = Utils.findRequiredViewAsType(source, R.id.editViewMobileNoInputLayout, "field 'editViewMobileNoInputLayout'", TextInputLayout.class);
    target.editViewMobileNoInput = Utils.findRequiredViewAsType(source, R.id.editViewMobileNoInput, "field 'editViewMobileNoInput'", TextInputEditText.class);
    target.editEmgMobileNoInputLayout = Utils.findRequiredViewAsType(source, R.id.editEmgMobileNoInputLayout, "field 'editEmgMobileNoInputLayout'", TextInputLayout.class);
    target.editEmgMobileNoInput = Utils.findRequiredViewAsType(source, R.id.editEmgMobileNoInput, "field 'editEmgMobileNoInput'", TextInputEditText.class);
    target.editEmgNameInputLayout = Utils.findRequiredViewAsType(source, R.id.editEmgNameInputLayout, "field 'editEmgNameInputLayout'", TextInputLayout.class);
    target.editEmgNameInput = Utils.findRequiredViewAsType(source, R.id.editEmgNameInput, "field 'editEmgNameInput'", TextInputEditText.class);
    target.editEmgNationalityInputLayout = Utils.findRequiredViewAsType(source, R.id.editEmgNationalityInputLayout, "field 'editEmgNationalityInputLayout'", TextInputLayout.class);
    // Emergency-contact nationality input: clicks call onClickEditEmgNationalityInput, and the
    // view is kept in viewEditEmgNationalityInput for unbinding.
    view = Utils.findRequiredView(source, R.id.editEmgNationalityInput, "field 'editEmgNationalityInput' and method 'onClickEditEmgNationalityInput'");
    target.editEmgNationalityInput = Utils.castView(view, R.id.editEmgNationalityInput, "field 'editEmgNationalityInput'", TextInputEditText.class);
    viewEditEmgNationalityInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditEmgNationalityInput();
      }
    });
    target.editUserNationalityInputLayout = Utils.findRequiredViewAsType(source, R.id.editUserNationalityInputLayout, "field 'editUserNationalityInputLayout'", TextInputLayout.class);
    // The user's own nationality input follows the same pattern with
    // onClickEditUserNationalityInput.
    view = Utils.findRequiredView(source, R.id.editUserNationalityInput, "field 'editUserNationalityInput' and method 'onClickEditUserNationalityInput'");
    target.editUserNationalityInput = Utils.castView(view, R.id.editUserNationalityInput, "field 'editUserNationalityInput'", TextInputEditText.class);
    viewEditUserNationalityInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditUserNationalityInput();
      }
    });
    target.editStreetInputLayout = Utils.findRequiredViewAsType(source, R.id.editStreetInputLayout, "field 'editStreetInputLayout'", TextInputLayout.class);
    target.editStreetInput = Utils.findRequiredViewAsType(source, R.id.editStreetInput, "field 'editStreetInput'", TextInputEditText.class);
    target.editCityInputLayout = Utils.findRequiredViewAsType(source, R.id.editCityInputLayout, "field 'editCityInputLayout'", TextInputLayout.class);
    target.editCityInput = Utils.findRequiredViewAsType(source, R.id.editCityInput, "field 'editCityInput'", TextInputEditText.class);
    target.editStateInputLayout = Utils.findRequiredViewAsType(source, R.id.editStateInputLayout, "field 'editStateInputLayout'", TextInputLayout.class);
    target.editStateInput = Utils.findRequiredViewAsType(source, R.id.editStateInput, "field 'editStateInput'", TextInputEditText.class);
    target.editAddress1InputLayout = Utils.findRequiredViewAsType(source, R.id.editAddress1InputLayout, "field 'editAddress1InputLayout'", TextInputLayout.class);
    target.editAddress1Input = Utils.findRequiredViewAsType(source, R.id.editAddress1Input, "field 'editAddress1Input'", TextInputEditText.class);
    target.editAddress2InputLayout = Utils.findRequiredViewAsType(source, R.id.editAddress2InputLayout, "field 'editAddress2InputLayout'", TextInputLayout.class);
    target.editAddress2Input = Utils.findRequiredViewAsType(source, R.id.editAddress2Input, "field 'editAddress2Input'", TextInputEditText.class);
    target.editBillStateInputLayout = Utils.findRequiredViewAsType(source, R.id.editBillStateInputLayout, "field 'editBillStateInputLayout'", TextInputLayout.class);
    target.editBillStateInput = Utils.findRequiredViewAsType(source, R.id.editBillStateInput, "field 'editBillStateInput'", TextInputEditText.class);
    target.editBillCityInputLayout = Utils.findRequiredViewAsType(source, R.id.editBillCityInputLayout, "field 'editBillCityInputLayout'", TextInputLayout.class);
    target.editBillCityInput = Utils.findRequiredViewAsType(source, R.id.editBillCityInput, "field 'editBillCityInput'", TextInputEditText.class);
    target.editBillCountryInputLayout = Utils.findRequiredViewAsType(source, R.id.editBillCountryInputLayout, "field 'editBillCountryInputLayout'", TextInputLayout.class);
    // Of the billing-address inputs, only the country field takes clicks; billing state, city and
    // pincode are field-only.
    view = Utils.findRequiredView(source, R.id.editBillCountryInput, "field 'editBillCountryInput' and method 'onClickEditBillCountryInput'");
    target.editBillCountryInput = Utils.castView(view, R.id.editBillCountryInput, "field 'editBillCountryInput'", TextInputEditText.class);
    viewEditBillCountryInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditBillCountryInput();
      }
    });
    target.editBillPincodeInputLayout = Utils.findRequiredViewAsType(source, R.id.editBillPincodeInputLayout, "field 'editBillPincodeInputLayout'", TextInputLayout.class);
    target.editBillPincodeInput = Utils.findRequiredViewAsType(source, R.id.editBillPincodeInput, "field 'editBillPincodeInput'", TextInputEditText.class);
    target.editCountryInputLayout = Utils.findRequiredViewAsType(source, R.id.editCountryInputLayout, "field 'editCountryInputLayout'", TextInputLayout.class);
    // Country input: clicks call onClickEditCountryInput.
    view = Utils.findRequiredView(source, R.id.editCountryInput, "field 'editCountryInput' and method 'onClickEditCountryInput'");
    target.editCountryInput = Utils.castView(view, R.id.editCountryInput, "field 'editCountryInput'", TextInputEditText.class);
    viewEditCountryInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditCountryInput();
      }
    });
    // The switch is bound without a checked-change listener here.
    target.emailSwitchSameAdd = Utils.findRequiredViewAsType(source, R.id.emailSwitchSameAdd, "field 'emailSwitchSameAdd'", Switch.class);
    target.ContactDetailsHeader = Utils.findRequiredViewAsType(source, R.id.ContactDetailsHeader, "field 'ContactDetailsHeader'", TextView.class);
    target.editMobileNo = Utils.findRequiredViewAsType(source, R.id.editMobileNo, "field 'editMobileNo'", TextView.class);
    target.editEmergencyContact = Utils.findRequiredViewAsType(source, R.id.editEmergencyContact, "field 'editEmergencyContact'", TextView.class);
    target.editEmergencyPhone = Utils.findRequiredViewAsType(source, R.id.editEmergencyPhone, "field 'editEmergencyPhone'", TextView.class);
    target.passportDetails = Utils.findRequiredViewAsType(source, R.id.passportDetails, "field 'passportDetails'", TextView.class);
    target.editNationalityInputLayout = Utils.findRequiredViewAsType(source, R.id.editNationalityInputLayout, "field 'editNationalityInputLayout'", TextInputLayout.class);
    // Nationality input in the passport section: clicks call onClickEditNationalityInput, separate
    // from the user and emergency nationality handlers above.
    view = Utils.findRequiredView(source, R.id.editNationalityInput, "field 'editNationalityInput' and method 'onClickEditNationalityInput'");
    target.editNationalityInput = Utils.castView(view, R.id.editNationalityInput, "field 'editNationalityInput'", TextInputEditText.class);
    viewEditNationalityInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditNationalityInput();
      }
    });
    target.editNumberInputLayout = Utils.findRequiredViewAsType(source, R.id.editNumberInputLayout, "field 'editNumberInputLayout'", TextInputLayout.class);
    target.editNumberInput = Utils.findRequiredViewAsType(source, R.id.editNumberInput, "field 'editNumberInput'", TextInputEditText.class);
    target.editIssuedtInputLayout = Utils.findRequiredViewAsType(source, R.id.editIssuedtInputLayout, "field 'editIssuedtInputLayout'", TextInputLayout.class);
    // Issue-date input: clicks route to setIssueDate.
    view = Utils.findRequiredView(source, R.id.editIssuedtInput, "field 'editIssuedtInput' and method 'setIssueDate'");
    target.editIssuedtInput = Utils.castView(view, R.id.editIssuedtInput, "field 'editIssuedtInput'", TextInputEditText.class);
    viewEditIssuedtInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setIssueDate();
      }
    });
    target.editExpdtInputLayout = Utils.findRequiredViewAsType(source, R.id.editExpdtInputLayout, "field 'editExpdtInputLayout'", TextInputLayout.class);
    // Expiry-date input: clicks route to setExpiryDate.
    view = Utils.findRequiredView(source, R.id.editExpdtInput, "field 'editExpdtInput' and method 'setExpiryDate'");
    target.editExpdtInput = Utils.castView(view, R.id.editExpdtInput, "field 'editExpdtInput'", TextInputEditText.class);
    viewEditExpdtInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setExpiryDate();
      }
    });
    // The mobile country view is cast to plain EditText. A TextInputEditText in the layout would
    // still pass this cast, since it subclasses EditText.
    view = Utils.findRequiredView(source, R.id.edtMobileCountry, "field 'edtMobileCountry' and method 'onClickMobCountry'");
    target.edtMobileCountry = Utils.castView(view, R.id.edtMobileCountry, "field 'edtMobileCountry'", EditText.class);
    viewEdtMobileCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMobCountry();
      }
    });
    // Emergency mobile country: same EditText cast, with clicks calling onClickEmgMobCountry.
    view = Utils.findRequiredView(source, R.id.edtEmgMobileCountry, "field 'edtEmgMobileCountry' and method 'onClickEmgMobCountry'");
    target.edtEmgMobileCountry = Utils.castView(view, R.id.edtEmgMobileCountry, "field 'edtEmgMobileCountry'", EditText.class);
    viewEdtEmgMobileCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEmgMobCountry();
      }
    });
    target.editCountryOfIssueInputLayout = Utils.findRequiredViewAsType(source, R.id.editCountryOfIssueInputLayout, "field 'editCountryOfIssueInputLayout'", TextInputLayout.class);
    // Country-of-issue input: clicks call onClickEditCountryOfIssueInput; its view is the last one
    // stored for listener removal.
    view = Utils.findRequiredView(source, R.id.editCountryOfIssueInput, "field 'editCountryOfIssueInput' and method 'onClickEditCountryOfIssueInput'");
    target.editCountryOfIssueInput = Utils.castView(view, R.id.editCountryOfIssueInput, "field 'editCountryOfIssueInput'", TextInputEditText.class);
    viewEditCountryOfIssueInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditCountryOfIssueInput();
      }
    });
    // The remaining TextViews are field-only, with no click handling.
    target.editAddressContact = Utils.findRequiredViewAsType(source, R.id.editAddressContact, "field 'editAddressContact'", TextView.class);
    target.editNationality = Utils.findRequiredViewAsType(source, R.id.editNationality, "field 'editNationality'", TextView.class);
    target.editBillAddress = Utils.findRequiredViewAsType(source, R.id.editBillAddress, "field 'editBillAddress'", TextView.class);
    target.personalDetailsHeader = Utils.findRequiredViewAsType(source, R.id.personalDetailsHeader, "field 'personalDetailsHeader'", TextView.class);
    // The field name editSameAddressText differs from its id editSameAddress. Because the lookup
    // goes by id and the assignment by field, renaming either side means changing this line.
    target.editSameAddressText = Utils.findRequiredViewAsType(source, R.id.editSameAddress, "field 'editSameAddressText'", TextView.class);
  }

  /**
   * Releases everything the constructor set up; after it returns this binding holds no views and
   * cannot be reused, since target stays null.
   */
  @Override
  public void unbind() {
    // Copied to a local before the field is nulled, so the rest of the method can still reach the
    // fragment's fields.
    EditProfileFragment target = this.target;
    // A second call throws instead of doing nothing, which surfaces a double unbind at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fragment fields are cleared, so the guard above trips on any later call.
    this.target = null;

    // Nulling the fragment's view fields drops its references to the view hierarchy; fragment code
    // that reads these fields afterwards gets null.
    target.profileToolbar = null;
    target.close = null;
    target.edit_profile_done = null;
    target.mViewFlipper = null;
    target.previous = null;
    target.next = null;
    target.editTitle = null;
    target.EditTitle = null;
    target.editRadioGrp = null;
    target.editRadioBntMr = null;
    target.editRadioBntMrs = null;
    target.editRadioBntMs = null;
    target.editFNameInputLayout = null;
    target.editFNameInput = null;
    target.editLNameInputLayout = null;
    target.editLNameInput = null;
    target.editDobInputLayout = null;
    target.editDobInput = null;
    target.editFfNumberInputLayout = null;
    target.editFfNumberInput = null;
    target.editSpinnerFfProg = null;
    target.editFfProg = null;
    target.editViewEmailInputLayout = null;
    target.editViewEmailInput = null;
    target.editViewMobileNoInputLayout = null;
    target.editViewMobileNoInput = null;
    target.editEmgMobileNoInputLayout = null;
    target.editEmgMobileNoInput = null;
    target.editEmgNameInputLayout = null;
    target.editEmgNameInput = null;
    target.editEmgNationalityInputLayout = null;
    target.editEmgNationalityInput = null;
    target.editUserNationalityInputLayout = null;
    target.editUserNationalityInput = null;
    target.editStreetInputLayout = null;
    target.editStreetInput = null;
    target.editCityInputLayout = null;
    target.editCityInput = null;
    target.editStateInputLayout = null;
    target.editStateInput = null;
    target.editAddress1InputLayout = null;
    target.editAddress1Input = null;
    target.editAddress2InputLayout = null;
    target.editAddress2Input = null;
    target.editBillStateInputLayout = null;
    target.editBillStateInput = null;
    target.editBillCityInputLayout = null;
    target.editBillCityInput = null;
    target.editBillCountryInputLayout = null;
    target.editBillCountryInput = null;
    target.editBillPincodeInputLayout = null;
    target.editBillPincodeInput = null;
    target.editCountryInputLayout = null;
    target.editCountryInput = null;
    target.emailSwitchSameAdd = null;
    target.ContactDetailsHeader = null;
    target.editMobileNo = null;
    target.editEmergencyContact = null;
    target.editEmergencyPhone = null;
    target.passportDetails = null;
    target.editNationalityInputLayout = null;
    target.editNationalityInput = null;
    target.editNumberInputLayout = null;
    target.editNumberInput = null;
    target.editIssuedtInputLayout = null;
    target.editIssuedtInput = null;
    target.editExpdtInputLayout = null;
    target.editExpdtInput = null;
    target.edtMobileCountry = null;
    target.edtEmgMobileCountry = null;
    target.editCountryOfIssueInputLayout = null;
    target.editCountryOfIssueInput = null;
    target.editAddressContact = null;
    target.editNationality = null;
    target.editBillAddress = null;
    target.personalDetailsHeader = null;
    target.editSameAddressText = null;

    // Removing each listener breaks the link from the view back to the fragment captured by the
    // anonymous listener. These fields are non-null here because the constructor assigned each of
    // them before returning.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewEditProfileDone.setOnClickListener(null);
    viewEditProfileDone = null;
    viewPrevious.setOnClickListener(null);
    viewPrevious = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewEditDobInput.setOnClickListener(null);
    viewEditDobInput = null;
    viewEditEmgNationalityInput.setOnClickListener(null);
    viewEditEmgNationalityInput = null;
    viewEditUserNationalityInput.setOnClickListener(null);
    viewEditUserNationalityInput = null;
    viewEditBillCountryInput.setOnClickListener(null);
    viewEditBillCountryInput = null;
    viewEditCountryInput.setOnClickListener(null);
    viewEditCountryInput = null;
    viewEditNationalityInput.setOnClickListener(null);
    viewEditNationalityInput = null;
    viewEditIssuedtInput.setOnClickListener(null);
    viewEditIssuedtInput = null;
    viewEditExpdtInput.setOnClickListener(null);
    viewEditExpdtInput = null;
    viewEdtMobileCountry.setOnClickListener(null);
    viewEdtMobileCountry = null;
    viewEdtEmgMobileCountry.setOnClickListener(null);
    viewEdtEmgMobileCountry = null;
    viewEditCountryOfIssueInput.setOnClickListener(null);
    // Clearing the last stored view finishes the release; listener removal runs after the fragment
    // fields are nulled, but the two steps do not depend on each other.
    viewEditCountryOfIssueInput = null;
  }
}
