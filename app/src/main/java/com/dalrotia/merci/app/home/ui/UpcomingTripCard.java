/*
 * A dashboard card view that inflates its layout into itself, binds the child views and fills them
 * from a FlightSegment. Construction runs init, which stores the context, calls inflate and then
 * builds the two analytics JSON objects. inflate creates the style provider that setTripDetails
 * and setDepartingInTime later read, so both only work on a constructed card. A tap on the inner
 * card view logs the click-event JSON and then calls the listener given through
 * setItemClickListener. When the segment passes CheckInRules, setTripDetails can replace the
 * check-in and boarding-pass row with a countdown line.
 */
package com.dalrotia.merci.app.home.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.analytics.AnalyticsEvents;
import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.dashboard.CheckInRules;
import com.dalrotia.merci.app.dashboard.DashboardCard;
import com.dalrotia.merci.app.dashboard.model.DashboardItem;
import com.dalrotia.merci.app.trips.model.FlightSegment;
import com.dalrotia.merci.app.trips.presenter.UpcomingTripPresenter;
import com.dalrotia.merci.app.ui.LoadingDialog;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.app.utilities.UiUtils;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;

import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;

/**
 * Dashboard card for the next flight segment. Only a flight segment, a click listener and a
 * departing-in time are rendered; the DashboardItem given to the second constructor is stored and
 * returned but never drawn.
 */
public class UpcomingTripCard extends LinearLayout implements DashboardCard {

    /**
     * Set only by the three-argument constructor and returned by getData; it stays null when the
     * activity constructor is used.
     */
    DashboardItem data = null;
    /**
     * Starts at 0 unless given to the second constructor or to setPriority; getPriority reports
     * it.
     */
    int priority = 0;
    /**
     * Stays 0 until getImpressionData stores the 1-based value, which is then also written into
     * both analytics objects.
     */
    int position = 0;
    LoadingDialog loadingDialog;
    String cardType;
    /**
     * The click handler calls this with no null check, so it must be set before the card can be
     * tapped.
     */
    OnTripClickListener itemClickListener;
    /**
     * Both are built once in init. getImpressionData rewrites the position in each, and it returns
     * cardJson itself, so callers hold the live object.
     */
    JSONObject cardJson, clickEventJson;
    UpcomingTripPresenter presenter;
    /**
     * Created in inflate; every style lookup in setTripDetails and setDepartingInTime goes through
     * it.
     */
    ThemeStyles styleProvider;
    /**
     * Saved by init before inflate runs; setTripDetails and showCheckinCountdown read it when
     * loading and tinting icons.
     */
    Context context;
    /**
     * Set only by the two-argument constructor, and before init, so inflate can hand it to the
     * presenter.
     */
    android.support.v7.app.AppCompatActivity activity;
    /**
     * The layout is attached to this card, so inflate returns the card itself and the bindings are
     * resolved against it.
     */
    View rootView;
    /**
     * The bound views are package-private so UpcomingTripCard_ViewBinding, in the same package,
     * can assign them directly. They stay null until inflate calls ButterKnife.bind.
     */
    @BindView(R.id.departingInTime)
    TextView departingInTime;
    @BindView(R.id.departingLocation)
    TextView departingLocation;
    @BindView(R.id.departingLocationIATA)
    TextView departingLocationIATA;
    @BindView(R.id.departingTime)
    TextView departingTime;
    @BindView(R.id.departureDate)
    TextView departureDate;
    @BindView(R.id.duration)
    TextView duration;
    @BindView(R.id.flightLegs)
    TextView flightLegs;
    @BindView(R.id.arrivalLocation)
    TextView arrivalLocation;
    @BindView(R.id.arrivalLocationIATA)
    TextView arrivalLocationIATA;
    @BindView(R.id.arrivalTime)
    TextView arrivalTime;
    @BindView(R.id.arrivalDate)
    TextView arrivalDate;
    @BindView(R.id.referenceLabel)
    TextView referenceLabel;
    @BindView(R.id.classLabel)
    TextView classLabel;
    @BindView(R.id.classValue)
    TextView classValue;
    @BindView(R.id.referenceValue)
    TextView referenceValue;
    @BindView(R.id.upcomingTripText)
    TextView upcomingTripText;
    @BindView(R.id.checkinLayout)
    LinearLayout checkinLayout;
    @BindView(R.id.checkinText)
    TextView checkinText;
    @BindView(R.id.tripCard)
    CardView tripCard;
    @BindView(R.id.tripStatus)
    TextView tripStatus;
    @BindView(R.id.flightNumber)
    TextView flightNumberText;
    @BindView(R.id.checkinAndBoardingPassLayout)
    RelativeLayout checkinAndBoardingPassLayout;
    @BindView(R.id.checkinButton)
    Button checkinButton;
    @BindView(R.id.boardingPassButton)
    Button boardingPassButton;
    @BindView(R.id.airportInfo)
    TextView airportInfo;
    @BindView(R.id.terminalInfo)
    TextView terminalInfo;
    @BindView(R.id.statusDepartingTime)
    TextView statusDepartingTime;
    @BindView(R.id.statusArrivalTime)
    TextView statusArrivalTime;
    @BindView(R.id.arrivalDay)
    TextView arrivalDay;


    /**
     * activity is assigned before init so that the presenter built during inflate receives it.
     */
    public UpcomingTripCard(Context context, android.support.v7.app.AppCompatActivity activity) {
        super(context);
        this.activity = activity;
        init(context);
    }

    /**
     * The priority given here is what getPriority reports until setPriority changes it.
     */
    public UpcomingTripCard(Context context, DashboardItem data, int priority) {
        super(context);
        this.data = data;
        this.priority = priority;
        init(context);
    }


    /**
     * The click-event JSON captures position when init() runs, which is always 0 here. A later
     * getImpressionData call updates both cardJson and the click-event JSON.
     */
    private void init(Context context) {
        // Stored first because later methods read this field rather than a parameter when they
        // load drawables.
        this.context = context;
        cardType = "cardTypeUpcomingTrip";
        inflate(context);
        cardJson = AnalyticsEvents.buildCardJson("UPCOMINGTRIP", "UPCOMINGTRIP", "DHP Standard Card");
        clickEventJson = AnalyticsEvents.buildClickEventJson("UPCOMINGTRIP", "UPCOMINGTRIP", "DHP Standard Card", "Card", position);
    }


    /**
     * Called once, from init; calling it again would attach a second copy of the layout to this
     * card.
     */
    public void inflate(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        styleProvider = new ThemeStyles();
        // With attachToRoot set to true, the layout's views become children of this card.
        rootView = layoutInflater.inflate(R.layout.upcoming_trip_card, this, true);
        // Fills every @BindView field through the generated UpcomingTripCard_ViewBinding; the
        // returned unbinder is not kept.
        ButterKnife.bind(this, rootView);
        presenter = new UpcomingTripPresenter(context, activity);
        loadingDialog = new LoadingDialog(context);
        tripCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the listener runs, carrying whatever position
                // getImpressionData last wrote.
                AnalyticsTracker.getInstance().trackEvent("CARD_ACTION", clickEventJson);
                itemClickListener.onTripClicked();
            }
        });
    }

    public void setItemClickListener(UpcomingTripCard.OnTripClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each text view gets its value plus a named style, and the fixed labels get localized text.
     * Departure and arrival times go to either the status views or the plain time views. The
     * countdown is considered only when the check-in rules allow it.
     */
    public void setTripDetails(FlightSegment flightSegment) {
        ViewUtils.setStyledText(
                styleProvider.getStyle(
                        "dhCardTinyText"),
                flightSegment.getDepartureCity(),
                null,
                departingLocation);
        ViewUtils.setStyledText(
                styleProvider.getStyle(
                        "dhCardLargeText"),
                flightSegment.getDepartureCode(),
                null,
                departingLocationIATA);
        ViewUtils.setStyledText(
                styleProvider.getStyle(
                        "dhCardTinyText"),
                flightSegment.getDepartureDate(),
                null,
                departureDate);
        ViewUtils.setStyledText(
                styleProvider.getStyle(
                        "dhCardTinyText"),
                ViewUtils.formatDuration(
                        flightSegment.getDuration()),
                null,
                duration);
        // The stop count arrives as a string and is turned into a label; for example, "0" gives
        // the direct-flight text.
        ViewUtils.setStyledText(
                styleProvider.getStyle(
                        "dhCardHintText"),
                getStopsLabel(
                        flightSegment.getStops()),
                null,
                flightLegs);
        ViewUtils.setStyledText(
                styleProvider.getStyle(
                        "dhCardTinyText"),
                flightSegment.getArrivalCity(),
                null,
                arrivalLocation
        );
        ViewUtils.setStyledText(
                styleProvider.getStyle(
                        "dhCardLargeText"),
                flightSegment.getArrivalCode(),
                null,
                arrivalLocationIATA);
        ViewUtils.setStyledText(
                styleProvider.getStyle(
                        "dhCardTinyText"),
                flightSegment.getArrivalDate(),
                null,
                arrivalDate);
        ViewUtils.applyStyle(
                styleProvider.getStyle(
                        "dhCardTinyText"),
                referenceLabel);
        ViewUtils.applyStyle(
                styleProvider.getStyle(
                        "dhCardTinyText"),
                classLabel);

        ViewUtils.applyStyle(
                styleProvider.getStyle(
                        "dhCardTitleText"),
                upcomingTripText);

        // An empty or null cabin class is shown as "-" instead of a blank field; the booking
        // reference below follows the same rule.
        String classValueText = flightSegment.getCabinClass();
        if (TextUtils.isEmpty(classValueText))
            classValueText = "-";
        ViewUtils.setStyledText(
                styleProvider.getStyle(
                        "dhCardSmallText"),
                classValueText,
                null,
                classValue
        );

        String referenceValueText = flightSegment.getBookingReference();
        if (TextUtils.isEmpty(referenceValueText))
            referenceValueText = "-";
        ViewUtils.setStyledText(
                styleProvider.getStyle(
                        "dhCardSmallText"),
                referenceValueText,
                null,
                referenceValue
        );


        // The labels get their text after their styles were applied; each one is the localized
        // word followed by a colon.
        classLabel.setText(String.format("%s:", LocalizedStrings.getString("tx_merci_ts_tripdetailspage_Class")));
        referenceLabel.setText(String.format("%s:", LocalizedStrings.getString("tx_merciapps_refrnce")));
        upcomingTripText.setText(LocalizedStrings.getString("tx_merci_upcmingtrip"));

        // The clock icon is tinted with the normal message colour and placed at the start edge of
        // departingInTime.
        Drawable icon = ViewUtils.getDrawableByName("img_trip_time_info", this.context);
        Drawable timeIcon = UiUtils.tintDrawable(icon, android.support.v4.content.ContextCompat.getColor(this.context, R.color.dhCardMsgNormal));
        departingInTime.setCompoundDrawablesRelativeWithIntrinsicBounds(timeIcon, null, null, null);

        // The visibility already set on statusDepartingTime decides which view gets the departure
        // time. This method never changes that visibility, so only one of the two time views is
        // filled.
        if (statusDepartingTime.getVisibility() == View.VISIBLE) {
            ViewUtils.setStyledText(
                    styleProvider.getStyle(
                            "dhCardMediumText"),
                    flightSegment.getDepartureTime(),
                    null,
                    statusDepartingTime
            );
        } else {
            ViewUtils.setStyledText(
                    styleProvider.getStyle(
                            "dhCardMediumText"),
                    flightSegment.getDepartureTime(),
                    null,
                    departingTime
            );
        }

        // The same choice is made for the arrival time, decided separately by the visibility of
        // statusArrivalTime.
        if (statusArrivalTime.getVisibility() == View.VISIBLE) {
            ViewUtils.setStyledText(
                    styleProvider.getStyle(
                            "dhCardMediumText"),
                    flightSegment.getArrivalTime(),
                    null,
                    statusArrivalTime
            );
        } else {
            ViewUtils.setStyledText(
                    styleProvider.getStyle(
                            "dhCardMediumText"),
                    flightSegment.getArrivalTime(),
                    null,
                    arrivalTime
            );
        }

        // Both status time views are restyled, whether or not they are visible or were filled
        // above.
        ViewUtils.applyStyle(
                styleProvider.getStyle(
                        "dhCardTitleText"),
                statusArrivalTime);
        ViewUtils.applyStyle(
                styleProvider.getStyle("dhCardTitleText"),
                statusDepartingTime);

        // Eligibility only opens the chance of a countdown; showCheckinCountdown still needs a
        // future departure.
        if (CheckInRules.isCheckInEligible(flightSegment)) {
            showCheckinCountdown(flightSegment);
        }
    }

    /**
     * The countdown is shown only when the departure lies in the future and the time difference is
     * non-empty. Otherwise nothing is changed, and nothing here sets checkinLayout back to gone.
     */
    private void showCheckinCountdown(FlightSegment flightSegment) {
        String departingInText = "";
        long departuretime = flightSegment.getDepartureTimestamp();
        Date currentTime = new Date();
        Date departTime = new Date(departuretime);
        // For a departure in the past or exactly now, the text stays empty and the block below is
        // skipped.
        if (departTime.after(currentTime))
            departingInText = ViewUtils.getTimeDifference(departTime, currentTime);

        if (!TextUtils.isEmpty(departingInText)) {
            // Show countdown and hide the check-in and boarding pass buttons
            Drawable icon = ViewUtils.getDrawableByName("img_sidemenu_checkin", this.context);
            Drawable timeIcon = UiUtils.tintDrawable(icon, android.support.v4.content.ContextCompat.getColor(this.context, R.color.dhCardNotificationText));
            checkinText.setCompoundDrawablesRelativeWithIntrinsicBounds(timeIcon, null, null, null);
            String checkinTitle = LocalizedStrings.getString("tx_merci_check_in_countdown");
            // The localized title is a template that takes the time difference as its single
            // argument.
            String countdownMessage = ViewUtils.getFormatter().format(checkinTitle, Collections.singletonList(departingInText));
            ViewUtils.setStyledText(
                    styleProvider.getStyle("dhCardNotificationText"),
                    countdownMessage,
                    null,
                    checkinText);
            // Showing the countdown and hiding the button row happen together, so the two never
            // appear at once from this path.
            checkinLayout.setVisibility(View.VISIBLE);
            checkinAndBoardingPassLayout.setVisibility(View.GONE);
        }
    }

    /**
     * stops must not be null. It is compared as text, so "0" gives the direct label, "1" gives "1
     * " plus the singular word, and "2" gives "2 " plus the plural word; "01" also falls to the
     * plural branch.
     */
    private String getStopsLabel(String stops) {
        String label;
        if (stops.equalsIgnoreCase("0"))
            label = LocalizedStrings.getString("tx_merci_text_booking_avail_direct");
        else if (stops.equalsIgnoreCase("1"))
            label = stops + " " + LocalizedStrings.getString("tx_merci_text_booking_shopdep_stop");
        else
            label = stops + " " + LocalizedStrings.getString("tx_merciapps_lbl_stops");
        return label;
    }

    /**
     * The departure instant is compared with now. An empty
     * difference hides departingInTime and returns "". A difference containing "d" is treated as
     * days, so "1d" uses the singular template with "1" and "3d" uses the plural template with
     * "3". Any other value is appended after the hours-and-minutes prefix.
     */
    protected String getDepartingInText(long departureTime) {
        String departingInText = "";
        Date departure = new Date(departureTime);
        Date currentCalendarTime = new Date();
        String diff = ViewUtils.getTimeDifference(departure, currentCalendarTime);
        // An empty difference hides the view; a non-empty one leaves its visibility as it was.
        if (TextUtils.isEmpty(diff)) {
            departingInTime.setVisibility(GONE);
        } else {
            // contains is case-sensitive while the check below is not, so "1D" skips this branch
            // and takes the hours-and-minutes path.
            if (diff.contains("d")) {
                if (diff.equalsIgnoreCase("1d")) {
                    departingInText = LocalizedStrings.getString("tx_merci_dprtng_day");
                    // replaceAll strips every "d", so "1d" passes "1" to the template.
                    departingInText = ViewUtils.getFormatter().format(departingInText, Collections.singletonList(diff.replaceAll("d", "")));
                } else {
                    departingInText = LocalizedStrings.getString("tx_merci_dprtng_days");
                    departingInText = ViewUtils.getFormatter().format(departingInText, Collections.singletonList(diff.replaceAll("d", "")));
                }

            } else {
                // For a difference such as "5h", the result is the localized prefix, one space,
                // then "5h".
                departingInText = String.format("%s %s", LocalizedStrings.getString("tx_merci_dptng_hmin"), diff);
            }
        }
        return departingInText;
    }

    @Override
    public DashboardItem getData() {
        return this.data;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    // Card positions are reported 1-based
    @Override
    public JSONObject getImpressionData(int position) {
        // Pre-increment stores the 1-based value, so index 2 becomes position 3; the parameter
        // itself is only a local copy.
        this.position = ++position;
        AnalyticsEvents.setPosition(cardJson, this.position);
        AnalyticsEvents.setPosition(clickEventJson, this.position);
        // Only cardJson is returned. clickEventJson was updated as well, so the next click reports
        // the same position.
        return cardJson;
    }

    /**
     * Sets departing in time label.
     *
     * @param departureTime departure, in milliseconds since the epoch
     */
    public void setDepartingInTime(long departureTime) {
        // An empty result is still passed on, leaving departingInTime blank, and
        // getDepartingInText has already hidden it in that case.
        String departingTimeText = getDepartingInText(departureTime);
        ViewUtils.setStyledText(
                styleProvider.getStyle(
                        "dhCardMsgNormal"), departingTimeText, null,
                departingInTime);

    }

    /**
     * Receives card taps after the click analytics event has been sent.
     */
    public interface OnTripClickListener {
        void onTripClicked();
    }
}
