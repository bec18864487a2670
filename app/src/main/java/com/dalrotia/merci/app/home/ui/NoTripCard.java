/*
 * Shows a dashboard card built from a NavigationItem: a call-to-action button with an icon, a
 * ripple effect and a styled label, where both the button and the label pass that item to a
 * listener when tapped. The constructor only creates the empty view. bind inflates the
 * no_trip_card layout, binds the fields, picks the icon from the item's config JSON, wires the
 * clicks and schedules the ripple to stop. The DashboardCard methods return fixed values: priority
 * 0, no data and no impression payload. bind has to run before hideContent, which reads the bound
 * fields.
 */
package com.dalrotia.merci.app.home.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrotia.merci.app.dashboard.DashboardCard;
import com.dalrotia.merci.app.profile.NavigationItem;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.app.utilities.UiUtils;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;
import com.skyfishjy.library.RippleBackground;

import org.json.JSONException;
import org.json.JSONObject;

public class NoTripCard extends LinearLayout implements DashboardCard {

    NavigationItem cardData;
    @BindView(R.id.buttonRippleHolder)
    RippleBackground rippleView;
    @BindView(R.id.primaryCTA)
    Button primaryCTA;
    @BindView(R.id.buttonAction)
    TextView buttonAction;
    NoTripActionListener itemClickListener;
    ThemeStyles textProvider;

    /**
     * Inflates nothing; the layout and fields exist only once bind is called.
     */
    public NoTripCard(Context context) {
        super(context);
    }

    public void bind(Context context, NavigationItem cardData) {
        setupCard(context, cardData);
    }


    private void setupCard(Context context, NavigationItem data) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this card and the fields
        // are filled from them right after.
        View rootView = inflater.inflate(R.layout.no_trip_card, this, true);

        ButterKnife.bind(this, rootView);
        textProvider = new ThemeStyles();
        cardData = data;
        // The ripple starts as soon as the views are bound and runs until the delayed task below
        // stops it.
        rippleView.startRippleAnimation();
        try {
            // An icon named by "image" in the config JSON is tinted and used; an unknown name, a
            // missing key or bad JSON falls back to the book-a-flight image.
            if (ViewUtils.getDrawableByName(new JSONObject(data.getConfigJson()).getString("image"), context) != null) {
                // The drawable is looked up by name a second time here, tinted with
                // primaryIconTint and set as the top compound drawable, so it sits above the
                // button's text.
                Drawable drawable = UiUtils.tintDrawable(ViewUtils.getDrawableByName(new JSONObject(data.getConfigJson()).getString("image"), context), ContextCompat.getColor(context, R.color.primaryIconTint));
                primaryCTA.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            } else {
                primaryCTA.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.img_home_bookaflight), null, null);
            }

        } catch (JSONException e) {
            timber.log.Timber.e("Custom Button JSON Exception");
            primaryCTA.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.img_home_bookaflight), null, null);
        }

        primaryCTA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and the label both call the listener with the same item given to
                // bind.
                itemClickListener.onPrimaryAction(data);
            }
        });

        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onPrimaryAction(data);
            }
        });
        setButtonText(data);

        // Stops the ripple animation after nine seconds.
        Handler handler = new Handler();
        // The Handler posts to the looper of the thread that called bind; the null check skips the
        // stop if rippleView has been cleared, as the binding's unbind does.
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (rippleView != null) {
                                        rippleView.stopRippleAnimation();
                                    }
                                }
                            },
                9000L);
    }

    private void setButtonText(NavigationItem data) {
        // The item's label is styled with primaryCTABigText and shown in buttonAction.
        ViewUtils.setStyledText(textProvider.getStyle("primaryCTABigText"), data.getLabel(), null, buttonAction);

    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public com.dalrotia.merci.app.dashboard.model.DashboardItem getData() {
        return null;
    }

    @Override
    public JSONObject getImpressionData(int pos) {
        return null;
    }

    public void setItemClickListener(NoTripActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface NoTripActionListener {
        void onPrimaryAction(NavigationItem cardData);
    }

    /**
     * INVISIBLE hides the ripple and label but keeps their space in the layout, so the card does
     * not change size.
     */
    public void hideContent() {
        rippleView.setVisibility(View.INVISIBLE);
        buttonAction.setVisibility(View.INVISIBLE);
    }
}
