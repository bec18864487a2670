package com.dalrotia.merci.app.common.feedback;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows a list of error messages, one a line, in a dialog over the anchor's screen.
 */
public class ErrorDisplay {

    public static void show(View anchor, ArrayList<String> messages) {
        new AlertDialog.Builder(anchor.getContext())
                .setMessage(TextUtils.join("\n", messages))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
