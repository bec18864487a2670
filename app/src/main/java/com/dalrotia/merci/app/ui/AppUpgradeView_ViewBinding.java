/*
 * Connects AppUpgradeView's view fields and click handlers to the views found by id under the
 * given root, and undoes this in unbind. Each button gets a DebouncingOnClickListener that
 * forwards to its matching handler. The found views are kept so that unbind can remove those
 * listeners. If a view is missing or has the wrong type, the ButterKnife Utils lookups throw an
 * exception whose message includes the given description.
 */
package com.dalrotia.merci.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrotia.merci.zi.R;

public class AppUpgradeView_ViewBinding implements Unbinder {
    private AppUpgradeView target;

    private View forceUpgradeView;
    private View upgradeLaterView;
    private View closeView;

    public AppUpgradeView_ViewBinding( AppUpgradeView target, View view) {
        this.target = target;

        // The description strings name the field and method, and they appear in the error if an id
        // is missing.
        target.appUpgradeTitleTxt =  Utils.findRequiredViewAsType(view, R.id.appUpgradeTitleTxt, "field 'appUpgradeTitleTxt'", TextView.class);
        target.appUpgradeDescTxt =  Utils.findRequiredViewAsType(view, R.id.appUpgradeDescTxt, "field 'appUpgradeDescTxt'", TextView.class);

        View viewSource =  Utils.findRequiredView(view, R.id.forceUpgradeBtn, "field 'forceUpgradeBtn' and method 'onForceUpgradeButtonClick'");
        target.forceUpgradeBtn =  Utils.castView(viewSource,  R.id.forceUpgradeBtn, "field 'forceUpgradeBtn'", Button.class);
        forceUpgradeView = viewSource;
        // DebouncingOnClickListener drops repeat clicks that arrive before the previous click has
        // been handled.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onForceUpgradeButtonClick();
            }
        });

        viewSource =  Utils.findRequiredView(view, R.id.upgradeLaterBtn, "field 'upgradeLaterBtn' and method 'onUpgradeLaterButtonClick'");
        target.upgradeLaterBtn =  Utils.castView(viewSource, R.id.upgradeLaterBtn, "field 'upgradeLaterBtn'", Button.class);
        upgradeLaterView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUpgradeLaterButtonClick();
            }
        });


        viewSource =  Utils.findRequiredView(view, R.id.closeBtn, "field 'closeBtn' and method 'onCloseButtonClick'");
        target.closeBtn =  Utils.castView(viewSource, R.id.closeBtn, "field 'closeBtn'", ImageView.class);
        closeView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCloseButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        AppUpgradeView target = this.target;
        // A second call throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appUpgradeTitleTxt = null; target.appUpgradeDescTxt = null; target.forceUpgradeBtn = null;
        target.upgradeLaterBtn = null; target.closeBtn = null;

        // Removing the listeners drops the anonymous classes that hold a reference to the target
        // view.
        forceUpgradeView.setOnClickListener(null);
        this.forceUpgradeView = null;

        upgradeLaterView.setOnClickListener(null);
        this.upgradeLaterView = null;

        closeView.setOnClickListener(null);
        this.closeView = null;
    }
}
