package com.dalrotia.merci.app.profile;

import android.view.View;

/**
 * Told when a row of a list is tapped or long-pressed.
 */
public interface ItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
