/*
 * Links a NoTripCard to its ripple holder, call-to-action button and label: the constructor finds
 * each id under source and assigns the view to the card's field, and unbind nulls those fields. A
 * second unbind throws, because the first has already cleared the stored card.
 */
package com.dalrotia.merci.app.home.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.zi.R;
import com.skyfishjy.library.RippleBackground;

public class NoTripCard_ViewBinding implements Unbinder {
    private NoTripCard target;

    public NoTripCard_ViewBinding(NoTripCard target, View source) {
        this.target = target;

        // The ripple holder must be a RippleBackground, or ButterKnife's lookup throws
        // IllegalStateException naming rippleView.
        target.rippleView = Utils.findRequiredViewAsType(source, R.id.buttonRippleHolder, "field 'rippleView'", RippleBackground.class);
        target.primaryCTA = Utils.findRequiredViewAsType(source, R.id.primaryCTA, "field 'primaryCTA'", Button.class);
        target.buttonAction = Utils.findRequiredViewAsType(source, R.id.buttonAction, "field 'buttonAction'", TextView.class);
    }

    @Override
    public void unbind() {
        NoTripCard target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rippleView = null;
        target.primaryCTA = null;
        target.buttonAction = null;
    }
}
