/*
 * Links the upcoming fragment's five view fields, including the loading bar and the helper text,
 * to views found by ID in the inflated layout, and nulls them all on unbind.
 */
package com.dalrotia.merci.app.boardingpass.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.zi.R;

public class UpcomingBoardingPassFragment_ViewBinding implements Unbinder {
  private UpcomingBoardingPassFragment target;

  public UpcomingBoardingPassFragment_ViewBinding(UpcomingBoardingPassFragment target,
      View source) {
    this.target = target;

    // Each required lookup throws with the field name if the ID is missing from the layout or the
    // view has another type. So the layout must contain all five IDs.
    target.upcomingFlightsList = Utils.findRequiredViewAsType(source, R.id.upcomingFlightList, "field 'upcomingFlightsList'", RecyclerView.class);
    target.emptyTripLayout = Utils.findRequiredViewAsType(source, R.id.empty_bpass_upcoming, "field 'emptyTripLayout'", LinearLayout.class);
    target.emptyBoardingPassText = Utils.findRequiredViewAsType(source, R.id.emptyBoardingPassText, "field 'emptyBoardingPassText'", TextView.class);
    target.emptyBoardingPassTextHelper = Utils.findRequiredViewAsType(source, R.id.emptyBoardingPassTextHelper, "field 'emptyBoardingPassTextHelper'", TextView.class);
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.loadingBar, "field 'loadingBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    UpcomingBoardingPassFragment target = this.target;
    // Unbinding is allowed once; because target is nulled next, a second call throws here instead
    // of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.upcomingFlightsList = null;
    target.emptyTripLayout = null;
    target.emptyBoardingPassText = null;
    target.emptyBoardingPassTextHelper = null;
    target.loadingBar = null;
  }
}
