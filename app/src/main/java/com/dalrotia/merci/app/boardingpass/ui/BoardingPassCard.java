/*
 * Shows one passenger's boarding pass as a two-sided card: the front carries route, times, seat,
 * gate and a QR image, and the back carries booking reference, e-ticket and frequent-flyer number.
 * Nothing is built in the constructor; setPaxID stores the passenger and inflateCard then inflates
 * the layout, binds the views, fills both faces from the same PaxID, prepares the flip animators
 * and loads the QR and destination images. Tapping the info icon flips to the back and tapping the
 * close icon flips to the front, each tap disabling its own icon and enabling the other.
 */
package com.dalrotia.merci.app.boardingpass.ui;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.session.ImageUrlProvider;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.boardingpass.model.PaxID;
import com.dalrotia.merci.app.utilities.FlightFormatter;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import logging.core.Logger;

import java.io.ByteArrayInputStream;
import java.util.Locale;

public class BoardingPassCard extends LinearLayout {
    /**
     * Set only by setPaxID; every populate and image method reads it.
     */
    PaxID paxID;

    @BindView(R.id.passengerName)
    TextView passengerName;
    @BindView(R.id.cabinClassAndLoyaltyTier)
    TextView cabinClassAndLoyaltyTier;
    @BindView(R.id.baggageDropOff)
    TextView baggageDropOff;
    @BindView(R.id.terminal)
    TextView terminal;
    @BindView(R.id.terminalLabel)
    TextView terminalLabel;
    @BindView(R.id.frequentFlyerValueBack)
    TextView frequentFlyerValueBack;
    @BindView(R.id.frequentFlyerLabelBack)
    TextView frequentFlyerLabelBack;
    @BindView(R.id.eTicketValueBack)
    TextView eTicketValueBack;
    @BindView(R.id.eTicketLabelBack)
    TextView eTicketLabelBack;
    @BindView(R.id.bookingReferenceValueBack)
    TextView bookingReferenceValueBack;
    @BindView(R.id.bookingReferenceLabelBack)
    TextView bookingReferenceLabelBack;
    @BindView(R.id.dateBackView)
    TextView dateBackView;
    @BindView(R.id.destBackView)
    TextView destBackView;
    @BindView(R.id.srcBackView)
    TextView srcBackView;
    @BindView(R.id.departingLocationIATA)
    TextView departingLocationIATA;
    @BindView(R.id.arrivalLocationIATA)
    TextView arrivalLocationIATA;
    @BindView(R.id.departureValue)
    TextView departureValue;
    @BindView(R.id.departureLabel)
    TextView departureLabel;
    @BindView(R.id.boardingValue)
    TextView boardingValue;
    @BindView(R.id.boardingLabel)
    TextView boardingLabel;
    @BindView(R.id.destinationImage)
    ImageView destinationImage;
    @BindView(R.id.date_boarding_detail)
    TextView date_boarding_detail;
    @BindView(R.id.flightValue)
    TextView flightValue;
    @BindView(R.id.flightLabel)
    TextView flightLabel;
    @BindView(R.id.sequenceNumber)
    TextView sequenceNumber;
    @BindView(R.id.seat)
    TextView seat;
    @BindView(R.id.gate)
    TextView gate;
    @BindView(R.id.seatLabel)
    TextView seatLabel;
    @BindView(R.id.gateLabel)
    TextView gateLabel;
    @BindView(R.id.arrivalLocation)
    TextView arrivalLocation;
    @BindView(R.id.departingLocation)
    TextView departingLocation;
    @BindView(R.id.operatedByAirline)
    TextView operatedByAirline;
    @BindView(R.id.qrCode)
    ImageView qrCode;
    View cardBack;
    @BindView(R.id.arrowView)
    ImageView arrowView;
    @BindView(R.id.shareCard)
    CardView shareCard;
    /**
     * Found with findViewById together with cardBack.
     */
    View cardFront;
    @BindView(R.id.shareButton)
    Button shareButton;
    @BindView(R.id.cardContent)
    LinearLayout cardContent;
    @BindView(R.id.cardBackContent)
    LinearLayout cardBackContent;
    /**
     * Created anew on each inflateCard and read by every populate method for style lookups by
     * name.
     */
    ThemeStyles styleResolver;

    @BindView(R.id.infoIcon)
    ImageView infoIcon;

    @BindView(R.id.close_icon)
    ImageView close_icon;

    /**
     * Loaded once per inflation and retargeted on each tap: flipBackAnimator and flipAnimator turn
     * the card to its back, outAnimator and inAnimator turn it to its front.
     */
    private AnimatorSet outAnimator;
    private AnimatorSet inAnimator;
    private AnimatorSet flipAnimator;
    private AnimatorSet flipBackAnimator;
    Context context;


    public BoardingPassCard(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must be called before the card shows anything; each call inflates the layout again into this
     * view, so calling it twice adds a second copy of the card's views.
     */
    public void setPaxID(PaxID paxID) {
        this.paxID = paxID;
        inflateCard(context);
    }

    private void inflateCard(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        styleResolver = new ThemeStyles();
        // attachToRoot is true, so the inflated tree becomes this LinearLayout's child and the
        // returned view is this card itself, which is what ButterKnife searches.
        View view = inflater.inflate(R.layout.boarding_pass, this, true);

        // The steps depend on each other: the views must exist before bind, bind must run before
        // anything reads a bound field, cardFront and cardBack must be found before
        // applyCameraDistance, and loadAnimators must run before a flip listener can fire.
        findCardViews();
        ButterKnife.bind(this, view);
        populateDetails();
        applyCameraDistance();
        loadAnimators();
        setupFlipListeners();
        showQrCode();
        loadDestinationImage();


    }

    private void findCardViews() {
        cardBack = findViewById(R.id.card_back);
        cardFront = findViewById(R.id.card_front);

    }

    private void showQrCode(){
        try {
            // The boarding pass string is Base64 of an encoded image and is decoded to bytes, then
            // to a Bitmap. A null string, bad Base64 or other runtime error is caught and logged,
            // leaving the QR view as the layout set it; an undecodable image makes decodeStream
            // return null, which clears the view.
            ByteArrayInputStream in = new ByteArrayInputStream(Base64.decode(paxID.getBoardingPass().getBytes(), Base64.DEFAULT));
            Bitmap bMap = BitmapFactory.decodeStream(in);
            qrCode.setImageBitmap(bMap);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    private void applyCameraDistance() {
        // Scaled by screen density so the perspective matches across screens: at density 2.0 the
        // camera sits 16000 px away. A short camera distance makes the rotating card look
        // stretched and can clip it during the flip.
        int distance = 8000;
        float scale = getResources().getDisplayMetrics().density * distance;
        cardBack.setCameraDistance(scale);
        cardFront.setCameraDistance(scale);
    }

    private void loadAnimators() {
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.out_animation);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.in_animation);
        flipBackAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flip_animation_reverse);
        flipAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flip_animation);

    }

    private void setupFlipListeners() {
        infoIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back is made visible before its animation starts; both animators run
                // together so one face turns away as the other turns in.
                cardBack.setVisibility(View.VISIBLE);
                flipBackAnimator.setTarget(cardFront);
                flipAnimator.setTarget(cardBack);
                flipBackAnimator.start();
                flipAnimator.start();
                // Hands clicks over to the close icon so the two flips alternate.
                close_icon.setClickable(true);
                infoIcon.setClickable(false);
            }
        });

        close_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reverses the flip with the out/in pair, now aimed at the opposite faces.
                outAnimator.setTarget(cardBack);
                inAnimator.setTarget(cardFront);
                outAnimator.start();
                inAnimator.start();
                close_icon.setClickable(false);
                infoIcon.setClickable(true);

            }
        });

    }

    private void populateDetails() {
        // With no PaxID both faces keep their layout text.
        if (paxID != null) {
            String boardingTime = FlightFormatter.getBoardingTime(paxID);
            // Both calls give FlightFormatter the same source pattern and differ only in the
            // output pattern, producing a clock time for the front and a weekday-day-month line
            // used on both faces; Locale.ENGLISH is passed to both.
            String departureTime = FlightFormatter.formatDepartureDate(paxID, "ddMMMyyyy HHmm", "HH:mm", Locale.ENGLISH);
            String dateValue = FlightFormatter.formatDepartureDate(paxID, "ddMMMyyyy HHmm", "EEE, dd MMM", Locale.ENGLISH);
            // Fallback text for empty values on either face.
            String hyphen = getResources().getString(R.string.hyphen);
            populateFrontFields(boardingTime, departureTime, dateValue, hyphen);
            populateBackFields(dateValue, hyphen);

        }

    }

    private void populateBackFields(String dateValue, String hyphen) {
        // Source and destination codes appear here as well as on the front, through the same
        // fallback.
        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeading2"), ViewUtils.valueOrFallback(paxID.getSource(), hyphen, paxID.getSource()),
                null, srcBackView);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeading2"), ViewUtils.valueOrFallback(paxID.getDestination(), hyphen, paxID.getDestination()),
                null, destBackView);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeading3"), dateValue,
                null, dateBackView);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeading4"), LocalizedStrings.getString("tx_merciapps_lbl_booking_ref"),
                null, bookingReferenceLabelBack);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardContent3"), ViewUtils.valueOrFallback(paxID.getPNR(), hyphen, paxID.getPNR()),
                null, bookingReferenceValueBack);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeading4"), LocalizedStrings.getString("tx_merci_text_eticket"),
                null, eTicketLabelBack);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardContent3"), ViewUtils.valueOrFallback(paxID.getEticket(),
                hyphen, paxID.getEticket()), null, eTicketValueBack);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeading4"), LocalizedStrings.getString("tx_merciapps_lbl_frequent_flyer"),
                null, frequentFlyerLabelBack);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardContent3"), ViewUtils.valueOrFallback(paxID.getFrequentFlyerNumber(), hyphen, paxID.getFrequentFlyerNumber()),
                null, frequentFlyerValueBack);

        ViewUtils.setStyledText(styleResolver.getStyle("tertiaryButtonText"), LocalizedStrings.getString("tx_merciapps_lbl_share"),
                null, shareButton);

    }

    private void populateFrontFields(String boardingTime, String departureTime, String dateValue, String hyphen) {
        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeaderText"), dateValue,
                null, date_boarding_detail);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeading4"), LocalizedStrings.getString("tx_merciapps_flight"),
                null, flightLabel);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardContent3"), ViewUtils.valueOrFallback(paxID.getFlight(), hyphen, paxID.getFlight()),
                null, flightValue);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeading5"), ViewUtils.valueOrFallback(paxID.getSourceCity(), hyphen, paxID.getSourceCity()),
                null, departingLocation);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeading1"), ViewUtils.valueOrFallback(paxID.getSource(), hyphen, paxID.getSource()),
                null, departingLocationIATA);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeading5"), ViewUtils.valueOrFallback(paxID.getDestinationCity(), hyphen, paxID.getDestinationCity()),
                null, arrivalLocation);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeading1"), ViewUtils.valueOrFallback(paxID.getDestination(), hyphen, paxID.getDestination()),
                null, arrivalLocationIATA);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeading4"), LocalizedStrings.getString("tx_merciapps_boarding"),
                null, boardingLabel);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardContent3"), boardingTime, null, boardingValue);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeading4"), LocalizedStrings.getString("tx_merci_new_departure"),
                null, departureLabel);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardContent3"), departureTime,
                null, departureValue);

        // Compares the operating airline code with the AIRLINE_CODE preference ignoring case; on a
        // match the operated-by line is hidden, otherwise it shows the localized label, a space
        // and the operating carrier name or the hyphen.
        if (paxID.getOperatedAirlineCode().toLowerCase().equalsIgnoreCase(ViewUtils.getPreference("AIRLINE_CODE", context).toLowerCase())) {
            operatedByAirline.setVisibility(GONE);
        } else {
            operatedByAirline.setVisibility(VISIBLE);
            ViewUtils.setStyledText(styleResolver.getStyle("stackCardContent4"), LocalizedStrings.getString
                            ("tx_merci_text_operatedby") + " " + ViewUtils.valueOrFallback(paxID.getOperatedBy(), hyphen,
                            paxID.getOperatedBy()),
                    null, operatedByAirline);
        }

        // A missing part of the name is left out, and the hyphen shows when both are missing.
        String name = TextUtils.join(" ", new String[]{ViewUtils.valueOrFallback(paxID.getFirstName(), "", paxID.getFirstName()),
                ViewUtils.valueOrFallback(paxID.getLastName(), "", paxID.getLastName())}).trim();
        ViewUtils.setStyledText(styleResolver.getStyle("stackCardContent2"), ViewUtils.valueOrFallback(name, hyphen, name),
                null, passengerName);

        populateCabinClass(hyphen);

        // Trimmed so a label of only spaces counts as empty; then the drop-off line is skipped and
        // baggageDropOff keeps its layout text.
        String dropOffLabel = ViewUtils.getResourceString("tx_merciapps_baggage_drop_off", context).trim();

        if (!TextUtils.isEmpty(dropOffLabel)) {
            ViewUtils.setStyledText(styleResolver.getStyle("stackCardContent4"), String.format("%s %s", dropOffLabel, FlightFormatter.getBaggageDropOff(paxID)),
                    null, baggageDropOff);
        }

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeading4"), LocalizedStrings.getString("tx_merci_text_terminal"),
                null, terminalLabel);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardContent2"), ViewUtils.valueOrFallback(paxID.getTerminal(), hyphen, paxID.getTerminal()),
                null, terminal);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeading4"), LocalizedStrings.getString("tx_merci_fs_gate"),
                null, gateLabel);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardContent2"), ViewUtils.valueOrFallback(paxID.getGate(), hyphen, paxID.getGate()),
                null, gate);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardHeading4"), LocalizedStrings.getString("tx_merci_text_mybook_seat"),
                null, seatLabel);

        ViewUtils.setStyledText(styleResolver.getStyle("stackCardContent1"), ViewUtils.valueOrFallback(paxID.getSeat(), hyphen, paxID.getSeat()),
                null, seat);

        // Falls back to an empty string rather than the hyphen, so a missing sequence number
        // leaves just the label followed by a space.
        ViewUtils.setStyledText(styleResolver.getStyle("stackCardContent5"), String.format("%s %s", LocalizedStrings.getString
                        ("tx_merciapps_sequence_mbp"), ViewUtils.valueOrFallback(paxID.getSeqNumber(), "", paxID.getSeqNumber())),
                null, sequenceNumber);

    }

    public void populateCabinClass(String hyphen) {
        // With a tier name the text passed for display is cabin, space, bar, two spaces, tier:
        // cabin Economy with tier Gold gives "Economy |  Gold". The fallback goes by the cabin
        // class alone, so a missing cabin shows the hyphen even when a tier exists.
        if (!TextUtils.isEmpty(paxID.getFrequentFlyerTierName())) {
            ViewUtils.setStyledText(styleResolver.getStyle("stackCardContent4"), ViewUtils.valueOrFallback(paxID.getCabinClass(), hyphen, paxID.getCabinClass() +
                            " |  " + paxID.getFrequentFlyerTierName()),
                    null, cabinClassAndLoyaltyTier);
        } else {
            ViewUtils.setStyledText(styleResolver.getStyle("stackCardContent4"), ViewUtils.valueOrFallback(paxID.getCabinClass(), hyphen, paxID.getCabinClass()),
                    null, cabinClassAndLoyaltyTier);
        }
    }

    public void loadDestinationImage() {
        // A throwaway FlightID carries only the three arrival codes handed to ImageUrlProvider;
        // its other fields stay null.
        FlightID flightID = new FlightID();
        flightID.setArrivalLocationIATA(paxID.getDestination());
        flightID.setArrivalCountryIATA(paxID.getDestinationCountryCode());
        flightID.setArrivalCityIATA(paxID.getDestinationCityCode());
        String imageUrl = "";

        try {
            // A NullPointerException from the provider is swallowed and the URL stays empty, so no
            // image is loaded and destinationImage keeps its layout content.
            imageUrl = ImageUrlProvider.getInstance().getImageUrl(context, flightID);
        } catch (NullPointerException ignored) {
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            // The marker value drawableExists selects a bundled drawable instead of a download;
            // its name is the lowercased destination code, so LHR looks up lhr, and a missing
            // drawable leaves the view unchanged.
            if (imageUrl.equals("drawableExists")) {
                String destIATACode = flightID.getArrivalLocationIATA().toLowerCase();
                Drawable drawable = ViewUtils.getDrawableByName(destIATACode, context);
                if (drawable != null) {
                    destinationImage.setImageDrawable(drawable);
                }
            } else {
                // Otherwise Glide fetches the URL, center-crops it into destinationImage, shows
                // trip_default until it arrives and cross-fades the result in.
                com.bumptech.glide.Glide.with(context).load(imageUrl).apply(new RequestOptions().centerCrop().placeholder(R.drawable.trip_default)).transition(DrawableTransitionOptions.withCrossFade()).into(destinationImage);
            }
        }
    }


}
