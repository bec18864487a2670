/*
 * Connects BoardingPassCard's @BindView fields to the views of an inflated boarding pass layout
 * and later releases them. ButterKnife.bind(this, view) in the card finds this class by its name
 * and calls the constructor, which looks each view up by id in the source view and assigns it
 * straight to the card's field; unbind clears the same fields. Writing the fields directly is why
 * they are package-private and why this class sits in the card's package. cardFront, cardBack,
 * styleResolver and the other unannotated fields are not touched here, so the card must set them
 * itself.
 */
package com.dalrotia.merci.app.boardingpass.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.zi.R;

public class BoardingPassCard_ViewBinding implements Unbinder {
    /**
     * Held until unbind, which nulls it; a null target means the bindings have already been
     * cleared.
     */
    private BoardingPassCard target;

    /**
     * source is the root given to ButterKnife.bind; for the card that is the card itself, so each
     * id is searched in its whole inflated tree.
     */
    public BoardingPassCard_ViewBinding(BoardingPassCard target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException when an id is missing or its view
        // has another type, naming the field from the quoted description, so a layout lacking any
        // one of these ids stops inflateCard before populateDetails runs.
        target.departingLocation = Utils.findRequiredViewAsType(source, R.id.departingLocation, "field 'departingLocation'", TextView.class);
        target.date_boarding_detail = Utils.findRequiredViewAsType(source, R.id.date_boarding_detail, "field 'date_boarding_detail'", TextView.class);
        target.departingLocationIATA = Utils.findRequiredViewAsType(source, R.id.departingLocationIATA, "field 'departingLocationIATA'", TextView.class);
        target.arrivalLocation = Utils.findRequiredViewAsType(source, R.id.arrivalLocation, "field 'arrivalLocation'", TextView.class);
        target.arrivalLocationIATA = Utils.findRequiredViewAsType(source, R.id.arrivalLocationIATA, "field 'arrivalLocationIATA'", TextView.class);
        target.flightLabel = Utils.findRequiredViewAsType(source, R.id.flightLabel, "field 'flightLabel'", TextView.class);
        target.flightValue = Utils.findRequiredViewAsType(source, R.id.flightValue, "field 'flightValue'", TextView.class);
        target.boardingLabel = Utils.findRequiredViewAsType(source, R.id.boardingLabel, "field 'boardingLabel'", TextView.class);
        target.boardingValue = Utils.findRequiredViewAsType(source, R.id.boardingValue, "field 'boardingValue'", TextView.class);
        target.departureLabel = Utils.findRequiredViewAsType(source, R.id.departureLabel, "field 'departureLabel'", TextView.class);
        target.departureValue = Utils.findRequiredViewAsType(source, R.id.departureValue, "field 'departureValue'", TextView.class);
        target.operatedByAirline = Utils.findRequiredViewAsType(source, R.id.operatedByAirline, "field 'operatedByAirline'", TextView.class);
        target.passengerName = Utils.findRequiredViewAsType(source, R.id.passengerName, "field 'passengerName'", TextView.class);
        target.cabinClassAndLoyaltyTier = Utils.findRequiredViewAsType(source, R.id.cabinClassAndLoyaltyTier, "field 'cabinClassAndLoyaltyTier'", TextView.class);
        target.baggageDropOff = Utils.findRequiredViewAsType(source, R.id.baggageDropOff, "field 'baggageDropOff'", TextView.class);
        // Typed ImageView to match the setImageBitmap call in showQrCode; destinationImage below
        // is typed the same way for setImageDrawable and the Glide target.
        target.qrCode = Utils.findRequiredViewAsType(source, R.id.qrCode, "field 'qrCode'", ImageView.class);
        target.sequenceNumber = Utils.findRequiredViewAsType(source, R.id.sequenceNumber, "field 'sequenceNumber'", TextView.class);
        target.terminalLabel = Utils.findRequiredViewAsType(source, R.id.terminalLabel, "field 'terminalLabel'", TextView.class);
        target.terminal = Utils.findRequiredViewAsType(source, R.id.terminal, "field 'terminal'", TextView.class);
        target.seatLabel = Utils.findRequiredViewAsType(source, R.id.seatLabel, "field 'seatLabel'", TextView.class);
        target.seat = Utils.findRequiredViewAsType(source, R.id.seat, "field 'seat'", TextView.class);
        target.gateLabel = Utils.findRequiredViewAsType(source, R.id.gateLabel, "field 'gateLabel'", TextView.class);
        target.gate = Utils.findRequiredViewAsType(source, R.id.gate, "field 'gate'", TextView.class);
        // infoIcon and close_icon must be bound here before setupFlipListeners attaches click
        // listeners to them.
        target.infoIcon = Utils.findRequiredViewAsType(source, R.id.infoIcon, "field 'infoIcon'", ImageView.class);
        target.destinationImage = Utils.findRequiredViewAsType(source, R.id.destinationImage, "field 'destinationImage'", ImageView.class);
        target.close_icon = Utils.findRequiredViewAsType(source, R.id.close_icon, "field 'close_icon'", ImageView.class);
        target.srcBackView = Utils.findRequiredViewAsType(source, R.id.srcBackView, "field 'srcBackView'", TextView.class);
        target.arrowView = Utils.findRequiredViewAsType(source, R.id.arrowView, "field 'arrowView'", ImageView.class);
        target.destBackView = Utils.findRequiredViewAsType(source, R.id.destBackView, "field 'destBackView'", TextView.class);
        target.dateBackView = Utils.findRequiredViewAsType(source, R.id.dateBackView, "field 'dateBackView'", TextView.class);
        target.bookingReferenceLabelBack = Utils.findRequiredViewAsType(source, R.id.bookingReferenceLabelBack, "field 'bookingReferenceLabelBack'", TextView.class);
        target.bookingReferenceValueBack = Utils.findRequiredViewAsType(source, R.id.bookingReferenceValueBack, "field 'bookingReferenceValueBack'", TextView.class);
        target.eTicketLabelBack = Utils.findRequiredViewAsType(source, R.id.eTicketLabelBack, "field 'eTicketLabelBack'", TextView.class);
        target.eTicketValueBack = Utils.findRequiredViewAsType(source, R.id.eTicketValueBack, "field 'eTicketValueBack'", TextView.class);
        target.frequentFlyerLabelBack = Utils.findRequiredViewAsType(source, R.id.frequentFlyerLabelBack, "field 'frequentFlyerLabelBack'", TextView.class);
        target.frequentFlyerValueBack = Utils.findRequiredViewAsType(source, R.id.frequentFlyerValueBack, "field 'frequentFlyerValueBack'", TextView.class);
        // A CardView and a Button, so these ids must refer to views of those types or their
        // subclasses in the layout.
        target.shareCard = Utils.findRequiredViewAsType(source, R.id.shareCard, "field 'shareCard'", CardView.class);
        target.shareButton = Utils.findRequiredViewAsType(source, R.id.shareButton, "field 'shareButton'", Button.class);
        target.cardContent = Utils.findRequiredViewAsType(source, R.id.cardContent, "field 'cardContent'", LinearLayout.class);
        target.cardBackContent = Utils.findRequiredViewAsType(source, R.id.cardBackContent, "field 'cardBackContent'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Takes a local copy first so the fields can still be reached after this.target is
        // cleared.
        BoardingPassCard target = this.target;
        // A second unbind on the same binding fails here instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each view field lets the card drop its references to the layout's views; after
        // this any card method that touches a bound field meets null.
        target.departingLocation = null;
        target.date_boarding_detail = null;
        target.departingLocationIATA = null;
        target.arrivalLocation = null;
        target.arrivalLocationIATA = null;
        target.flightLabel = null;
        target.flightValue = null;
        target.boardingLabel = null;
        target.boardingValue = null;
        target.departureLabel = null;
        target.departureValue = null;
        target.operatedByAirline = null;
        target.passengerName = null;
        target.cabinClassAndLoyaltyTier = null;
        target.baggageDropOff = null;
        target.qrCode = null;
        target.sequenceNumber = null;
        target.terminalLabel = null;
        target.terminal = null;
        target.seatLabel = null;
        target.seat = null;
        target.gateLabel = null;
        target.gate = null;
        target.infoIcon = null;
        target.destinationImage = null;
        target.close_icon = null;
        target.srcBackView = null;
        target.arrowView = null;
        target.destBackView = null;
        target.dateBackView = null;
        target.bookingReferenceLabelBack = null;
        target.bookingReferenceValueBack = null;
        target.eTicketLabelBack = null;
        target.eTicketValueBack = null;
        target.frequentFlyerLabelBack = null;
        target.frequentFlyerValueBack = null;
        target.shareCard = null;
        target.shareButton = null;
        target.cardContent = null;
        target.cardBackContent = null;
    }
}
