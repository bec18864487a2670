/*
 * Shows a fixed placeholder layout when there is no trip; it takes no arguments and holds no
 * state.
 */
package com.dalrotia.merci.app.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotia.merci.app.R;

/**
 * This is used to show that no trip is available
 */
public class NoTripFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_no_trip, container, false);
        return rootView;
    }
}
