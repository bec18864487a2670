// Stand-in for Play services' GoogleApiAvailability: the stand-ins in this tree are the Play services, so they are available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /**
     * @return 0 (success): the Play services stand-ins are always present.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    /**
     * Shows a dialog telling the user that Play services need attention (error {@code errorCode}).
     */
    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
        new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }
}
