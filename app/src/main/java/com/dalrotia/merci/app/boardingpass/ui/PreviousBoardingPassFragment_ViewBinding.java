/*
 * Links the past-flights fragment's three view fields to views found by ID in the inflated layout,
 * and nulls them on unbind.
 */
package com.dalrotia.merci.app.boardingpass.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.zi.R;

public class PreviousBoardingPassFragment_ViewBinding implements Unbinder {
  private PreviousBoardingPassFragment target;

  public PreviousBoardingPassFragment_ViewBinding(PreviousBoardingPassFragment target,
      View source) {
    this.target = target;

    // Each lookup throws with the field name in the message if the ID is absent from the layout or
    // the view has a different type.
    target.previousFlightList = Utils.findRequiredViewAsType(source, R.id.previousFlightList, "field 'previousFlightList'", RecyclerView.class);
    target.emptyTripLayout = Utils.findRequiredViewAsType(source, R.id.empty_bpass_previous, "field 'emptyTripLayout'", LinearLayout.class);
    target.emptyBoardingPassText = Utils.findRequiredViewAsType(source, R.id.emptyBoardingPassText, "field 'emptyBoardingPassText'", TextView.class);
  }

  @Override
  public void unbind() {
    PreviousBoardingPassFragment target = this.target;
    // Bindings can be cleared only once; target is nulled below, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.previousFlightList = null;
    target.emptyTripLayout = null;
    target.emptyBoardingPassText = null;
  }
}
