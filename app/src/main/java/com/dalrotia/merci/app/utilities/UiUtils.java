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

    // ---- styles ----

    /**
     * Gives the view the background of the style {@code styleType}, when it has one.
     */
    public static void applyStyle(android.view.View view, String styleType, android.content.Context context) {
        ThemeStyles.Style style = new ThemeStyles(context).getStyle(styleType);
        if (style != null && style.background != null) {
            view.setBackgroundColor(style.background);
        }
    }
}
