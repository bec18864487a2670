package com.dalrotia.merci.app.profile;

import android.view.View;

/**
 * Taps on the rows of a list, by row position.
 */
public interface ItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
