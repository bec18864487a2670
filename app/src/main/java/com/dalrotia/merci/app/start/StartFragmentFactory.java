/*
 * Shows the start layout for a fixed delay, then replaces the launching activity with MainActivity
 * and passes on the launch intent's extras. onResume schedules the switch on a main-thread handler
 * and onPause cancels it, so the full delay starts again each time the fragment returns to the
 * foreground.
 */
package com.dalrotia.merci.app.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.zi.R;

/**
 * The start screen: shows the app's name for a moment, then opens the main screen with the
 * launch extras and closes the launch screen.
 */
public class StartFragmentFactory extends Fragment {

    /** How long the start screen stays, in milliseconds. */
    public static final long START_DELAY_MS = 1500;
    /**
     * Bound to the main looper, so openMainScreen runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openMainScreen = new Runnable() {
        @Override
        public void run() {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, MainActivity.class);
            // Extras are copied only when the launch intent has some, and putExtras carries all of
            // them to MainActivity.
            if (activity.getIntent().getExtras() != null) {
                intent.putExtras(activity.getIntent().getExtras());
            }
            startActivity(intent);
            // Finishing the host activity takes the start screen off the back stack, so Back from
            // MainActivity does not return here.
            activity.finish();
        }
    };

    public static StartFragmentFactory newInstance() {
        return new StartFragmentFactory();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(openMainScreen, START_DELAY_MS);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending callback stops a paused screen from opening MainActivity later;
        // onResume posts it again with a fresh 1500 ms delay.
        handler.removeCallbacks(openMainScreen);
    }
}
