package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

/**
 * Small helpers for windows and views.
 */
public final class UiUtils {

    private UiUtils() {
    }

    public static void setStatusBarColor(Window window, int colorRes) {
        window.setStatusBarColor(ContextCompat.getColor(window.getContext(), colorRes));
    }

    // --- Screen headers (flight status and schedule screens) ---

    public static void setStatusBarColor(AppCompatActivity activity, int colorRes, Context context) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(context, colorRes));
    }

    // ---- screen header, messages, bottom sheet, tabs ----

    public static void showMessage(android.view.View view, String message) {
        if (view != null) {
            android.support.design.widget.Snackbar.make(view, message, android.support.design.widget.Snackbar.LENGTH_LONG).show();
        }
    }

    public static void showPayWithMilesUnavailable(android.view.View view, android.content.Context context) {
        showMessage(view, com.dalrotia.merci.app.LocalizedStrings.getString("tx_merciapps_pay_with_miles_unavailable", context));
    }

    /**
     * @return a snackbar holding the message until its action is tapped; null without a parent
     */
    public static android.support.design.widget.Snackbar makeSnackbar(android.view.View parent, android.content.Context context, String message, String actionText) {
        if (parent == null) {
            return null;
        }
        final android.support.design.widget.Snackbar snackbar = android.support.design.widget.Snackbar.make(parent, message, android.support.design.widget.Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(actionText, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                snackbar.dismiss();
            }
        });
        return snackbar;
    }

    /**
     * @return how far the expanded bottom sheet is moved down: the height of the toolbar above it
     */
    public static float getBottomSheetOffset(android.content.Context context) {
        android.util.TypedValue value = new android.util.TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return android.util.TypedValue.complexToDimension(value.data, context.getResources().getDisplayMetrics());
        }
        return 0f;
    }

    /**
     * Hides the trip-type tabs (0 "O" one-way, 1 "R" round trip, 2 "M" multi-city) that are not
     * in {@code tripTypes}.
     */
    public static void hideUnofferedTabs(java.util.List<String> tripTypes, android.support.design.widget.TabLayout tabLayout) {
        String[] codes = {"O", "R", "M"};
        android.view.ViewGroup strip = (android.view.ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount() && i < codes.length; i++) {
            if (!tripTypes.contains(codes[i])) {
                strip.getChildAt(i).setVisibility(android.view.View.GONE);
            }
        }
    }

    /**
     * Screens opened with {"ANIMATE": "TRUE"} fade in.
     */
    public static void applyArguments(android.os.Bundle arguments, android.view.View view) {
        if (arguments != null && "TRUE".equalsIgnoreCase(arguments.getString("ANIMATE"))) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(300);
        }
    }

    // ---- main screen, drawer and home cards ----

    /** Shows the login screen in the container. */
    public static void showLoginScreen(AppCompatActivity activity, int containerId) {
        com.dalrotia.merci.app.Navigator.showFragment(activity, new com.dalrotia.merci.app.login.ui.LoginFragment(),
                containerId, false, true);
    }

    public static void hideKeyboard(android.view.View view, Context context) {
        ((android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * @return a copy of the drawable in the colour, null for none
     */
    public static android.graphics.drawable.Drawable tintDrawable(android.graphics.drawable.Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        android.graphics.drawable.Drawable tinted = android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable.mutate());
        android.support.v4.graphics.drawable.DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}
