package com.dalrotia.merci.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner entries for airline codes; each entry's text is the code itself.
 */
public class AirlineSpinnerAdapter extends ArrayAdapter<String> {

    public AirlineSpinnerAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
    }
}
