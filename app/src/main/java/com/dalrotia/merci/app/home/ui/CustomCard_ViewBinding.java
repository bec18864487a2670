/*
 * Links a CustomCard to its seven views: the constructor looks up each id under source and stores
 * the view in the card's matching field, and unbind sets those fields and its own reference back
 * to null. A second unbind throws IllegalStateException, since the reference was cleared by the
 * first.
 */
package com.dalrotia.merci.app.home.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.zi.R;

public class CustomCard_ViewBinding implements Unbinder {
    private CustomCard target;

    /**
     * An id missing from source, or bound to a view of another class, makes ButterKnife's lookup
     * throw IllegalStateException naming the quoted field.
     */
    public CustomCard_ViewBinding(CustomCard target, View source) {
        this.target = target;

        target.dealImageView = Utils.findRequiredViewAsType(source, R.id.dealImageView, "field 'dealImageView'", ImageView.class);
        target.cardTitle = Utils.findRequiredViewAsType(source, R.id.cardTitle, "field 'cardTitle'", TextView.class);
        target.dealTitle = Utils.findRequiredViewAsType(source, R.id.dealTitle, "field 'dealTitle'", TextView.class);
        target.dealDescription = Utils.findRequiredViewAsType(source, R.id.dealDescription, "field 'dealDescription'", TextView.class);
        target.dealActionText = Utils.findRequiredViewAsType(source, R.id.dealActionText, "field 'dealActionText'", TextView.class);
        target.dealCard = Utils.findRequiredViewAsType(source, R.id.dealCard, "field 'dealCard'", CardView.class);
        target.dismissActionText = Utils.findRequiredViewAsType(source, R.id.dismissActionText, "field 'dismissActionText'", TextView.class);
    }

    @Override
    public void unbind() {
        CustomCard target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dealImageView = null;
        target.cardTitle = null;
        target.dealTitle = null;
        target.dealDescription = null;
        target.dealActionText = null;
        target.dealCard = null;
        target.dismissActionText = null;
    }
}
