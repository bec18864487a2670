/*
 * Connects a HomeFragment to five views of its layout by finding each id under source and
 * assigning the view to the fragment's matching field. unbind clears those fields and the
 * binding's reference to the fragment. The null check makes unbind a one-time call: a second call
 * finds the reference null and throws.
 */
package com.dalrotia.merci.app.home.ui;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.zi.R;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    /**
     * A lookup fails with IllegalStateException if its id is missing or its view is not the
     * expected class; for example, home_container must be a NestedScrollView.
     */
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        target.layoutForInjection = Utils.findRequiredViewAsType(source, R.id.layoutForInjection, "field 'layoutForInjection'", LinearLayout.class);
        target.homeContainer = Utils.findRequiredViewAsType(source, R.id.home_container, "field 'homeContainer'", NestedScrollView.class);
        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", LinearLayout.class);
        target.welcomeUser = Utils.findRequiredViewAsType(source, R.id.welcomeUser, "field 'welcomeUser'", TextView.class);
        target.homeParentLayout = Utils.findRequiredViewAsType(source, R.id.homeParentLayout, "field 'homeParentLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutForInjection = null;
        target.homeContainer = null;
        target.mainContainer = null;
        target.welcomeUser = null;
        target.homeParentLayout = null;
    }
}
