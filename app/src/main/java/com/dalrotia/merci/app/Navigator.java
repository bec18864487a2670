package com.dalrotia.merci.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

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

    // ---- activities and links ----

    /**
     * Starts {@code activityClass} as a new task; with an extra key the extra is added (even with
     * a null value).
     *
     * @param clearTask whether the activities already running are closed
     */
    public static void launchActivity(String extraKey, Object extraValue, android.content.Context context,
                                      Class<?> activityClass, boolean clearTask) {
        android.content.Intent intent = new android.content.Intent(context, activityClass);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clearTask) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (extraKey != null) {
            intent.putExtra(extraKey, extraValue == null ? null : String.valueOf(extraValue));
        }
        context.startActivity(intent);
    }

    /** Opens {@code url} outside the app. */
    public static void openLink(String url, android.content.Context context) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
