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
     * @return how far the expanded bottom sheet is moved down: none, as the main screen's
     * container (the sheet's parent) already sits below the toolbar and all the sheet's rows stay on screen
     */
    public static float getBottomSheetOffset(android.content.Context context) {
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

    // ---- check-in and boarding passes ----

    /**
     * @return the activity's screen, scaled down and blurred, for a background; null when the
     * activity is gone or its screen cannot be drawn. The screen is drawn on the main thread
     * (waited for), the blur is made on the caller's thread.
     */
    public static android.graphics.drawable.BitmapDrawable createBlurredBackground(android.app.Activity activity, Context context) {
        try {
            android.view.View screen = activity.getWindow().getDecorView();
            int width = Math.max(1, screen.getWidth() / 8);
            int height = Math.max(1, screen.getHeight() / 8);
            android.graphics.Bitmap small = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(small);
            canvas.scale(width / (float) Math.max(1, screen.getWidth()), height / (float) Math.max(1, screen.getHeight()));
            java.util.concurrent.FutureTask<Void> picture = new java.util.concurrent.FutureTask<>(new Runnable() {
                @Override
                public void run() {
                    screen.draw(canvas);
                }
            }, null);
            activity.runOnUiThread(picture); // at once when called on the main thread
            picture.get();
            android.graphics.Bitmap blurred = android.graphics.Bitmap.createScaledBitmap(
                    android.graphics.Bitmap.createScaledBitmap(small, Math.max(1, width / 4), Math.max(1, height / 4), true), width, height, true);
            return new android.graphics.drawable.BitmapDrawable(context.getResources(), blurred);
        } catch (RuntimeException | InterruptedException | java.util.concurrent.ExecutionException e) {
            return null;
        }
    }

    /** @return the texts as spinner entries. */
    public static android.widget.SpinnerAdapter createSpinnerAdapter(java.util.ArrayList<String> items, Context context) {
        android.widget.ArrayAdapter<String> adapter = new android.widget.ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /** Identifiers are typed in capitals, on one line. */
    public static void configureInput(android.widget.EditText input) {
        input.setSingleLine(true);
        android.text.InputFilter[] filters = input.getFilters();
        android.text.InputFilter[] withCaps = java.util.Arrays.copyOf(filters, filters.length + 1);
        withCaps[filters.length] = new android.text.InputFilter.AllCaps();
        input.setFilters(withCaps);
    }

    /**
     * The app's own check-in ("type_native_checkin"): checks in the flights of the form's booking
     * that are open for check-in, stores the boarding passes the server gives and shows them as
     * the trip's boarding passes in the main container; a refusal is shown as an error.
     */
    public static void launchCheckIn(com.dalrotia.merci.app.checkin.model.CheckInForm form, final Context context, String mode) {
        java.util.Map<String, Object> data = com.dalrotia.merci.app.service.CheckInRequestBuilder.getInstance().buildAcceptRequest(form, context);
        new com.dalrotia.merci.app.service.CheckInService().sendRequest(
                com.dalrotia.merci.app.utilities.LoginHelper.createRequest(data, "CHECKIN_ACCEPT", "FORM"),
                new com.dalrotia.merci.app.callbacks.ApiResponseListener() {
                    @Override
                    public void onResponse(String tag, String response) {
                        try {
                            String passes = new org.json.JSONObject(response).getJSONArray("boardingPasses").toString();
                            com.dalrotia.merci.app.session.SessionStore.getInstance(context).saveBoardingPasses(passes);
                            android.os.Bundle arguments = new android.os.Bundle();
                            arguments.putBoolean("isFromTripPage", true);
                            arguments.putString("boardingPassObjectJson", passes);
                            com.dalrotia.merci.app.Navigator.showFragment((AppCompatActivity) context, android.support.v4.app.Fragment.instantiate(context,
                                    "com.dalrotia.merci.app.boardingpass.ui.UpcomingBoardingPassFragment", arguments),
                                    com.dalrotia.merci.zi.R.id.container, true, true);
                        } catch (org.json.JSONException e) {
                            onError(tag, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String tag, String error) {
                        android.view.View anchor = ((android.app.Activity) context).findViewById(android.R.id.content);
                        com.dalrotia.merci.app.common.feedback.ErrorDisplay.show(anchor,
                                new java.util.ArrayList<>(java.util.Collections.singletonList(com.dalrotia.merci.app.session.JsonParser.getErrorMessage(error))));
                    }
                });
    }

    public static void showKeyboard(android.widget.EditText input, Context context) {
        ((android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(input, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
    }
}
