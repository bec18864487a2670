/*
 * Connects a FlightStatusFragment to its layout: the constructor looks up each view id from the
 * fragment's @BindView annotations, casts it and assigns the field, and unbind nulls those same
 * six fields. The target reference marks whether bindings are live.
 */
package com.dalrotia.merci.app.flightStatus.ui;

import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.zi.R;

public class FlightStatusFragment_ViewBinding implements Unbinder {
  private FlightStatusFragment target;

  public FlightStatusFragment_ViewBinding(FlightStatusFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or wrong widget type fails construction with the
    // quoted field name in the message.
    target.statusFlightNumber = Utils.findRequiredViewAsType(source, R.id.statusFlightNumberTravelDateInput, "field 'statusFlightNumber'", TextInputEditText.class);
    target.statusTravelDate = Utils.findRequiredViewAsType(source, R.id.statusTravelDateInput, "field 'statusTravelDate'", TextInputEditText.class);
    target.layoutStatusFlightType = Utils.findRequiredViewAsType(source, R.id.layoutStatusFlightType, "field 'layoutStatusFlightType'", LinearLayout.class);
    target.statusGetFlightStatusButton = Utils.findRequiredViewAsType(source, R.id.statusGetFlightStatusButton, "field 'statusGetFlightStatusButton'", Button.class);
    target.statusFlightType = Utils.findRequiredViewAsType(source, R.id.statusFlightType, "field 'statusFlightType'", Spinner.class);
    target.previousStatusList = Utils.findRequiredViewAsType(source, R.id.statusPreFlightStatusList, "field 'previousStatusList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FlightStatusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind throws IllegalStateException, so
    // onDestroyView must unbind only once per binding.
    this.target = null;

    target.statusFlightNumber = null;
    target.statusTravelDate = null;
    target.layoutStatusFlightType = null;
    target.statusGetFlightStatusButton = null;
    target.statusFlightType = null;
    target.previousStatusList = null;
  }
}
