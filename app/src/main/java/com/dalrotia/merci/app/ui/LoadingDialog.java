package com.dalrotia.merci.app.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal "please wait" dialog with a message, shown while a request runs.
 */
public class LoadingDialog {

    private final Context context;
    private ProgressDialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    /**
     * Shows the dialog with {@code message}; the second argument is not used.
     */
    public void show(String message, Object unused) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    /** Closes the dialog; nothing happens when it is not showing. */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
