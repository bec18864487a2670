/*
 * Binds the card's views for ButterKnife. The ButterKnife.bind call in UpcomingTripCard leads to
 * this constructor, which looks up each view by id under source and writes it straight into the
 * card's package-private fields. Each lookup is required and typed, so a missing id or a view of
 * another class makes binding fail with a message naming the field. unbind sets those fields back
 * to null and may run only once per binding.
 */
package com.dalrotia.merci.app.home.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.zi.R;

public class UpcomingTripCard_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value afterwards marks the binding as cleared.
     */
    private UpcomingTripCard target;

    /**
     * The card binds against itself, so every id is searched in the layout it inflated.
     */
    public UpcomingTripCard_ViewBinding(UpcomingTripCard target, View source) {
        this.target = target;

        target.departingInTime = Utils.findRequiredViewAsType(source, R.id.departingInTime, "field 'departingInTime'", TextView.class);
        target.departingLocation = Utils.findRequiredViewAsType(source, R.id.departingLocation, "field 'departingLocation'", TextView.class);
        target.departingLocationIATA = Utils.findRequiredViewAsType(source, R.id.departingLocationIATA, "field 'departingLocationIATA'", TextView.class);
        target.departingTime = Utils.findRequiredViewAsType(source, R.id.departingTime, "field 'departingTime'", TextView.class);
        target.departureDate = Utils.findRequiredViewAsType(source, R.id.departureDate, "field 'departureDate'", TextView.class);
        target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
        target.flightLegs = Utils.findRequiredViewAsType(source, R.id.flightLegs, "field 'flightLegs'", TextView.class);
        target.arrivalLocation = Utils.findRequiredViewAsType(source, R.id.arrivalLocation, "field 'arrivalLocation'", TextView.class);
        target.arrivalLocationIATA = Utils.findRequiredViewAsType(source, R.id.arrivalLocationIATA, "field 'arrivalLocationIATA'", TextView.class);
        target.arrivalTime = Utils.findRequiredViewAsType(source, R.id.arrivalTime, "field 'arrivalTime'", TextView.class);
        target.arrivalDate = Utils.findRequiredViewAsType(source, R.id.arrivalDate, "field 'arrivalDate'", TextView.class);
        target.referenceLabel = Utils.findRequiredViewAsType(source, R.id.referenceLabel, "field 'referenceLabel'", TextView.class);
        target.classLabel = Utils.findRequiredViewAsType(source, R.id.classLabel, "field 'classLabel'", TextView.class);
        target.classValue = Utils.findRequiredViewAsType(source, R.id.classValue, "field 'classValue'", TextView.class);
        target.referenceValue = Utils.findRequiredViewAsType(source, R.id.referenceValue, "field 'referenceValue'", TextView.class);
        target.upcomingTripText = Utils.findRequiredViewAsType(source, R.id.upcomingTripText, "field 'upcomingTripText'", TextView.class);
        target.checkinLayout = Utils.findRequiredViewAsType(source, R.id.checkinLayout, "field 'checkinLayout'", LinearLayout.class);
        target.checkinText = Utils.findRequiredViewAsType(source, R.id.checkinText, "field 'checkinText'", TextView.class);
        target.tripCard = Utils.findRequiredViewAsType(source, R.id.tripCard, "field 'tripCard'", CardView.class);
        target.tripStatus = Utils.findRequiredViewAsType(source, R.id.tripStatus, "field 'tripStatus'", TextView.class);
        // The field name differs from the view id; the description uses the field name, so an
        // error points at the Java field.
        target.flightNumberText = Utils.findRequiredViewAsType(source, R.id.flightNumber, "field 'flightNumberText'", TextView.class);
        // The lookups run in order, and the first failing one ends the constructor, leaving the
        // later fields unset.
        target.checkinAndBoardingPassLayout = Utils.findRequiredViewAsType(source, R.id.checkinAndBoardingPassLayout,
                "field 'checkinAndBoardingPassLayout'", RelativeLayout.class);
        target.checkinButton = Utils.findRequiredViewAsType(source, R.id.checkinButton, "field 'checkinButton'", Button.class);
        target.boardingPassButton = Utils.findRequiredViewAsType(source, R.id.boardingPassButton, "field 'boardingPassButton'",
                Button.class);
        target.airportInfo = Utils.findRequiredViewAsType(source, R.id.airportInfo, "field 'airportInfo'", TextView.class);
        target.terminalInfo = Utils.findRequiredViewAsType(source, R.id.terminalInfo, "field 'terminalInfo'", TextView.class);
        target.statusDepartingTime = Utils.findRequiredViewAsType(source, R.id.statusDepartingTime, "field 'statusDepartingTime'", TextView.class);
        target.statusArrivalTime = Utils.findRequiredViewAsType(source, R.id.statusArrivalTime, "field 'statusArrivalTime'", TextView.class);
        target.arrivalDay = Utils.findRequiredViewAsType(source, R.id.arrivalDay, "field 'arrivalDay'", TextView.class);
    }

    @Override
    public void unbind() {
        UpcomingTripCard target = this.target;
        // A second call throws here because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each reference is dropped so that later use of these fields on the card sees null rather
        // than a detached view.
        target.departingInTime = null;
        target.departingLocation = null;
        target.departingLocationIATA = null;
        target.departingTime = null;
        target.departureDate = null;
        target.duration = null;
        target.flightLegs = null;
        target.arrivalLocation = null;
        target.arrivalLocationIATA = null;
        target.arrivalTime = null;
        target.arrivalDate = null;
        target.referenceLabel = null;
        target.classLabel = null;
        target.classValue = null;
        target.referenceValue = null;
        target.upcomingTripText = null;
        target.checkinLayout = null;
        target.checkinText = null;
        target.tripCard = null;
        target.tripStatus = null;
        target.flightNumberText = null;
        target.checkinAndBoardingPassLayout = null;
        target.checkinButton = null;
        target.boardingPassButton = null;
        target.airportInfo = null;
        target.terminalInfo = null;
        target.statusDepartingTime = null;
        target.statusArrivalTime = null;
        target.arrivalDay = null;
    }
}
