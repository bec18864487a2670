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
}
