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

    // ---- profile screens: keyboard, messages, country picker ----

    public static void showMessage(android.view.View view, String message) {
        if (view != null) {
            android.support.design.widget.Snackbar.make(view, message, android.support.design.widget.Snackbar.LENGTH_LONG).show();
        }
    }

    public static void showNoConnectionError(android.view.View view, Context context) {
        showMessage(view, com.dalrotia.merci.app.LocalizedStrings.getString("tx_merciapps_no_connection", context));
    }

    /**
     * Lists the countries of {@code countriesJson} ({"array": [{"countryCodeSelected",
     * "countryName"}]}) under {@code title}; the one tapped goes to the target's onActivityResult
     * with {@code requestCode}, RESULT_OK and "airport" = "ISO#name". The codes key and search
     * hint belong to the searchable picker and are not used by this list.
     */
    public static void openCountryPicker(String countriesJson, String title, final int requestCode, boolean isAirportList,
                                         String codesKey, String searchHint, final android.support.v4.app.Fragment target) {
        final java.util.List<String> values = new java.util.ArrayList<>();
        java.util.List<String> names = new java.util.ArrayList<>();
        org.json.JSONArray countries;
        try {
            countries = new org.json.JSONObject(countriesJson).getJSONArray("array");
        } catch (org.json.JSONException e) {
            countries = new org.json.JSONArray();
        }
        for (int i = 0; i < countries.length(); i++) {
            org.json.JSONObject country = countries.optJSONObject(i);
            if (country != null) {
                values.add(country.optString("countryCodeSelected") + "#" + country.optString("countryName"));
                names.add(country.optString("countryName"));
            }
        }
        new android.support.v7.app.AlertDialog.Builder(target.getContext())
                .setTitle(title)
                .setItems(names.toArray(new CharSequence[0]), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        target.onActivityResult(requestCode, android.app.Activity.RESULT_OK,
                                new android.content.Intent().putExtra("airport", values.get(which)));
                    }
                })
                .show();
    }
}
