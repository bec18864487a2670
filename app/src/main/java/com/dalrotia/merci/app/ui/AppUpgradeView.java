/*
 * Shows an app upgrade prompt built from a JSON payload, either forced or optional. The
 * constructor sets the static visibility and host fields, inflates and adds the layout, and binds
 * the views. It then calls bindUpgradeInfo, which parses the JSON into LaunchParams and picks the
 * mode from the force-upgrade flag. The upgrade button opens the store URL. The later button, the
 * close button and a "DISMISS" event on the EventBus all call dismiss, which clears isVisible and
 * calls the UpgradeListener. The view registers with the EventBus when attached to a window and
 * unregisters when detached.
 */
package com.dalrotia.merci.app.ui;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.callbacks.AppEventListener;
import com.dalrotia.merci.app.callbacks.UpgradeListener;
import com.dalrotia.merci.app.exceptions.AppException;
import com.dalrotia.merci.app.profile.upgrade.LaunchParams;
import com.dalrotia.merci.app.profile.upgrade.UpgradeAction;
import com.dalrotia.merci.app.profile.upgrade.UpgradeMessages;
import com.dalrotia.merci.app.session.AppPreferences;
import com.dalrotia.merci.app.utilities.EventBus;
import com.dalrotia.merci.app.utilities.ThemeStyles;
import com.dalrotia.merci.app.utilities.UiUtils;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.zi.R;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

/**
 * Display the update messages if available
 */
public class AppUpgradeView extends FrameLayout implements AppEventListener {

    private static final String TAG = AppUpgradeView.class.getSimpleName();
    /**
     * Static, so the value is shared across instances. It is set true in the constructor and false
     * on dismiss or after a successful unregister on detach.
     */
    public static boolean isVisible = false;
    /**
     * Holds the LaunchActivity simple name until a view is created, then the simple class name of
     * that view's context.
     */
    public static String hostActivityName = LaunchActivity.class.getSimpleName();

    @BindView(R.id.appUpgradeTitleTxt)
    TextView appUpgradeTitleTxt;
    @BindView(R.id.appUpgradeDescTxt)
    TextView appUpgradeDescTxt;
    @BindView(R.id.forceUpgradeBtn)
    Button forceUpgradeBtn;
    @BindView(R.id.upgradeLaterBtn)
    Button upgradeLaterBtn;
    @BindView(R.id.closeBtn)
    ImageView closeBtn;

    private Context context;
    private UpgradeListener listener;
    /**
     * Parsed once in bindUpgradeInfo; the click handlers read the store URL from it later.
     */
    private LaunchParams upgradeInfo;

    public AppUpgradeView(final Context context, UpgradeListener listener, String json) {
        super(context);
        AppUpgradeView.isVisible = true;
        AppUpgradeView.hostActivityName = context.getClass().getSimpleName();
        this.context = context;
        this.listener = listener;

        View view  = LayoutInflater.from(context).inflate(R.layout.view_force_upgrade, null, false);
        applyStyle(view, "launcher", this.context);

        addView(view);
        // Must run after addView, because ButterKnife finds the ids among this view's children.
        // bindUpgradeInfo sets text on these fields right after.
        ButterKnife.bind(this);
        bindUpgradeInfo(json);
    }

    private void bindUpgradeInfo(String json){

        upgradeInfo = new GsonBuilder().create().fromJson(json, LaunchParams.class);
        ThemeStyles themeStyles = new ThemeStyles(context);
        // The flag is read through ViewUtils.isTrue rather than used directly, and it decides
        // which of the two message sets is shown.
        boolean isForceUpgrade = ViewUtils.isTrue(upgradeInfo.getAction().getForceUpgrade());
        if(isForceUpgrade) {
            showForcedUpgrade();
        }else {
            showOptionalUpgrade();
            // The link style applies only to the later button, which is made visible only in the
            // optional path.
            ViewUtils.applyStyle(themeStyles.getStyle("launchLinkButton"), upgradeLaterBtn);
        }
        applyContextMessages(themeStyles);
        // The upgrade button label is set in both modes, after the mode-specific texts.
        forceUpgradeBtn.setText(LocalizedStrings.getLabel("tx_merciapps_upgrade"));
    }

    private void applyContextMessages(ThemeStyles themeStyles) {
        ViewUtils.applyStyle(themeStyles.getStyle("contextMessagePrimaryText"), appUpgradeTitleTxt);
        ViewUtils.applyStyle(themeStyles.getStyle("contextMessageSecondaryText"), appUpgradeDescTxt);
        ViewUtils.applyStyle(themeStyles.getStyle("primaryButtonText"), forceUpgradeBtn);
    }

    private void showOptionalUpgrade(){
        UpgradeMessages messages = upgradeInfo.getMessages();
        UpgradeAction action = upgradeInfo.getAction();

        this.appUpgradeTitleTxt.setText(messages.getOptionalTitle());

        final String appName = action.getAppName();
        // The placeholders are filled with the company label and the app name wrapped in <b>.
        // Html.fromHtml below turns that markup into bold text.
        String desc = ViewUtils.replacePlaceholders( messages.getOptionalDescription(), new String[]{
                LocalizedStrings.getLabel("tx_merciapps_company"), "<b>"+ appName +"</b>"
        });

        Spanned descSpanned;
        // API 24 added the overload with flags. Older versions use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            descSpanned = Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY);
        } else {
            descSpanned = Html.fromHtml(desc);
        }

        this.appUpgradeDescTxt.setText(descSpanned);
        this.upgradeLaterBtn.setVisibility(VISIBLE);
        this.closeBtn.setVisibility(VISIBLE);
        this.upgradeLaterBtn.setText(messages.getLaterButtonText());

        AppPreferences appPreferences = new AppPreferences(context);
        // Stored in seconds, not milliseconds, each time the optional prompt is shown.
        long timestamp = System.currentTimeMillis()/1000;
        appPreferences.putLong("OPTIONAL_UPGRADE_SHOWN_TIMESTAMP", timestamp);
    }

    private void showForcedUpgrade(){
        UpgradeMessages messages = upgradeInfo.getMessages();
        this.appUpgradeTitleTxt.setText(messages.getForcedTitle());
        // The forced description fills only the company placeholder, through the instance method
        // that takes a list.
        this.appUpgradeDescTxt.setText(ViewUtils.getInstance().replacePlaceholders(messages.getForcedDescription(), new ArrayList<String>(){{
            add(LocalizedStrings.getLabel("tx_merciapps_company"));
        }}));
    }


    /**
     * These handlers are wired by AppUpgradeView_ViewBinding, which attaches a click listener to
     * each button and calls the matching method directly.
     */
    @OnClick
    public void onForceUpgradeButtonClick() {
        ViewUtils.openUrl(this.context,  upgradeInfo.getAction().getStoreUrl() );
    }

    @OnClick
    public void onUpgradeLaterButtonClick() {
        dismiss();
    }

    @OnClick
    public void onCloseButtonClick() {
        dismiss();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Register for listening to the events sent to this view
        if (!EventBus.isRegistered(TAG)) {
            try {
                EventBus.register(TAG, this);
                EventBus.subscribe(TAG, "DISMISS");
            } catch (AppException exception) {
                timber.log.Timber.e(exception, Log.getStackTraceString(exception));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stop listening to the events sent to this view
        if (EventBus.isRegistered(TAG)) {
            try {
                EventBus.unregister(TAG);
                // The flag is cleared here only when unregistering succeeds.
                isVisible = false;
            } catch (AppException exception) {
                timber.log.Timber.e(exception, Log.getStackTraceString(exception));
            }
        }
    }

    @Override
    public void onEventReceived(String channel, byte[] data) {
        switch (channel) {
            // Dismiss request received through the event bus
            case "DISMISS":
                dismiss();
                break;
        }
    }

    /**
     * String messages are ignored; this view reacts only to the DISMISS channel.
     */
    @Override
    public void onEventMessage(String channel, String data) {

    }

    /**
     * Clears the flag and calls the listener; the view does not remove itself.
     */
    private void dismiss(){
        isVisible = false;
        listener.onDismiss();
    }

    public void applyStyle(final View view,final String styleType,final Context context){
        UiUtils.applyStyle(view, styleType, context);
    }
}
