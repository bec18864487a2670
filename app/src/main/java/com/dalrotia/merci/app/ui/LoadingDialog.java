package com.dalrotia.merci.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dalrotia.merci.zi.R;

/**
 * A wait indicator with a message, over the screen of the context it is made with; it cannot be
 * cancelled by the user.
 */
public class LoadingDialog {

    private final Dialog dialog;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
    }

    /**
     * @param message the text shown under the spinner
     */
    public void show(String message, Object unused) {
        ((TextView) dialog.findViewById(R.id.loadingMessage)).setText(message);
        dialog.show();
    }

    /** Closes the dialog; does nothing when it is not showing. */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
