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
