package com.dalrotia.merci.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.dalrotia.merci.app.flightStatus.ui.FlightStatusResultActivity;

/**
 * Moves between screens.
 */
public class Navigator {

    /**
     * Shows {@code fragment} in place of the container's current one.
     *
     * @param addToBackStack whether back returns to the previous fragment
     * @param animate        whether the change fades
     */
    public static void showFragment(AppCompatActivity activity, Fragment fragment, int containerId,
                                    boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    // --- Flight status result ---

    /**
     * Opens the flight-status result screen, which shows the reply kept with
     * {@link AppController#setTag}; {@code extraKey}, when given, is passed to it with its value.
     */
    public static void navigate(String extraKey, Object extraValue, Context context) {
        Intent intent = new Intent(context, FlightStatusResultActivity.class);
        if (extraKey != null) {
            intent.putExtra(extraKey, String.valueOf(extraValue));
        }
        context.startActivity(intent);
    }
}
