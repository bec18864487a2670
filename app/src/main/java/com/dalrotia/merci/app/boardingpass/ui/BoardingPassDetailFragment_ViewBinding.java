/*
 * Links the detail fragment's two view fields to views found by ID in the inflated layout, and
 * clears them again on unbind.
 */
package com.dalrotia.merci.app.boardingpass.ui;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.zi.R;

public class BoardingPassDetailFragment_ViewBinding implements Unbinder {
  private BoardingPassDetailFragment target;

  public BoardingPassDetailFragment_ViewBinding(BoardingPassDetailFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the ID is missing or the view has
    // another type.
    target.layoutForInjection = Utils.findRequiredViewAsType(source, R.id.boardingPassInjection, "field 'layoutForInjection'", LinearLayout.class);
    target.bPassContainer = Utils.findRequiredViewAsType(source, R.id.bpass_container, "field 'bPassContainer'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    BoardingPassDetailFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.layoutForInjection = null;
    target.bPassContainer = null;
  }
}
