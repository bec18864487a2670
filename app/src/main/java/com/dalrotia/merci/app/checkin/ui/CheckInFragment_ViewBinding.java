/*
 * Connects a CheckInFragment to the views of its inflated layout: the constructor looks up each
 * view by resource id, casts it to the declared widget type and assigns it to the matching
 * fragment field, and unbind later sets every one of those fields back to null. The two methods
 * form a pair that runs in that order, once each. The target reference is the shared state that
 * marks whether bindings are live, and a second unbind throws. Adding or removing a bound fragment
 * field means editing both the constructor and unbind so the two lists stay matched.
 */
package com.dalrotia.merci.app.checkin.ui;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.zi.R;

public class CheckInFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; it stays set from construction until unbind, and null here
   * means the bindings were already cleared.
   */
  private CheckInFragment target;

  public CheckInFragment_ViewBinding(CheckInFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist in source with the given type, and the quoted text
    // names the field in the failure message, so a layout missing any of these ids makes
    // construction fail rather than leave a field null.
    target.checkInInputHeader =
        Utils.findRequiredViewAsType(source, R.id.checkInInputHeader, "field 'checkInInputHeader'", TextView.class);
    target.checkInInputLayout =
        Utils.findRequiredViewAsType(source, R.id.checkInInputLayout, "field 'checkInInputLayout'", RelativeLayout.class);
    // Picker rows such as formOfIdentification, airline and depDate bind three views each: the
    // outer RelativeLayout, its TextView label and the Spinner.
    target.formOfIdentificationLayout =
        Utils.findRequiredViewAsType(source, R.id.formOfIdentificationLayout, "field 'formOfIdentificationLayout'", RelativeLayout.class);
    target.formOfIdentificationLabel =
        Utils.findRequiredViewAsType(source, R.id.formOfIdentificationLabel, "field 'formOfIdentificationLabel'", TextView.class);
    target.formOfIdentificationSpinner =
        Utils.findRequiredViewAsType(source, R.id.formOfIdentificationSpinner, "field 'formOfIdentificationSpinner'", Spinner.class);
    target.airlineLayout =
        Utils.findRequiredViewAsType(source, R.id.airlineLayout, "field 'airlineLayout'", RelativeLayout.class);
    target.airlineLabel =
        Utils.findRequiredViewAsType(source, R.id.airlineLabel, "field 'airlineLabel'", TextView.class);
    target.airlineSpinner =
        Utils.findRequiredViewAsType(source, R.id.airlineSpinner, "field 'airlineSpinner'", Spinner.class);
    // Text entries such as eTicketNumber, bookingRef and freqFlyer bind an outer RelativeLayout,
    // the TextInputLayout wrapper and the TextInputEditText inside it; lastName binds only the
    // wrapper and the edit text.
    target.eTicketNumberRelLayout =
        Utils.findRequiredViewAsType(source, R.id.eTicketNumberRelLayout, "field 'eTicketNumberRelLayout'", RelativeLayout.class);
    target.eTicketNumberLayout =
        Utils.findRequiredViewAsType(source, R.id.eTicketNumberLayout, "field 'eTicketNumberLayout'", TextInputLayout.class);
    target.eTicketNumberInput =
        Utils.findRequiredViewAsType(source, R.id.eTicketNumberInput, "field 'eTicketNumberInput'", TextInputEditText.class);
    target.bookingRefRelLayout =
        Utils.findRequiredViewAsType(source, R.id.bookingRefRelLayout, "field 'bookingRefRelLayout'", RelativeLayout.class);
    target.bookingRefLayout =
        Utils.findRequiredViewAsType(source, R.id.bookingRefLayout, "field 'bookingRefLayout'", TextInputLayout.class);
    target.bookingRefInput =
        Utils.findRequiredViewAsType(source, R.id.bookingRefInput, "field 'bookingRefInput'", TextInputEditText.class);
    target.freqFlyerRelLayout =
        Utils.findRequiredViewAsType(source, R.id.freqFlyerRelLayout, "field 'freqFlyerRelLayout'", RelativeLayout.class);
    target.freqFlyerLayout =
        Utils.findRequiredViewAsType(source, R.id.freqFlyerLayout, "field 'freqFlyerLayout'", TextInputLayout.class);
    target.freqFlyerInput =
        Utils.findRequiredViewAsType(source, R.id.freqFlyerInput, "field 'freqFlyerInput'", TextInputEditText.class);
    target.lastNameLayout =
        Utils.findRequiredViewAsType(source, R.id.lastNameLayout, "field 'lastNameLayout'", TextInputLayout.class);
    target.lastNameInput =
        Utils.findRequiredViewAsType(source, R.id.lastNameInput, "field 'lastNameInput'", TextInputEditText.class);
    target.depDateLayout =
        Utils.findRequiredViewAsType(source, R.id.depDateLayout, "field 'depDateLayout'", RelativeLayout.class);
    target.depDateLabel =
        Utils.findRequiredViewAsType(source, R.id.depDateLabel, "field 'depDateLabel'", TextView.class);
    target.depDateSpinner =
        Utils.findRequiredViewAsType(source, R.id.depDateSpinner, "field 'depDateSpinner'", Spinner.class);
    target.boardingPointLayout =
        Utils.findRequiredViewAsType(source, R.id.boardingPointLayout, "field 'boardingPointLayout'", RelativeLayout.class);
    target.boardingPointLabel =
        Utils.findRequiredViewAsType(source, R.id.boardingPointLabel, "field 'boardingPointLabel'", TextView.class);
    // Unlike the other pickers, boardingPoint is bound as a plain TextView, not a Spinner.
    target.boardingPoint =
        Utils.findRequiredViewAsType(source, R.id.boardingPoint, "field 'boardingPoint'", TextView.class);
    target.checkInButton =
        Utils.findRequiredViewAsType(source, R.id.checkInButton, "field 'checkInButton'", Button.class);
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling this.target before clearing fields makes any later unbind hit
    // the null check and throw IllegalStateException instead of clearing twice.
    CheckInFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same fields the constructor set, so the fragment keeps no references to the
    // destroyed view hierarchy.
    target.checkInInputHeader = null;
    target.checkInInputLayout = null;
    target.formOfIdentificationLayout = null;
    target.formOfIdentificationLabel = null;
    target.formOfIdentificationSpinner = null;
    target.airlineLayout = null;
    target.airlineLabel = null;
    target.airlineSpinner = null;
    target.eTicketNumberRelLayout = null;
    target.eTicketNumberLayout = null;
    target.eTicketNumberInput = null;
    target.bookingRefRelLayout = null;
    target.bookingRefLayout = null;
    target.bookingRefInput = null;
    target.freqFlyerRelLayout = null;
    target.freqFlyerLayout = null;
    target.freqFlyerInput = null;
    target.lastNameLayout = null;
    target.lastNameInput = null;
    target.depDateLayout = null;
    target.depDateLabel = null;
    target.depDateSpinner = null;
    target.boardingPointLayout = null;
    target.boardingPointLabel = null;
    target.boardingPoint = null;
    target.checkInButton = null;
  }
}
