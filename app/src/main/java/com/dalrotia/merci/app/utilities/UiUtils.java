package com.dalrotia.merci.app.utilities;

import android.support.v4.content.ContextCompat;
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
}
