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

    // ---- home, drawer and main screen ----

    /** Drops every fragment change kept for Back. */
    public static void clearBackStack(AppCompatActivity activity) {
        activity.getSupportFragmentManager().popBackStackImmediate(null,
                android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Starts {@code screen}, with the extra {@code extraKey} (its value may be null) when a key is
     * given.
     *
     * @param clearTask whether the screen replaces the app's task
     */
    public static void launchActivity(String extraKey, Object extraValue, android.content.Context context,
                                      Class<?> screen, boolean clearTask) {
        launchActivity(extraKey, extraValue, context, screen.getName(), clearTask);
    }

    /** As above, with the screen named by its class name. */
    public static void launchActivity(String extraKey, Object extraValue, android.content.Context context,
                                      String screen, boolean clearTask) {
        android.content.Intent intent = new android.content.Intent().setClassName(context, screen);
        if (extraKey != null) {
            intent.putExtra(extraKey, extraValue == null ? null : String.valueOf(extraValue));
        }
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clearTask) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the deals screen, which shows the deals reply kept with AppController.setTag. */
    public static void openDeals(String extraKey, Object extraValue, android.content.Context context) {
        launchActivity(extraKey, extraValue, context, com.dalrotia.merci.app.ui.DealsActivity.class, false);
    }

    /** Opens the trip screen, which shows the trip kept with AppController.setTag. */
    public static void openTripDetails(String extraKey, Object extraValue, android.content.Context context) {
        launchActivity(extraKey, extraValue, context, com.dalrotia.merci.app.ui.TripDetailsActivity.class, false);
    }

    /** Shows the web page {@code url} under {@code title} in the container. */
    public static void showWebView(String title, String url, AppCompatActivity activity, int containerId,
                                   boolean addToBackStack, boolean animate) {
        showFragment(activity, com.dalrotia.merci.app.ui.WebPageFragment.newInstance(title, url), containerId,
                addToBackStack, animate);
    }

    /** Opens {@code url} outside the app. */
    public static void openLink(String url, android.content.Context context) {
        context.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
